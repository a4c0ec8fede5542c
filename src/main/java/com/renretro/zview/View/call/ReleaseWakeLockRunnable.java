package com.renretro.zview.View.call;

class ReleaseWakeLockRunnable implements Runnable{
    final NotiCoverView owner;

    ReleaseWakeLockRunnable(NotiCoverView owner) { this.owner = owner; }

	@Override
	public void run() {
		// Only calls updateNotification on the owner; no wake lock is touched here.
		owner.updateNotification();
	}
}
