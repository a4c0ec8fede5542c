/*
 * Runnable wrapping one NotiCoverView so its updateNotification can be scheduled as a task.
 */
package com.renretro.zview.View.call;

class UpdateNotificationTask implements Runnable{
    final NotiCoverView owner;

    UpdateNotificationTask(NotiCoverView owner) { this.owner = owner; }

	@Override
	public void run() {
		// Only calls updateNotification on the owner.
		owner.updateNotification();
	}
}
