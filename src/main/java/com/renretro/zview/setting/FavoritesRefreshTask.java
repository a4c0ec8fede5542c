package com.renretro.zview.setting;

import android.view.View;

class FavoritesRefreshTask implements Runnable {

    final SettingFavoritesList list;

    /**
     * Task refreshing favorites list when list is updated
     * @param list The SettingFavoritesList instance
     */
    FavoritesRefreshTask(SettingFavoritesList list) {
        this.list = list;
    }

    /**
     * Refresh the list and adapter
     */
    @Override
    public void run() {
        // A lastIndex of zero or less counts as an empty list. In that case only the "no items"
        // view is shown and nothing is reloaded.
        if (list.lastIndex > 0) {
            // The list is reloaded, then deleted entries are dropped, and only then is the adapter
            // told.
            list.loadFavorites();
            list.removeDeleted();
            list.adapter.notifyDataSetChanged();
        } else {
            list.noItemView.setVisibility(View.VISIBLE);
        }
    }
}
