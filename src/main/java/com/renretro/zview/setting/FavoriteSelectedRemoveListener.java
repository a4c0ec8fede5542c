/*
 * Removes a favorite from the selected strip when its strip view is clicked. position indexes
 * contacts, and that contact supplies the strip child index plus the path and summary used to find
 * it in selectedItems.
 */
package com.renretro.zview.setting;

import android.util.Log;
import android.view.View;

class FavoriteSelectedRemoveListener implements View.OnClickListener {

    final SettingFavoritesList list;
    private final int position;

    /**
     * Click listener removing a selected favorite view
     * @param list The SettingFavoritesList instance
     * @param pos Position of the item
     */
    FavoriteSelectedRemoveListener(SettingFavoritesList list, int pos) {
        this.list = list;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        Log.e("Check Disable", "SetSelectedItem - view Click");
        list.container.removeViewAt(list.contacts.get(position).position);
        // Flips the contact's selected flag before notifyDataSetChanged redraws the rows.
        list.contacts.get(position).toggleSelected();
        int n = list.indexOfSelected(list.contacts.get(position).getImagePath(),
                list.contacts.get(position).getSummary());
        list.selectedItems.remove(n);
        list.reindex();
        list.addedCount--;
        list.adapter.notifyDataSetChanged();
        // An empty selection hides the strip and resets the list margin, as in
        // FavoriteItemRemoveListener.
        if (list.selectedItems.size() <= 0) {
            list.setListMargin(false);
            list.container.setVisibility(View.GONE);
        }
    }
}
