/*
 * Click handler that closes the IdleScreen cover: when owner.rlCoverOpen is VISIBLE it clears the
 * shared AppState.coverOpened flag and sets the panel GONE, so flag and panel stay in step.
 */
package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.AppState;

class LmHidePanelListener implements View.OnClickListener
{
    final IdleScreen owner;

    LmHidePanelListener(IdleScreen owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        // Acts only on a VISIBLE cover, so AppState.coverOpened is written only when the
        // visibility really changes.
        if (owner.rlCoverOpen.getVisibility() == View.VISIBLE) {
            AppState.coverOpened = false;
            owner.rlCoverOpen.setVisibility(View.GONE);
        }
    }
}
