package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.ZViewState;

class HidePanelListener2 implements View.OnClickListener {
    final IdleScreen target;

    HidePanelListener2(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Acts only on a VISIBLE cover, making it GONE and setting ZViewState.coverVisible to
        // false.
        if (target.coverLayout.getVisibility() == View.VISIBLE) {
            ZViewState.coverVisible = false;
            target.coverLayout.setVisibility(View.GONE);
        }
    }
}
