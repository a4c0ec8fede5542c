/*
 * Builds the playlist page of the music pager from the shared MusicController's playlist, showing
 * the song count and highlighting the current position. Rows are drawn by PlaylistAdapter, and a
 * PlaylistHandler registered with the player under id 3 moves the highlight when the player sends
 * message 1. Touches follow the same tap rule as Mp3InfoView: a release under 10 px horizontally
 * from the press, with no swipe of 300 px or more, posts message 5 to the listener handler.
 */
package com.renretro.zview.View;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renretro.zview.Mp3.MusicController;
import com.renretro.zview.Mp3.model.MessageTarget;
import com.renretro.zview.R;

import java.util.ArrayList;

public class PlaylistView extends View implements View.OnTouchListener {
    private View                view;
    Context                     context;
    private int                 touchStartX;
    private int                 touchStartY;
    private boolean             isSwipe   = false;
    private int                 touchSlop;
    private final int           swipeDistance = 300;
    TextView                    countView;

    MusicController             player;
    /**
     * List from player.getPlaylist(), passed to the adapter as its backing list.
     */
    ArrayList                   songs;
    ListView                    listView;
    PlaylistAdapter             adapter;
    AdapterView.OnItemClickListener itemClickListener;
    Handler                     listener;
    /**
     * Index of the row drawn highlighted; it is -1 until the player position is read.
     */
    int                         selectedIndex = -1;
    private Handler             handler;

    public PlaylistView(Context context, ContentResolver resolver, Handler listener) {
        super(context);

        this.itemClickListener = new PlaylistItemClickListener(this);
        this.handler = new PlaylistHandler(this);

        this.context = context;
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        this.listener = listener;

        view = android.view.View.inflate(this.context, R.layout.view_mp3_list, null);

        this.countView = (TextView) view.findViewById(R.id.tvItemCount);
        this.player = MusicController.getInstance(this.context, resolver);
        this.songs = this.player.getPlaylist();
        // Starts on the player's current song, and the list is later scrolled to it.
        this.selectedIndex = this.player.getPosition();
        view.setOnTouchListener(this);

        adapter = new PlaylistAdapter(this, this.context, R.layout.listitem_playlist_song, songs);
        listView = (ListView) view.findViewById(R.id.lstMp3);
        listView.setAdapter(adapter);
        listView.setSelection(selectedIndex);

        // Drops any existing id-3 listener before registering this page's handler, since the page
        // is rebuilt each time the pager is shown.
        this.player.removeListener(3);
        this.player.addListener(new MessageTarget(3, handler));

        Log.w("count", "count : " + this.songs.size());
        this.countView.setText("" + this.songs.size());
    }

    public View getView() {
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.touchStartX = (int) event.getRawX();
            this.touchStartY = (int) event.getRawY();

            isSwipe = false;
            break;
        case MotionEvent.ACTION_UP:
            Log.w("Touch ***", "isSwipe : " + isSwipe);
            if (!isSwipe) {
                // For example, a press at x=300 and release at x=292 gives 8, which is under 10,
                // so message 5 toggles the pager.
                if (Math.abs(this.touchStartX - event.getRawX()) < 10) {
                    Message m = Message.obtain();
                    m.what = 5;
                    listener.sendMessage(m);
                }
            }

            break;
        case MotionEvent.ACTION_MOVE:
            Log.w("Touch ***", Math.abs(this.touchStartX - event.getRawX()) + " : " + this.touchSlop * 6);

            // At 300 px or more of horizontal travel the gesture is a swipe and the release sends
            // nothing; moving back under 300 clears the flag.
            if (Math.abs(this.touchStartX - event.getRawX()) < swipeDistance) {
                isSwipe = false;
            } else {
                isSwipe = true;
            }

            break;
        }

        // Returns true so the rest of the gesture keeps arriving after ACTION_DOWN.
        return true;
    }

}
