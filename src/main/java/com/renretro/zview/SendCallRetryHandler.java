/*
 * Relaunches SendCallActivity when it is not on top, until the activity is destroyed or its
 * retryCount reaches five.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Mp3.media.ActivityLauncher;

class SendCallRetryHandler extends Handler {
    final SendCallActivity activity;

    SendCallRetryHandler(SendCallActivity sendcallactivity) {
        this.activity = sendcallactivity;
    }

    // Brings the call screen back, retrying up to five times one second apart
    @Override
    public void handleMessage(Message msg)
    {
        if ((this.activity.isDestroyed == false) && (this.activity.retryCount < 5))
        {
            ActivityLauncher.startIfNotTop(this.activity.context, "ComponentInfo{com.renretro.zview/com.renretro.zview.SendCallActivity}", this.activity.callIntent);
            this.activity.retryCount++;
            // Queues message 6 on the activity's callHandler one second later.
            this.activity.callHandler.sendEmptyMessageDelayed(6, 1000L);
        }
    }
}
