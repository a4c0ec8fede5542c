package com.renretro.zview.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Adapter for favorites rows. It reads items from list.pendingItems, which the constructor points
 * at the same list it hands to ArrayAdapter.
 */
public class FavoritesAdapter extends ArrayAdapter<ClockBackgroundItem> {

    final SettingFavoritesList list;
    Context context;

    /**
     * Favorites list initialization
     * @param list The SettingFavoritesList instance
     * @param context The context
     * @param resourceId Resource of the layout
     * @param data The data to be loaded
     */
    public FavoritesAdapter(SettingFavoritesList list, Context context, int resourceId, ArrayList data) {
        super(context, resourceId, data);
        this.list = list;
        this.context = context;
        // Both the adapter and SettingFavoritesList see this one list, so changes made through
        // either show up in the other.
        list.pendingItems = data;
    }


    /**
     * Update different views with proper data
     * @param position Position of the item
     * @param convertView The current view
     * @param parent The parent view
     * @return The new view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and row are built on every call and convertView is never reused. A row
        // therefore never carries state over from another position.
        FavoriteViewHolder holder = new FavoriteViewHolder(list);
        LayoutInflater inflater = (LayoutInflater) list
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // always inflate a new row view
        View rowView = inflater.inflate(R.layout.setting_favorites_list_item, parent, false);

        // configure view holder
        holder.checkBox = (CheckBox) rowView.findViewById(R.id.chkSelect);
        holder.nameView = (TextView) rowView.findViewById(R.id.tvName);
        holder.numberView = (TextView) rowView.findViewById(R.id.tvCallNumber);
        holder.photoView = (ImageView) rowView.findViewById(R.id.imgPhoto);
        rowView.setTag(holder);

        // set data to holder layout
        ClockBackgroundItem contact = list.pendingItems.get(position);
        // A null item, or a layout without the checkbox, leaves the row with its inflated
        // defaults.
        if (contact != null && holder.checkBox != null) {
            // The name field shows getImagePath() and the number field shows getSummary().
            // getTitle() is read as the photo URI.
            holder.nameView.setText(contact.getImagePath());
            holder.numberView.setText(contact.getSummary());
            holder.checkBox.setChecked(contact.isSelected());
            String imageUri = contact.getTitle();
            if(imageUri != null){
                Uri u = Uri.parse(imageUri);
                try {
                    // The photo view is made visible before decoding, so it stays visible with the
                    // placeholder if decoding fails.
                    holder.photoView.setVisibility(View.VISIBLE);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), u);
                    if(bitmap != null) holder.photoView.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    holder.photoView.setBackgroundResource(R.drawable.img_contact_none);
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    holder.photoView.setBackgroundResource(R.drawable.img_contact_none);
                }
            } else {
                // With no URI, the placeholder is set as background and the image is left empty.
                holder.photoView.setBackgroundResource(R.drawable.img_contact_none);
            }
        }

        // item listener
        rowView.setOnClickListener(new FavoriteItemClickListener(this, holder, position));

        return rowView;
    }
}
