/*
 * Acts on IdleScreen's rlCoverOpen. Together with CmShowPanelListener it keeps
 * AppState.coverOpened matching that panel's visibility; an INVISIBLE panel is left as it is.
 */
package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.AppState;

/**
 * Hides the owner's cover and records it in AppState; clicks while the cover is already hidden
 * change nothing.
 */
class CmHidePanelListener implements View.OnClickListener
{
    final IdleScreen owner;

    CmHidePanelListener(IdleScreen owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        if (owner.rlCoverOpen.getVisibility() == View.VISIBLE) {
            AppState.coverOpened = false;
            owner.rlCoverOpen.setVisibility(View.GONE);
        }
    }
}
