package com.renretro.zview.View;

import android.view.View;

class ShotClickListener implements View.OnClickListener {
	final CameraView owner;
	ShotClickListener(CameraView cameraView) {
		owner = cameraView;
	}

	@Override
	public void onClick(View v) {
		// capturing blocks repeated shots until ResetRunnable clears it after the capture
		// animation.
		if (!owner.capturing) {
			owner.capturing = true;

			// While focusing, the picture is taken once focusing ends
			if(!owner.focusing){
				owner.cameraPreview.takePicture();
			}

		}
	}

}
