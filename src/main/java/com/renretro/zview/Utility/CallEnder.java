package com.renretro.zview.Utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * 전화를 끊을때 필요한 메소드를 제공해 줍니다.
 */
public class CallEnder {
	
	
	/**
	 * Ends the current call through the hidden getITelephony method, reached by reflection. Any
	 * failure, including the method being absent or access being refused, is printed and
	 * swallowed, and the call then stays up.
	 */
	public static void endCall(Context context){
		
	    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

	    try{
	    	Class c = Class.forName(tm.getClass().getName());
	    	Method m = c.getDeclaredMethod("getITelephony");
	    	m.setAccessible(true);
	    	ITelephony telephonyService = (ITelephony)m.invoke(tm);
	    	telephonyService.endCall();
	    // A host whose ITelephony has no endCall (API 29 and later) throws NoSuchMethodError.
	    }catch(Exception | LinkageError e)
	    {
	      e.printStackTrace();
	    }
	}

}
