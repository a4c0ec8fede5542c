package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.ZViewState;

class HidePanelListener4 implements View.OnClickListener {
    final IdleScreen target;

    HidePanelListener4(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Only a VISIBLE cover is hidden; coverVisible becomes false along with the visibility
        // change.
        if (target.coverLayout.getVisibility() == View.VISIBLE) {
            ZViewState.coverVisible = false;
            target.coverLayout.setVisibility(View.GONE);

        }
    }
}
