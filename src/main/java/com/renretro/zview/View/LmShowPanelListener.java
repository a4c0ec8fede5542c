/*
 * Click handler that opens the IdleScreen cover: a GONE rlCoverOpen becomes VISIBLE and
 * AppState.coverOpened is set true, so the shared flag keeps matching what is on screen.
 */
package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.AppState;

class LmShowPanelListener implements View.OnClickListener
{
    final IdleScreen owner;

    LmShowPanelListener(IdleScreen owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        // Only GONE counts as hidden, so a cover set INVISIBLE is left alone and AppState is not
        // touched.
        if (owner.rlCoverOpen.getVisibility() == View.GONE) {
            AppState.coverOpened = true;
            owner.rlCoverOpen.setVisibility(View.VISIBLE);
        }
    }
}
