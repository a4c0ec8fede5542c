/*
 * Receives device-admin callbacks from the system and answers each with a short toast; enabling
 * and disabling show strings from resources, while a password change shows fixed text.
 */
package com.renretro.zview.Service;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renretro.zview.R;

public class DeviceAdminHandler extends DeviceAdminReceiver {

	/**
	 * The returned text is what the system shows in its confirmation dialog before the user turns
	 * this admin off.
	 */
	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		return "admin_receiver_status_disable_warning";
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		showToast(context,
				context.getResources().getString(R.string.smart_onoff_stop));
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		showToast(context,
				context.getResources().getString(R.string.smart_onoff_start));
	}

	@Override
	public void onPasswordChanged(Context context, Intent intent) {
		showToast(context, "admin_receiver_status_pw_changed");
	}

	void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
