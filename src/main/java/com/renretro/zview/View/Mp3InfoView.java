/*
 * Builds the song-info page of the music pager: title, artist, elapsed and total time, a seek bar,
 * and repeat and shuffle buttons, all bound to the shared MusicController. The widgets live in an
 * inflated layout returned by getView, and this object listens to its buttons, seek bar and
 * touches. A Mp3InfoHandler registered with the player under id 5 moves the seek bar on message 0
 * and reloads details on message 1, while dragging the bar seeks the player. A short tap with
 * little horizontal travel posts message 5 to the listener handler supplied by the caller.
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
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renretro.zview.Mp3.MusicController;
import com.renretro.zview.Mp3.media.TimeFormatter;
import com.renretro.zview.Mp3.model.MessageTarget;
import com.renretro.zview.Mp3.model.RepeatMode;
import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.R;

public class Mp3InfoView extends View implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so only user drags are
     * passed to player.seekTo; progress pushed from the handler is not fed back.
     */
    boolean                     seeking   = false;
    TextView                    titleView;
    TextView                    artistView;
    TextView                    currentTimeView;
    TextView                    durationView;
    MusicController             player;
    SeekBar                     seekBar;
    ImageButton                 repeatButton;
    ImageButton                 shuffleButton;

    Context                     context;
    private int                 touchStartX;
    private int                 touchStartY;
    private boolean             isSwipe   = false;
    private int                 touchSlop;
    /**
     * Horizontal travel in raw pixels at or beyond which a move counts as a swipe; it is not
     * scaled by screen density.
     */
    private final int           swipeDistance = 300;
    /**
     * Inflated layout root holding every widget and returned by getView; the widgets are children
     * of this view, not of this object.
     */
    private View                view;
    /**
     * Handler supplied by the caller; it receives message 5 when the page is tapped.
     */
    Handler                     listener;

    Song                        currentSong;
    ContentResolver             resolver;
    /**
     * This page's own Mp3InfoHandler, registered with the player under id 5.
     */
    private Handler             handler;

    public Mp3InfoView(Context context, ContentResolver resolver, Handler listener) {
        super(context);
        this.handler = new Mp3InfoHandler(this);
        this.context = context;
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        this.listener = listener;
        this.resolver = resolver;

        view = android.view.View.inflate(this.context, R.layout.view_mp3_info, null);

        this.titleView = (TextView) view.findViewById(R.id.tvTitle);
        this.artistView = (TextView) view.findViewById(R.id.tvArtist);
        this.currentTimeView = (TextView) view.findViewById(R.id.tvCurrentTime);
        this.durationView = (TextView) view.findViewById(R.id.tvDuration);

        this.seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        this.seekBar.setOnSeekBarChangeListener(this);

        this.repeatButton = (ImageButton) view.findViewById(R.id.btnRepeat);
        this.shuffleButton = (ImageButton) view.findViewById(R.id.btnShuffle);
        this.repeatButton.setOnClickListener(this);
        this.shuffleButton.setOnClickListener(this);

        this.player = MusicController.getInstance(context, resolver);

        // Fills the labels and seek bar and registers the info handler before the mode icons are
        // set.
        this.getSongInfo();

        // The icons are taken from the shared controller's current state rather than from fixed
        // defaults.
        RepeatMode mode = this.player.getRepeatMode();

        if (mode == RepeatMode.None) {
            this.repeatButton.setImageResource(R.drawable.btn_repeat_none);
        } else if (mode == RepeatMode.One) {
            this.repeatButton.setImageResource(R.drawable.btn_repeat_one);
        } else if (mode == RepeatMode.All) {
            this.repeatButton.setImageResource(R.drawable.btn_repeat_all);
        }

        if (!this.player.isShuffling()) {
            this.shuffleButton.setImageResource(R.drawable.btn_shuffle_off);
        } else {
            this.shuffleButton.setImageResource(R.drawable.btn_shuffle_on);
        }

        // Touches are taken on the inflated root, so onTouch sees gestures on the page background.
        view.setOnTouchListener(this);
    }

    /**
     * Removes the id-5 listener before adding it again, so each call re-registers rather than only
     * adding. This needs a current song whose duration is a decimal integer string, because
     * Integer.parseInt throws NumberFormatException otherwise. The same number becomes the seek
     * bar maximum, so progress and duration share units.
     */
    final void getSongInfo() {
        this.removeInfoHandler();
        this.addInfoHandler();

        this.currentSong = this.player.getCurrentSong();
        this.titleView.setText(this.currentSong.title);
        // A TextView with marquee ellipsizing scrolls its text only while selected.
        this.titleView.setSelected(true);
        this.artistView.setText(this.currentSong.artist);
        this.durationView.setText(TimeFormatter.formatTime(Integer.parseInt(this.currentSong.duration)));
        this.seekBar.setMax(Integer.parseInt(this.currentSong.duration));
    }

    public void addInfoHandler() {
        Log.d("Handler", "Add HANDLE_MP3_INFOVIEW");
        this.player.addListener(new MessageTarget(5, handler));
    }

    /**
     * MusicPanel calls this before it tears the pager down.
     */
    public void removeInfoHandler() {
        Log.d("Handler", "Remove HANDLE_MP3_INFOVIEW");
        this.player.removeListener(5);
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        // Fetches the shared controller again on every click instead of relying on the field set
        // in the constructor.
        this.player = MusicController.getInstance(context, resolver);

        switch (v.getId()) {
        case R.id.btnRepeat:
            // cycleRepeatMode returns the mode now in force, so the icon follows the controller.
            RepeatMode mode = this.player.cycleRepeatMode();

            if (mode == RepeatMode.None) {
                this.repeatButton.setImageResource(R.drawable.btn_repeat_none);
            } else if (mode == RepeatMode.One) {
                this.repeatButton.setImageResource(R.drawable.btn_repeat_one);
            } else if (mode == RepeatMode.All) {
                this.repeatButton.setImageResource(R.drawable.btn_repeat_all);
            }

            break;
        case R.id.btnShuffle:
            // toggleShuffle returns the new shuffle state: false shows the off icon and true shows
            // the on icon.
            if (!this.player.toggleShuffle()) {
                this.shuffleButton.setImageResource(R.drawable.btn_shuffle_off);
            } else {
                this.shuffleButton.setImageResource(R.drawable.btn_shuffle_on);
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.seeking) {
            this.player.seekTo(progress);
        }

        // The elapsed label follows every progress change, whether it comes from handler updates
        // or from drags.
        this.currentTimeView.setText(TimeFormatter.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seeking = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:

            // Raw screen coordinates do not depend on where this view sits.
            this.touchStartX = (int) event.getRawX();
            this.touchStartY = (int) event.getRawY();

            // Each gesture starts as a non-swipe, and only ACTION_MOVE can change that.
            isSwipe = false;
            break;
        case MotionEvent.ACTION_UP:
            Log.w("Touch ***", "isSwipe : " + isSwipe);
            // Tap test: no swipe is flagged and horizontal travel at release is under 10 px. For
            // example, a press at x=200 and release at x=206 gives 6, so message 5 is sent; a
            // release at x=215 gives 15, and nothing is sent.
            if (!isSwipe) {
                if (Math.abs(this.touchStartX - event.getRawX()) < 10) {
                    Message m = Message.obtain();
                    m.what = 5;
                    listener.sendMessage(m);
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:

            Log.w("Touch ***", Math.abs(this.touchStartX - event.getRawX()) + " : " + this.touchSlop * 6);

            // This is recomputed on every move, so a finger that goes far and comes back is no
            // longer a swipe. For example, start x=100 and now x=420 gives 320, which is a swipe;
            // now x=350 gives 250, which is not.
            if (Math.abs(this.touchStartX - event.getRawX()) < swipeDistance) {
                isSwipe = false;
            } else {
                isSwipe = true;
            }

            break;
        }

        // Consumes every event so that ACTION_MOVE and ACTION_UP keep arriving after ACTION_DOWN.
        return true;
    }

}
