package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.view.View;


class HidePanelListener3 implements View.OnClickListener {
    final IdleScreen target;

    HidePanelListener3(IdleScreen target) {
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
