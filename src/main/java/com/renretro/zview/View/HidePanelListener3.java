package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.ZViewState;

class HidePanelListener3 implements View.OnClickListener {
    final IdleScreen target;

    HidePanelListener3(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Hides the cover only from VISIBLE, clearing ZViewState.coverVisible so the flag matches
        // the layout.
        if (target.coverLayout.getVisibility() == View.VISIBLE) {
            ZViewState.coverVisible = false;
            target.coverLayout.setVisibility(View.GONE);
        }
    }
}
