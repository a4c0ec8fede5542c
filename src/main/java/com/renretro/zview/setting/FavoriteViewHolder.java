/*
 * Holds the views of one favorites row; FavoritesAdapter fills it and FavoriteItemClickListener
 * passes its checkBox on for toggling.
 */
package com.renretro.zview.setting;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FavoriteViewHolder {

    final SettingFavoritesList list;
    CheckBox checkBox;
    TextView nameView;
    TextView numberView;
    ImageView photoView;

    public FavoriteViewHolder(SettingFavoritesList list) {
        this.list = list;
    }
}
