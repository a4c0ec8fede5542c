/*
 * Opening half of the Hh panel pair on IdleScreen. It writes the same AppState.coverOpened flag
 * that HhHidePanelListener clears, and keeps no other state.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.view.View;


class HhShowPanelListener implements View.OnClickListener {
    final IdleScreen target;

    HhShowPanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Shows the cover only from GONE; other states are left alone. coverOpened is set
        // together with it.
        if (target.rlCoverOpen.getVisibility() == View.GONE) {

            AppState.coverOpened = true;
            target.rlCoverOpen.setVisibility(View.VISIBLE);
        }
    }
}
