/*
 * Feeds the reminder list to the ListView, one row per entry. Each row shows the phone app's icon
 * and the contact's display name, or the raw number when the name is empty. items is the list
 * reference RemindCallView passes in, so its removals show up once notifyDataSetChanged is called.
 * Item ids are simply positions.
 */
package com.renretro.zview.View.call;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.R;
import com.renretro.zview.notification.ContactMessage;

import java.util.List;

class RemindListAdapter extends BaseAdapter {
    final RemindCallView owner;

    Context context = null;
    /**
     * Holds the caller's list itself, so changes made to it elsewhere show on the next refresh.
     */
    List items = null;
    LayoutInflater inflater = null;

    public RemindListAdapter(RemindCallView owner, Context ctx,
            List list) {
        this.owner = owner;

        context = ctx;
        items = list;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated with the parent for layout
        // parameters but not attached, as adapters require.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listitem_remind_view, parent, false);
        }


        try{
            ImageView iconImage = (ImageView) view.findViewById(R.id.call_icon);
            ContactMessage item = (ContactMessage) items.get(position);
            // getApplicationIcon throws NameNotFoundException when the package is absent; the
            // catch below then returns the row without setting its icon or name.
            Drawable iconDraw = owner.context.getPackageManager().getApplicationIcon("com.android.phone");
            iconImage.setImageDrawable(iconDraw);

            // Name Text
            TextView name = (TextView) view.findViewById(R.id.tvName);
            String displayName = ((ContactMessage)items.get(position)).displayName;
            // An empty display name falls back to the unformatted number.
            if (displayName.equals("")) {
                name.setText(item.number);
            } else {
                name.setText(displayName);
            }
        }catch(Exception e){
            // On failure the row is returned with whatever a recycled view already showed.
            e.printStackTrace();
        }

        return view;
    }
}
