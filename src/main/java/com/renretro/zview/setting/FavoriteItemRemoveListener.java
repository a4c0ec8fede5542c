/*
 * Removes one favorite from the selected strip of SettingFavoritesList when its view is clicked.
 * It keeps the strip, selectedItems, addedCount and the selected flag in contacts in step.
 */
package com.renretro.zview.setting;

import android.util.Log;
import android.view.View;

class FavoriteItemRemoveListener implements View.OnClickListener {

    final SettingFavoritesList list;
    private final ClockBackgroundItem item;

    FavoriteItemRemoveListener(SettingFavoritesList list, ClockBackgroundItem item) {
        this.list = list;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Log.e("Check Disable", "InitAddData");

        // The child index is item.position, read before reindex runs.
        list.container.removeViewAt(item.position);
        // Entries are matched by image path and summary, so the item must be present in both
        // selectedItems and contacts.
        int selectedIndex = list.indexOfSelected(item.getImagePath(), item.getSummary());

        Log.e("Remove Selected Item", " Selected index : " + selectedIndex);

        list.selectedItems.remove(selectedIndex);
        list.reindex();
        list.addedCount--;

        int n = list.indexOfContact(item.getImagePath(), item.getSummary());
        list.contacts.get(n).toggleSelected();
        list.adapter.notifyDataSetChanged();

        // When the last selection is removed, the strip is hidden and the list margin is reset.
        if(list.selectedItems.size() <= 0) {
            list.setListMargin(false);
            list.container.setVisibility(View.GONE);
        }
    }


}
