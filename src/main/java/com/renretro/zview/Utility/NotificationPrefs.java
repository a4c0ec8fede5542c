/*
 * Reads and writes per-app notification switches in the private "center_notification_pref" file
 * and turns them into two lists of package names. The constructor opens the file and fills
 * homePackages and then centerPackages from the switch values at that moment. The lists are a
 * snapshot: the setters commit new values but do not rebuild them. Center switches default to true
 * and home switches to false, and only center switches have setters here.
 */
package com.renretro.zview.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class NotificationPrefs {

	Context context;
	SharedPreferences prefs;
	/**
	 * Shared by every setter, each of which replaces it with a fresh editor before writing.
	 */
	SharedPreferences.Editor editor;

	/**
	 * Raw lists of package-name strings. With no switch saved yet, centerPackages holds 21 entries
	 * (2 fixed plus 19 defaulting to true) and homePackages holds 2.
	 */
	public ArrayList centerPackages;
	public ArrayList homePackages;

	/**
	 * The two lists must exist before the loaders run, because the loaders only append to them.
	 */
	public NotificationPrefs(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("center_notification_pref",
				Context.MODE_PRIVATE);

		centerPackages = new ArrayList();
		homePackages = new ArrayList();

		// Build the package lists from the saved switches
		loadHomePackages();
		loadCenterPackages();

	}

	// Gmail notification
	public void setGmailCenter(boolean b) {
		// Each setter follows the same pattern: open an editor, put one boolean, and commit.
		// commit writes synchronously, so a NotificationPrefs built afterwards loads the new
		// value.
		editor = prefs.edit();
		editor.putBoolean("noti_gmail_center", b);
		editor.commit();
	}

	public boolean isGmailCenter() {
		// Every center getter returns true when its key has never been saved, so an app counts as
		// enabled until switched off.
		return prefs.getBoolean("noti_gmail_center", true);
	}

	// Email notification
	public void setEmailCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_email_center", b);
		editor.commit();
	}

	public boolean isEmailCenter() {
		return prefs.getBoolean("noti_email_center", true);
	}

	// Kakao notification
	public void setKakaoCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_kakao_center", b);
		editor.commit();
	}

	public boolean isKakaoCenter() {
		return prefs.getBoolean("noti_kakao_center", true);
	}

	public boolean isKakaoHome() {
		// Every home getter returns false when unset. This class has no setter for home keys, so
		// they read true only if that key was written elsewhere in the same file.
		return prefs.getBoolean("noti_kakao_home", false);
	}

	// Line notification
	public void setLineCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_line_center", b);
		editor.commit();
	}

	public boolean isLineCenter() {
		return prefs.getBoolean("noti_line_center", true);
	}

	public boolean isLineHome() {
		return prefs.getBoolean("noti_line_home", false);
	}

	// Facebook Home
	public boolean isFacebookHome() {
		return prefs.getBoolean("noti_facebook_home", false);
	}

	// Facebook Center
	public void setFacebookCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_facebook_center", b);
		editor.commit();
	}

	public boolean isFacebookCenter() {
		return prefs.getBoolean("noti_facebook_center", true);
	}

	// FaceMessenger Home
	public boolean isFaceMessengerHome() {
		// The stored key spelling must match the key used in setFaceMessengerCenter and anything
		// else that writes this file. Renaming one side would silently fall back to the default.
		return prefs.getBoolean("noti_face_massanger_home", false);
	}

	// FaceMessenger Center
	public void setFaceMessengerCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_face_massanger_center", b);
		editor.commit();
	}

	public boolean isFaceMessengerCenter() {
		return prefs.getBoolean("noti_face_massanger_center", true);
	}

	// LinkedIn Home
	public boolean isLinkedinHome() {
		return prefs.getBoolean("noti_linkedin_home", false);
	}

	// LinkedIn Center
	public void setLinkedinCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_linkedin_center", b);
		editor.commit();
	}

	public boolean isLinkedinCenter() {
		return prefs.getBoolean("noti_linkedin_center", true);
	}

	// Instagram Home
	public boolean isInstagramHome() {
		// Key names such as "noti_instar_*", "noti_pinter_*" and "noti_viver_*" are part of the
		// saved data. Changing them drops every stored switch back to its default.
		return prefs.getBoolean("noti_instar_home", false);
	}

	// Instagram Center
	public void setInstagramCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_instar_center", b);
		editor.commit();
	}

	public boolean isInstagramCenter() {
		return prefs.getBoolean("noti_instar_center", true);
	}

	// Pinterest Home
	public boolean isPinterestHome() {
		return prefs.getBoolean("noti_pinter_home", false);
	}

	// Pinterest Center
	public void setPinterestCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_pinter_center", b);
		editor.commit();
	}

	public boolean isPinterestCenter() {
		return prefs.getBoolean("noti_pinter_center", true);
	}

	// Twitter Home
	public boolean isTwitterHome() {
		return prefs.getBoolean("noti_twitter_home", false);
	}

	// Twitter Center
	public void setTwitterCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_twitter_center", b);
		editor.commit();
	}

	public boolean isTwitterCenter() {
		return prefs.getBoolean("noti_twitter_center", true);
	}

	// Vine Home
	public boolean isVineHome() {
		return prefs.getBoolean("noti_vine_home", false);
	}

	// Vine Center
	public void setVineCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_vine_center", b);
		editor.commit();
	}

	public boolean isVineCenter() {
		return prefs.getBoolean("noti_vine_center", true);
	}

	// Flipboard Home
	public boolean isFlipboardHome() {
		return prefs.getBoolean("noti_flipboard_home", false);
	}

	// Flipboard Center
	public void setFlipboardCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_flipboard_center", b);
		editor.commit();
	}

	public boolean isFlipboardCenter() {
		return prefs.getBoolean("noti_flipboard_center", true);
	}

	// Viber Home
	public boolean isViberHome() {
		return prefs.getBoolean("noti_viver_home", false);
	}

	// Viber Center
	public void setViberCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_viver_center", b);
		editor.commit();
	}

	public boolean isViberCenter() {
		return prefs.getBoolean("noti_viver_center", true);
	}

	// Skype Home
	public boolean isSkypeHome() {
		return prefs.getBoolean("noti_skype_home", false);
	}

	// Skype Center
	public void setSkypeCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_skype_center", b);
		editor.commit();
	}

	public boolean isSkypeCenter() {
		return prefs.getBoolean("noti_skype_center", true);
	}

	// Yahoo Home
	public boolean isYahooHome() {
		return prefs.getBoolean("noti_yahoo_home", false);
	}

	// Yahoo Center
	public void setYahooCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_yahoo_center", b);
		editor.commit();
	}

	public boolean isYahooCenter() {
		return prefs.getBoolean("noti_yahoo_center", true);
	}

	// Tango Home
	public boolean isTangoHome() {
		return prefs.getBoolean("noti_tango_home", false);
	}

	// Tango Center
	public void setTangoCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_tango_center", b);
		editor.commit();
	}

	public boolean isTangoCenter() {
		return prefs.getBoolean("noti_tango_center", true);
	}

	// Bbm Home
	public boolean isBbmHome() {
		return prefs.getBoolean("noti_bbm_home", false);
	}

	// Bbm Center
	public void setBbmCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_bbm_center", b);
		editor.commit();
	}

	public boolean isBbmCenter() {
		return prefs.getBoolean("noti_bbm_center", true);
	}

	// Chaton Home
	public boolean isChatonHome() {
		return prefs.getBoolean("noti_chaton_home", false);
	}

	// Chaton Center
	public void setChatonCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_chaton_center", b);
		editor.commit();
	}

	public boolean isChatonCenter() {
		return prefs.getBoolean("noti_chaton_center", true);
	}

	// Hangout Home
	public boolean isHangoutHome() {
		return prefs.getBoolean("noti_hangout_home", false);
	}

	// Hangout Center
	public void setHangoutCenter(boolean b) {
		editor = prefs.edit();
		editor.putBoolean("noti_hangout_center", b);
		editor.commit();
	}

	public boolean isHangoutCenter() {
		return prefs.getBoolean("noti_hangout_center", true);
	}

	/**
	 * Appends one package per enabled center switch in a fixed order. It does not clear the list
	 * first, so each further call adds another copy of every enabled entry.
	 */
	public void loadCenterPackages() {

		// These two packages are added before any switch is checked, so they are in the list
		// whatever the saved values are.
		centerPackages.add("com.android.mms");
		centerPackages.add("com.android.phone");

		// Each switch is read from the file at call time, so the result reflects the latest
		// committed value. Example: after setGmailCenter(false), a new instance leaves this
		// package out and has 20 entries.
		if (isGmailCenter()) {
			centerPackages.add("com.google.android.gm");
		}

		if (isEmailCenter()) {
			centerPackages.add("com.android.email");
		}

		if (isKakaoCenter()) {
			centerPackages.add("com.kakao.talk");
		}

		if (isLineCenter()) {
			centerPackages.add("jp.naver.line.android");
		}

		if (isFacebookCenter()) {
			centerPackages.add("com.facebook.katana");
		}

		if (isFaceMessengerCenter()) {
			centerPackages.add("com.facebook.orca");
		}

		if (isLinkedinCenter()) {
			centerPackages.add("com.linkedin.android");
		}

		if (isInstagramCenter()) {
			centerPackages.add("com.instagram.android");
		}

		if (isPinterestCenter()) {
			centerPackages.add("com.pinterest");
		}

		if (isTwitterCenter()) {
			centerPackages.add("com.twitter.android");
		}

		if (isVineCenter()) {
			centerPackages.add("co.vine.android");
		}

		if (isFlipboardCenter()) {
			centerPackages.add("flipboard.app");
		}

		if (isViberCenter()) {
			centerPackages.add("com.viber.voip");
		}

		if (isSkypeCenter()) {
			centerPackages.add("com.skype.raider");
		}

		if (isYahooCenter()) {
			centerPackages.add("com.yahoo.mobile.client.android.im");
		}

		if (isTangoCenter()) {
			centerPackages.add("com.sgiggle.production");
		}

		if (isBbmCenter()) {
			centerPackages.add("com.bbm");
		}

		if (isChatonCenter()) {
			centerPackages.add("com.sec.chaton");
		}

		if (isHangoutCenter()) {
			centerPackages.add("com.google.android.talk");
		}

	}

	/**
	 * Appends one package per enabled switch in the same order as loadCenterPackages, also without
	 * clearing the list.
	 */
	public void loadHomePackages() {

		// These first two entries are gated by the center getters, as there are no home getters
		// for them. Example with fresh preferences: both default to true while every home switch
		// defaults to false, giving exactly two entries.
		if (isGmailCenter()) {
			homePackages.add("com.google.android.gm");
		}

		if (isEmailCenter()) {
			homePackages.add("com.android.email");
		}

		if (isKakaoHome()) {
			homePackages.add("com.kakao.talk");
		}

		if (isLineHome()) {
			homePackages.add("jp.naver.line.android");
		}

		if (isFacebookHome()) {
			homePackages.add("com.facebook.katana");
		}

		if (isFaceMessengerHome()) {
			homePackages.add("com.facebook.orca");
		}

		if (isLinkedinHome()) {
			homePackages.add("com.linkedin.android");
		}

		if (isInstagramHome()) {
			homePackages.add("com.instagram.android");
		}

		if (isPinterestHome()) {
			homePackages.add("com.pinterest");
		}

		if (isTwitterHome()) {
			homePackages.add("com.twitter.android");
		}

		if (isVineHome()) {
			homePackages.add("co.vine.android");
		}

		if (isFlipboardHome()) {
			homePackages.add("flipboard.app");
		}

		if (isViberHome()) {
			homePackages.add("com.viber.voip");
		}

		if (isSkypeHome()) {
			homePackages.add("com.skype.raider");
		}

		if (isYahooHome()) {
			homePackages.add("com.yahoo.mobile.client.android.im");
		}

		if (isTangoHome()) {
			homePackages.add("com.sgiggle.production");
		}

		if (isBbmHome()) {
			homePackages.add("com.bbm");
		}

		if (isChatonHome()) {
			homePackages.add("com.sec.chaton");
		}

		if (isHangoutHome()) {
			homePackages.add("com.google.android.talk");
		}

	}

}
