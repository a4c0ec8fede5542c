/*
 * Supplies the three pages of MusicPanel's pager: the playlist at position 0, the playback
 * controls at 1 and the song info at 2.
 */
package com.renretro.zview.View;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

class MusicPanelPagerAdapter extends android.support.v4.view.PagerAdapter {
    final MusicPanel panel;
    private LayoutInflater inflater;

    public MusicPanelPagerAdapter(MusicPanel panel, Context context) {
        this.panel = panel;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Builds a new page object on each call and stores it on the panel, so togglePager can later
     * remove the listeners of the current control and info pages. Every page gets the panel's
     * handler as its listener, and any position other than 0 or 1 yields the info page.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        View v = null;

        if (position == 0) {
            this.panel.playlistView = new PlaylistView(this.panel.context, this.panel.resolver, this.panel.handler);
            v = this.panel.playlistView.getView();
        } else if (position == 1) {
            this.panel.controlView = new Mp3ControlView(this.panel.context, this.panel.resolver, this.panel.handler);
            v = this.panel.controlView.getView();
        } else {
            this.panel.infoView = new Mp3InfoView(this.panel.context, this.panel.resolver, this.panel.handler);
            v = this.panel.infoView.getView();
        }

        ((ViewPager) container).addView(v, 0);

        // Returning the view itself as the page key lets isViewFromObject compare by identity.
        return v;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * Returns null, so no page state is saved and restoreState has nothing to apply.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
