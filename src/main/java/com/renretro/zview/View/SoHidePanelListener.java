/*
 * Click handler with the same effect as LmHidePanelListener: a VISIBLE target.rlCoverOpen is set
 * GONE after AppState.coverOpened is cleared, and any other visibility leaves both untouched.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.view.View;


class SoHidePanelListener implements View.OnClickListener {
    final IdleScreen target;

    SoHidePanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Acts only on a VISIBLE cover, making it GONE and setting AppState.coverOpened to
        // false.
        if (target.rlCoverOpen.getVisibility() == View.VISIBLE) {
            AppState.coverOpened = false;
            target.rlCoverOpen.setVisibility(View.GONE);
        }
    }
}
