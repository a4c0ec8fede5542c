/*
 * Adapts a list of Song objects to rows showing title, artist and formatted duration. The row
 * whose position equals the static NowPlayingActivity.currentPosition is drawn in a blue accent
 * and the rest in white.
 */
package com.renretro.zview.Mp3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renretro.zview.Mp3.media.TimeFormatter;
import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.R;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {
	Context context = null;
	ArrayList songs = null;
	int layoutId = 0;
	LayoutInflater inflater = null;

	public SongListAdapter(Context context, ArrayList songs, int layoutId) {
		this.context = context;
		this.songs = songs;
		this.layoutId = layoutId;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row's colours
		// are set from scratch.
		View v = inflater.inflate(layoutId, parent, false);
		Song s = (Song) songs.get(position);

		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		TextView tvArtist = (TextView) v.findViewById(R.id.tvArtist);
		TextView tvDuration = (TextView) v.findViewById(R.id.tvDuration);

		tvTitle.setText(s.title);
		tvArtist.setText(s.artist);
		// duration holds a numeric string that is parsed to an int for TimeFormatter. parseInt
		// throws NumberFormatException on a null or non-numeric value.
		tvDuration.setText(TimeFormatter.formatTime(Integer.parseInt(s.duration)));
		// The match is by position only, so if the list changes, the highlight follows the index
		// rather than the song.
		if (NowPlayingActivity.currentPosition == position) {
			tvTitle.setTextColor(Color.argb(0xff, 0x00, 0xb1, 0xec));
			tvArtist.setTextColor(Color.argb(0xff, 0x00, 0xb1, 0xec));
			tvDuration.setTextColor(Color.argb(0xff, 0x00, 0xb1, 0xec));
		} else {
			tvTitle.setTextColor(Color.WHITE);
			tvArtist.setTextColor(Color.WHITE);
			tvDuration.setTextColor(Color.WHITE);
		}

		tvTitle.setSelected(true);
		return v;
	}
}
