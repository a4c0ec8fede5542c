/*
 * Closing half of the Hs panel pair. It changes only IdleScreen's rlCoverOpen and the static
 * AppState.coverOpened flag, which HsShowPanelListener sets again.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.view.View;


class HsHidePanelListener implements View.OnClickListener {
    final IdleScreen target;

    HsHidePanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Hides only a VISIBLE cover, setting it GONE and clearing AppState.coverOpened in the
        // same step.
        if (target.rlCoverOpen.getVisibility() == View.VISIBLE) {
            AppState.coverOpened = false;
            target.rlCoverOpen.setVisibility(View.GONE);
        }
    }
}
