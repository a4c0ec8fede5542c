/*
 * Shows IdleScreen's rlCoverOpen on a click and sets AppState.coverOpened; it is the counterpart
 * of CmHidePanelListener. RelativeLayout.GONE is the inherited View.GONE constant.
 */
package com.renretro.zview.View;

import android.view.View;
import android.widget.RelativeLayout;

import com.renretro.zview.AppState;

class CmShowPanelListener implements View.OnClickListener{
	final IdleScreen clock;

   CmShowPanelListener(IdleScreen instance) {
       clock = instance;
   }

   @Override
   public void onClick(View v) {
	   // Shows and flags only a hidden panel; a tap while it is visible does nothing, and the
	   // panel's own listener hides it.
	   if(clock.rlCoverOpen.getVisibility() == RelativeLayout.GONE)
	   {
		   AppState.coverOpened = true;
		   clock.rlCoverOpen.setVisibility(RelativeLayout.VISIBLE);
	   }
   }   
   	
}
