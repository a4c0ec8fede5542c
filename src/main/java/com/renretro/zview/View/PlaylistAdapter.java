/*
 * Renders playlist rows from the Song list passed in, showing title, artist and formatted
 * duration. The row at PlaylistView.selectedIndex is drawn in a highlight color and the rest in
 * white, and each bind attaches a PlaylistRowClickListener carrying that row's position.
 */
package com.renretro.zview.View;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renretro.zview.Mp3.media.TimeFormatter;
import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.R;

import java.util.ArrayList;

class PlaylistAdapter extends ArrayAdapter {
    public Song getSong(int index) {
        return (Song) this.songs.get(index);
    }

    /**
     * The list handed to the ArrayAdapter superclass; getCount and getView read it directly.
     */
    private ArrayList songs;
    final PlaylistView playlistView;

    public PlaylistAdapter(PlaylistView playlistView, Context context, int textViewResourceId, ArrayList songs) {
        super(context, textViewResourceId, songs);
        this.playlistView = playlistView;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return this.songs.size();
    }

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the songs.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses a recycled row when one is given, and inflates only new rows.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.playlistView.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listitem_playlist_song, null);
        }

        Song song = (Song) this.songs.get(position);
        // A null song skips filling the texts and colors.
        if (song != null) {
            TextView titleView = (TextView) v.findViewById(R.id.tvTitle);
            TextView artistView = (TextView) v.findViewById(R.id.tvArtist);
            TextView durationView = (TextView) v.findViewById(R.id.tvDuration);
            titleView.setText(song.title);
            artistView.setText(song.artist);
            // duration must be a decimal integer string, because Integer.parseInt throws
            // otherwise.
            durationView.setText(TimeFormatter.formatTime(Integer.parseInt(song.duration)));

            // Colors are set in both branches because a recycled row may still carry the highlight
            // from an earlier position.
            if (this.playlistView.selectedIndex == position) {
                titleView.setTextColor(Color.argb(0xff, 0x00, 0xb1, 0xec));
                artistView.setTextColor(Color.argb(0xff, 0x00, 0xb1, 0xec));
                durationView.setTextColor(Color.argb(0xff, 0x00, 0xb1, 0xec));
            } else {
                titleView.setTextColor(Color.WHITE);
                artistView.setTextColor(Color.WHITE);
                durationView.setTextColor(Color.WHITE);
            }
        }

        // A new listener is attached on each bind, since a recycled row now stands for a different
        // position.
        v.setOnClickListener(new PlaylistRowClickListener(this, position));

        return v;
    }
}
