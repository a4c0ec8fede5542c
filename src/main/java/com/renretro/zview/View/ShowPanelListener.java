package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.ZViewState;

class ShowPanelListener implements View.OnClickListener {
    final IdleScreen target;

    ShowPanelListener(IdleScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Shows the cover only when it is GONE; an INVISIBLE cover stays as it is. coverVisible
        // changes with it.
        if (target.coverLayout.getVisibility() == View.GONE) {
            ZViewState.coverVisible = true;
            target.coverLayout.setVisibility(View.VISIBLE);
        }
    }
}
