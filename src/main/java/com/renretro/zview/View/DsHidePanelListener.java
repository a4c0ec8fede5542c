/*
 * Click handler that closes IdleScreen's rlCoverOpen. With DsShowPanelListener it forms a toggle
 * pair whose shared flag is AppState.coverOpened, and it holds no state beyond its target.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.view.View;


class DsHidePanelListener implements View.OnClickListener {
    final IdleScreen target;

    DsHidePanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Only a VISIBLE cover is hidden; coverOpened becomes false along with the visibility
        // change.
        if (target.rlCoverOpen.getVisibility() == View.VISIBLE) {
            AppState.coverOpened = false;
            target.rlCoverOpen.setVisibility(View.GONE);

        }
    }
}
