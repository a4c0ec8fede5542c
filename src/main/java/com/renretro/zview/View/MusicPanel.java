/*
 * Builds the music tab. It shows either an album-art area or, when the shared MusicController is
 * not prepared, a no-music layout. It also has a container that a three-page ViewPager of
 * playlist, controls and song info is inserted into on demand. A MusicPanelHandler registered with
 * the player under id 6 is also handed to each page as its listener, so page taps and player
 * messages both drive togglePager, updateAlbumArt and page changes through it. The pager and its
 * pages are rebuilt each time the pager is shown, and their player listeners are removed before it
 * is hidden.
 */
package com.renretro.zview.View;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renretro.zview.Mp3.MusicController;
import com.renretro.zview.Mp3.model.MessageTarget;
import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.R;

public class MusicPanel {

    Context         context;
    public View     rootView;
    ViewPager       pager;
    ContentResolver resolver;
    public Mp3ControlView controlView;
    PlaylistView    playlistView;
    Mp3InfoView     infoView;
    MusicController player;
    RelativeLayout  musicLayout;
    RelativeLayout  noMusicLayout;
    LinearLayout    controlContainer;

    /**
     * Shared across instances, and also written by the playlist click listeners after they start a
     * song.
     */
    public static Song currentSong;

    ImageView       noAlbumArt;
    ImageView       albumArt;

    public int      currentPage = 1;
    /**
     * True while the pager sits in controlContainer; togglePager flips it.
     */
    public boolean  pagerShown  = false;

    /**
     * Created during field initialization, so it already exists when the constructor registers it
     * with the player and when the pages receive it.
     */
    Handler         handler     = new MusicPanelHandler(this);

    public MusicPanel(Context context, ContentResolver resolver) {
        this.context = context;
        this.resolver = resolver;
        this.player = MusicController.getInstance(this.context, resolver);
        this.player.addListener(new MessageTarget(6, handler));

        rootView = android.view.View.inflate(this.context, R.layout.view_mp3_base, null);

        musicLayout = (RelativeLayout) rootView.findViewById(R.id.layoutMusic);
        noMusicLayout = (RelativeLayout) rootView.findViewById(R.id.layoutNoMusic);
        controlContainer = (LinearLayout) rootView.findViewById(R.id.CtrlContainer);

        noAlbumArt = (ImageView) rootView.findViewById(R.id.ImgNoAlbumArt);
        albumArt = (ImageView) rootView.findViewById(R.id.ImgAlbumArt);

        // The layout is chosen once, at construction, from the prepared state.
        if (!this.player.isPrepared()) {
            this.musicLayout.setVisibility(View.GONE);
            this.noMusicLayout.setVisibility(View.VISIBLE);
        } else {
            this.musicLayout.setVisibility(View.VISIBLE);
            this.noMusicLayout.setVisibility(View.GONE);

            this.updateAlbumArt();
        }
    }

    public void removeHandler() {
        Log.d("", "Remove HANDLE_MP3_VIEW");
        // Removes only this panel's own listener (id 6) from the shared controller.
        this.player.removeListener(6);
    }

    public void updateAlbumArt() {
        // Looks the view up again on each call, so it uses whatever ImgAlbumArt is currently in
        // rootView.
        albumArt = (ImageView) rootView.findViewById(R.id.ImgAlbumArt);

        // Also refreshes the shared currentSong.
        MusicPanel.currentSong = this.player.getCurrentSong();
        Bitmap bitmap = this.player.getCurrentAlbumArt();

        // A null bitmap means there is no art, so the placeholder is shown and the image view
        // hidden.
        if (bitmap == null) {
            noAlbumArt.setVisibility(View.VISIBLE);
            albumArt.setVisibility(View.GONE);
        } else {
            noAlbumArt.setVisibility(View.GONE);
            albumArt.setVisibility(View.VISIBLE);
            albumArt.setImageBitmap(bitmap);
        }
    }

    public View getView() {
        return rootView;
    }

    public void togglePager() {
        // Does nothing while the player is not prepared, so no pager appears over the no-music
        // layout.
        if (!this.player.isPrepared()) {
            return;
        }

        if (!this.pagerShown) {
            // A new ViewPager and adapter are made every time, so pages are built fresh; item 1 is
            // the control page, between the playlist at 0 and the info page at 2.
            this.pager = new ViewPager(this.context);
            this.pager.setAdapter(new MusicPanelPagerAdapter(this, this.context));
            this.pager.setCurrentItem(1);
            // Index 0 puts the pager first in controlContainer.
            this.controlContainer.addView(this.pager, 0);
            this.pagerShown = true;
        } else {

            // Relies on the pager adapter having set controlView and infoView; both stay null until
            // their pages are built. Unregistering first stops player messages reaching pages that
            // are no longer shown.
            this.controlView.removeControlMessage();
            this.infoView.removeInfoHandler();
            this.pager.removeAllViews();
            // Removes every child of controlContainer, not only the pager.
            this.controlContainer.removeAllViews();
            this.pagerShown = false;

        }
    }

}
