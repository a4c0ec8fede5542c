/*
 * Click handler with the same effect as LmShowPanelListener: a GONE target.rlCoverOpen becomes
 * VISIBLE after AppState.coverOpened is set true, and other states are ignored.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.view.View;


class SoShowPanelListener implements View.OnClickListener {
    final IdleScreen target;

    SoShowPanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Acts only on a GONE cover, making it VISIBLE and setting AppState.coverOpened to
        // true.
        if (target.rlCoverOpen.getVisibility() == View.GONE) {
            AppState.coverOpened = true;
            target.rlCoverOpen.setVisibility(View.VISIBLE);
        }
    }
}
