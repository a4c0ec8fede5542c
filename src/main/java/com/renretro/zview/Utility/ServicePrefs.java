/*
 * Stores registration and cover-case settings as strings, numbers and flags in the private
 * "service_pref" file. Each setter commits at once, and each getter reads the file with a fixed
 * default. getCaseType derives a case type from the stored auth key when none is saved and then
 * stores it. The two boolean fields only mirror the last value their getters read.
 */
package com.renretro.zview.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ServicePrefs {

	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Overwritten by isZviewCoverEnabled on every call. The getter always rereads the file, so
	 * this field never serves as the source of the value.
	 */
	boolean zviewCoverEnabled = false;
	boolean smartOnOff = false;

	public ServicePrefs(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("service_pref",
				Context.MODE_PRIVATE);

	}

	public void setRegId(String regId) {
		editor = prefs.edit();
		editor.putString("key_regid", regId);
		editor.commit();
	}

	public String getRegId() {
		// Returns "NA" when unset, as getAuthKey, getEmail, getCaseType and getBrand also do.
		// getPhoneNo returns an empty string instead.
		return prefs.getString("key_regid", "NA");
	}

	public void setAuthKey(String authkey) {
		editor = prefs.edit();
		editor.putString("key_authkey", authkey);
		editor.commit();
	}

	public String getAuthKey() {
		return prefs.getString("key_authkey", "NA");
	}

	public void setPhoneNo(String phoneNo) {
		editor = prefs.edit();
		editor.putString("key_phone_no", phoneNo);
		editor.commit();
	}

	public String getPhoneNo() {
		return prefs.getString("key_phone_no", "");
	}

	public void setEmail(String email) {
		editor = prefs.edit();
		editor.putString("key_email", email);
		editor.commit();
	}

	public String getEmail() {
		return prefs.getString("key_email", "NA");
	}

	public void setAppVersion(int appVersion) {
		editor = prefs.edit();
		editor.putInt("key_appversion", appVersion);
		editor.commit();
	}

	public int getAppVersion() {
		// Returns 0 when no version has been stored.
		return prefs.getInt("key_appversion", 0);
	}

	public void setCaseType(String caseType) {
		editor = prefs.edit();
		editor.putString("key_case_type", caseType);
		editor.commit();
	}

	public String getCaseType() {

		String caseType="NA";
		
		// A saved value other than "NA" is returned without looking at the auth key.
		caseType = prefs.getString("key_case_type", "NA");

		// Fall back to the fourth character of the auth key
		if(caseType.equals("NA")){
			try {
				String key = getAuthKey();
				// Takes the fourth character of the key and upper-cases it, so an auth key
				// "abcd1234" gives "D". A key shorter than four characters, such as the "NA"
				// default, throws StringIndexOutOfBoundsException, which is handled below.
				caseType = key.substring(3, 4).toUpperCase();
				// Storing the derived value means later calls skip derivation, so changing the
				// auth key afterwards does not change the case type unless setCaseType is called.
				setCaseType(caseType);
			} catch (Exception e) {
				// Nothing is stored on failure, so the next call tries the derivation again.
				caseType = "NA";
			}
		}
		
		return caseType;
	}

	public void setMagCase(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("key_mag_case", b);
		editor.commit();
	}

	public boolean isMagCase() {
		return prefs.getBoolean("key_mag_case", false);
	}

	public void setMagOpenState(float magOpenState) {
		Log.w("msg info", "msg number : " + magOpenState);
		// Uses a local editor on the same file name instead of the shared field. The write still
		// lands in the file that prefs reads.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"service_pref", Context.MODE_PRIVATE).edit();
		editor.putFloat("key_mag_open_state", magOpenState);
		editor.commit();
	}

	public float getMagOpenState() {
		// Both magnet states read 0.0f until a value has been stored.
		return prefs.getFloat("key_mag_open_state", 0.0f);
	}

	public void setMagCloseState(float magCloseState) {
		Log.w("msg info", "msg info : " + magCloseState);
		editor = prefs.edit();
		editor.putFloat("key_mag_close_state", magCloseState);
		editor.commit();
	}

	public float getMagCloseState() {
		return prefs.getFloat("key_mag_close_state", 0.0f);
	}

	public void setZviewCoverEnabled(boolean b) {
		Log.w("msg info", "msg number : " + b);
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"service_pref", Context.MODE_PRIVATE).edit();
		editor.putBoolean("key_use_zview_cover", b);
		editor.commit();
	}

	public boolean isZviewCoverEnabled() {
		zviewCoverEnabled = prefs.getBoolean("key_use_zview_cover", false);
		return zviewCoverEnabled;
	}

	public void setSmartOnOff(boolean b) {
		Log.w("msg info", "msg info : " + b);
		editor = prefs.edit();
		editor.putBoolean("key_use_smart_onoff", b);
		editor.commit();
	}

	public boolean isSmartOnOff() {
		smartOnOff = prefs.getBoolean("key_use_smart_onoff", false);
		return smartOnOff;
	}

	public void setTutorialShown(boolean b) {
		editor = prefs.edit();
		// Unlike the other keys this one is upper case. Readers must use the exact spelling.
		editor.putBoolean("KEY_TUTORIAL", b);
		editor.commit();
	}

	public boolean isTutorialShown() {
		return prefs.getBoolean("KEY_TUTORIAL", false);
	}

	public void setBrand(String brand) {
		editor = prefs.edit();
		editor.putString("key_brand", brand);
		editor.commit();
	}

	public String getBrand() {
		return prefs.getString("key_brand", "NA");
	}

}
