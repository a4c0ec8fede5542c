/*
 * Reads and writes emergency-message settings and user details in the "msg_pref" preferences file,
 * and each setter commits a single key synchronously. getPhoneNumber, getSendInfo and isUseGps
 * also copy the value they read into AppState, so AppState holds the stored value only after one
 * of these getters has run. The phoneNumber, sendInfo and editor fields hold only the last value
 * read or the last editor used.
 */
package com.renretro.zview.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renretro.zview.AppState;
import com.renretro.zview.R;

/**
 * 메시지 긴급기능 사용 시 사용자가 긴급상황을 대비해서 전송을 받을 번호를 저장해 놓았는지
 * 확인하기 위한 클래스
 *
 */
public class MessagePrefs {
	
	SharedPreferences prefs;
	/**
	 * Reused by every setter except setPhoneNumber, which uses a local editor.
	 */
	SharedPreferences.Editor editor;
	
	String phoneNumber = "";
	String sendInfo = "";
	Context context;
	public MessagePrefs(Context c){
		
		this.context = c;
		// Mode 0 is MODE_PRIVATE.
		prefs = context.getSharedPreferences("msg_pref",0);		
	}
	
	/**
	 * 저장된 전화번호를 가져옵니다.
	 */
	public String getPhoneNumber(){
		phoneNumber = prefs.getString("msg_key_phonenumber", ""); 
		AppState.messagePhoneNumber = phoneNumber;
		return phoneNumber;
	}
	public void setPhoneNumber(String num){
		Log.w("msg info","msg number : "+num);
		// This local variable shadows the field but opens the same file, so the number is saved
		// where getPhoneNumber reads it.
		SharedPreferences prefs = context.getSharedPreferences("msg_pref",0);
		
		SharedPreferences.Editor editor =prefs.edit();
		editor.putString("msg_key_phonenumber", num);
		editor.commit();
		
	}
	/**
	 * 위치정보 전송 여부
	 * @param b
	 */
	public void setUseGps(boolean b){
		Log.w("msg info","msg info : "+b);
		editor = prefs.edit();
		editor.putBoolean("msg_key_use_gps", b);
		editor.commit();
	}
	
	/**
	 * 전송할 메시지 내용에 대한 정보
	 * @return
	 */
	public String getSendInfo(){
		sendInfo = prefs.getString("msg_key_sendinfo", "");
		AppState.messageSendInfo = sendInfo;
		return sendInfo;
	}
	public void setSendInfo(String info){
		Log.w("msg info","msg info : "+info);
		editor = prefs.edit();
		editor.putString("msg_key_sendinfo", info);
		editor.commit();
	}
	/**
	 * 사용자 이름
	 * @param s
	 */
	public void setUserName(String s){
		editor = prefs.edit();
		editor.putString("info_key_username", s);
		editor.commit();
	}
	
	public boolean isUseGps(){ 
		// Defaults to false when setUseGps has never been called.
		AppState.messageUseGps = prefs.getBoolean("msg_key_use_gps", false);
		return AppState.messageUseGps;
	}

	public String getUserName(){
		return prefs.getString("info_key_username", "");
	}
	/**
	 * 전화 번호
	 * @param s
	 */
	public void setNumber(String s){
		// This key is separate from msg_key_phonenumber, so getPhoneNumber never returns this
		// value.
		editor = prefs.edit();
		editor.putString("info_key_number", s);
		editor.commit();	
	}
	public String getNumber(){
		return prefs.getString("info_key_number", "");
	}
	/**
	 * 성별
	 * @param s
	 */
	public void setSex(String s){
		editor = prefs.edit();
		editor.putString("info_key_sex", s);
		editor.commit();	
	}
	public String getSex(){
		// Unlike the other getters, the default here is a localized string resource, not an empty
		// string.
		return prefs.getString("info_key_sex", context.getResources().getString(R.string.pref_ecall_userinfo_man));
	}
	/**
	 * 나이
	 * @param s
	 */
	public void setAge(String s){
		editor = prefs.edit();
		editor.putString("info_key_age", s);
		editor.commit();	
	}
	public String getAge(){
		return prefs.getString("info_key_age", "");
	}
	/**
	 * 주 활동 지역
	 * @param s
	 */
	public void setAddress(String s){
		editor = prefs.edit();
		editor.putString("info_key_address", s);
		editor.commit();	
	}
	public String getAddress(){
		return prefs.getString("info_key_address", "");
	}
	/**
	 * 장소
	 * @param s
	 */
	public void setPlace(String s){
		editor = prefs.edit();
		editor.putString("info_key_place", s);
		editor.commit();	
	}
	public String getPlace(){
		return prefs.getString("info_key_place", "");
	}
}
