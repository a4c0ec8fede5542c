/*
 * Click handler that opens IdleScreen's rlCoverOpen. It is the partner of DsHidePanelListener, and
 * both write AppState.coverOpened so other code can read the panel state.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.view.View;


class DsShowPanelListener implements View.OnClickListener {
    final IdleScreen target;

    DsShowPanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Only a GONE cover is shown; coverOpened becomes true along with the visibility change.
        if (target.rlCoverOpen.getVisibility() == View.GONE) {
            AppState.coverOpened = true;
            target.rlCoverOpen.setVisibility(View.VISIBLE);
        }
    }
}
