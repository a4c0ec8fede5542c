/*
 * Closing half of the Hh panel pair on IdleScreen. Its only effects are the panel's visibility and
 * the static AppState.coverOpened flag shared with HhShowPanelListener.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.view.View;


class HhHidePanelListener implements View.OnClickListener {
    final IdleScreen target;

    HhHidePanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Hides the cover only from VISIBLE, clearing AppState.coverOpened so the flag matches
        // the layout.
        if (target.rlCoverOpen.getVisibility() == View.VISIBLE) {
            AppState.coverOpened = false;
            target.rlCoverOpen.setVisibility(View.GONE);
        }
    }
}
