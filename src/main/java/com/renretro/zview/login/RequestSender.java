/*
 * Shared entry point that builds the login flow's server requests and hands each one to a new
 * RequestTask. Each request is an array. Its first item is the message type, which returns as arg1
 * of the success message. The second is the script name, appended to the server URL, and the rest
 * are key and value pairs. Replies go to the handler set most recently before each task was made.
 */
package com.renretro.zview.login;

import android.os.Handler;

import java.util.ArrayList;

public class RequestSender {
	
	private static RequestSender instance = null;
	
	Handler handler;
	Object[] pendingArgs = null;
	
	private RequestSender(Handler handler)
	{
		this.handler = handler;
		
		try {
			// Loads the AsyncTask class on the calling thread when the singleton is first built; a
			// missing class is only printed.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first call creates the instance with the given handler; every later call reuses that
	 * instance and only replaces its handler.
	 */
	public static RequestSender getInstance(Handler handler)
	{
		if(instance==null)
		{
			instance = new RequestSender(handler);
		}else
		{
			instance.setHandler(handler);
		}
		
		return instance;
	}
	
	public void requestVersionCheck()
	{
		ArrayList request = new ArrayList();
		request.add("14");

		request.add("ChkVersion.php");

		(new RequestTask(this)).execute(request.toArray());
	}
	
	public void requestAuth(String email, String authkey, String androidid)
	{
		ArrayList request = new ArrayList();
		request.add("13");

		request.add("Auth.php");
		
		request.add("email"); request.add(email);
		request.add("authkey"); request.add(authkey);
		request.add("androidid"); request.add(androidid);
		
		(new RequestTask(this)).execute(request.toArray());
	}
	
	public void requestGoogleRegistration(String email, String phone, String countrycode, String androidid, String telecom, String androidmodel)
	{
		ArrayList request = new ArrayList();
		request.add("11");

		request.add("RegistGoogle.php");
		
		request.add("email"); request.add(email);
		request.add("phone"); request.add(phone);
		request.add("countrycode"); request.add(countrycode);
		request.add("androidid"); request.add(androidid);
		request.add("telecom"); request.add(telecom);
		request.add("androidmodel"); request.add(androidmodel);
		 
		(new RequestTask(this)).execute(request.toArray());
	}
	
	/**
	 * Uses the same message type 11 as requestGoogleRegistration, so a handler cannot tell the two
	 * replies apart by arg1. user_sex is sent as decimal text, so 1 becomes "1".
	 */
	public void requestRegistration(String user_name, String user_password, String user_email, String user_phone, String user_nationalCode
			, String user_telecom, String user_androidId, String user_androidModel, int user_sex, String user_age, String isfacebook)
	{
		ArrayList request = new ArrayList();
		request.add("11");
		request.add("Regist.php");
		
		request.add("user_name"); request.add(user_name);
		request.add("user_password"); request.add(user_password);
		request.add("user_email"); request.add(user_email);
		request.add("user_phone"); request.add(user_phone);
		request.add("user_nationalCode"); request.add(user_nationalCode);
		request.add("user_androidId"); request.add(user_androidId);
		request.add("user_telecom"); request.add(user_telecom);
		request.add("user_androidModel"); request.add(user_androidModel);
		request.add("user_sex"); request.add(user_sex+"");
		request.add("user_age"); request.add(user_age);
		request.add("user_isfacebook"); request.add(isfacebook);
		
		(new RequestTask(this)).execute(request.toArray());
	}
	
	public void setHandler(Handler newHandler)
	{
		this.handler = newHandler;
	}

	public void requestPushRegistration(String email, String androidid, String pushid) {
		ArrayList request = new ArrayList();
		request.add("15");

		request.add("RegistPushID.php");
		
		request.add("email"); request.add(email);
		request.add("androidid"); request.add(androidid);
		request.add("pushid"); request.add(pushid);
		
		(new RequestTask(this)).execute(request.toArray());
	}
}
