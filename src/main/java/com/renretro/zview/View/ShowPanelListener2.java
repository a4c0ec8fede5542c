package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.ZViewState;

class ShowPanelListener2 implements View.OnClickListener {
    final IdleScreen target;

    ShowPanelListener2(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Acts only on a GONE cover, making it VISIBLE and setting ZViewState.coverVisible to
        // true.
        if (target.coverLayout.getVisibility() == View.GONE) {
            ZViewState.coverVisible = true;
            target.coverLayout.setVisibility(View.VISIBLE);
        }
    }
}
