/*
 * Spinner adapter listing folder names for ClockBackgroundActivity. A row inflates
 * item_spinner_sub only when there is no view to reuse. After that, only the text is set, from the
 * name at the row's position.
 */
package com.renretro.zview.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renretro.zview.R;

import java.util.ArrayList;

class FolderNameAdapter extends BaseAdapter {

    final ClockBackgroundActivity activity;

    /**
     * Elements are cast to CharSequence when shown, so each must be text.
     */
    private ArrayList names;
    private LayoutInflater inflater;

    /**
     * Folder name adapter initializer
     * @param activity The ClockBackgroundActivity instance
     * @param names The folder names
     */
    public FolderNameAdapter(ClockBackgroundActivity activity, ArrayList names) {
        this.activity = activity;
        this.names = names;
        this.inflater = (LayoutInflater) this.activity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.names.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled row keeps its inflated layout; only its text changes below.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_spinner_sub, viewGroup, false);

        TextView textView = (TextView) convertView.findViewById(R.id.spinner_sub_txt);
        textView.setText((CharSequence) this.names.get(position));

        return convertView;
    }
}
