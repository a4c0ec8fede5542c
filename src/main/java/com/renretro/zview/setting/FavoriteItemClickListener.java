package com.renretro.zview.setting;

import android.view.View;

/**
 * Row click: toggles the row's checkbox and selection, then adds the favorite's view.
 */
class FavoriteItemClickListener implements View.OnClickListener {

    final FavoritesAdapter adapter;
    private final FavoriteViewHolder holder;
    private final int position;

    /**
     * Event handler for when item in favorites is clicked
     * @param adapter The favorites adapter
     * @param holder The favorites view holder
     * @param pos Position of the item
     */
    FavoriteItemClickListener(FavoritesAdapter adapter, FavoriteViewHolder holder, int pos) {
        this.adapter = adapter;
        this.holder = holder;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // update check button state
        adapter.list.toggleItem(holder.checkBox, position);
        // Runs after toggleItem, so it sees the new selection state.
        adapter.list.addFavoriteView(position);
    }
}
