/*
 * Opening half of the Hs panel pair. It writes AppState.coverOpened, which HsHidePanelListener
 * clears, and changes nothing else on the IdleScreen.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.view.View;


class HsShowPanelListener implements View.OnClickListener {
    final IdleScreen target;

    HsShowPanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Shows the cover only when it is GONE; an INVISIBLE cover stays as it is. coverOpened
        // changes with it.
        if (target.rlCoverOpen.getVisibility() == View.GONE) {
            AppState.coverOpened = true;
            target.rlCoverOpen.setVisibility(View.VISIBLE);
        }
    }
}
