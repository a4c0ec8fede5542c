/*
 * Supplies the four tabs of the music list pager. For positions 0 to 3 it creates the artist,
 * album, song and folder list fragments from the activity's context and resolver, along with their
 * upper-cased titles.
 */
package com.renretro.zview.Mp3;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;

import com.renretro.zview.R;

import java.util.Locale;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
	final MusicListActivity activity;

	public SectionsPagerAdapter(MusicListActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Each fragment gets an empty arguments bundle; its data comes through the constructor
		// instead.
		Bundle bundle = new Bundle();
		switch (position) {
		case 0:
			fragment = new ArtistListFragment(this.activity.context, this.activity.contentResolver);
			break;
		case 1:
			fragment = new AlbumListFragment(this.activity.context, this.activity.contentResolver);
			break;
		case 2:
			fragment = new SongListFragment(this.activity.context, this.activity.contentResolver);
			break;
		case 3:
			fragment = new FolderListFragment(this.activity.context, this.activity.contentResolver);
			break;
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// The count is fixed, and getItem and getPageTitle handle only positions 0 to 3.
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String str = null;
		// Titles are upper-cased with the default locale. Position 3 uses title_section5, so this
		// adapter never uses title_section4.
		Locale locale = Locale.getDefault();
		switch (position) {
		case 0:
			str = this.activity.getString(R.string.title_section1).toUpperCase(locale);
			break;
		case 1:
			str = this.activity.getString(R.string.title_section2).toUpperCase(locale);
			break;
		case 2:
			str = this.activity.getString(R.string.title_section3).toUpperCase(locale);
			break;
		case 3:
			str = this.activity.getString(R.string.title_section5).toUpperCase(locale);
			break;
		}
		return str;
	}
}
