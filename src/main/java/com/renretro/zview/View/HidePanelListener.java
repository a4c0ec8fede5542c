package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.ZViewState;

class HidePanelListener implements View.OnClickListener {
    final IdleScreen target;

    HidePanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Hides only a VISIBLE cover, setting it GONE and clearing ZViewState.coverVisible in the
        // same step.
        if (target.coverLayout.getVisibility() == View.VISIBLE) {
            ZViewState.coverVisible = false;
            target.coverLayout.setVisibility(View.GONE);
        }
    }
}
