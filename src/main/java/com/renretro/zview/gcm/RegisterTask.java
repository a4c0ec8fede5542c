/*
 * Runs GCM registration off the main thread. On success it reports the new id to the server and
 * saves it, in that order. After it finishes, it saves whatever id GcmManager holds.
 */
package com.renretro.zview.gcm;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class RegisterTask extends AsyncTask{

	final GcmManager gcmManager;
	
	RegisterTask(GcmManager g){
		gcmManager = g;
	}
	
	protected String registerGcm(Void... v){
        String msg = "";            
	    try {
	        // Creates the client if init did not.
	        if (gcmManager.gcm == null) {
	        	gcmManager.gcm = GoogleCloudMessaging.getInstance(GcmManager.context);
	        }
	        // register blocks on the network. An IOException here skips both the server report and
	        // the save below, and it leaves registrationId unchanged.
	        gcmManager.registrationId = gcmManager.gcm.register(gcmManager.senderId);                
	        msg = "Device registered, registration ID=" + gcmManager.registrationId;            
	        gcmManager.sendRegistrationToServer();
	        gcmManager.storeRegistration(gcmManager.registrationId);
	        
	    } catch (IOException ex) {
	        msg = "Error :" + ex.getMessage();
	    }
	    return msg;		
	}

	protected void onRegistered(String result){
		gcmManager.storeRegistration(gcmManager.registrationId);		
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because registerInBackground passes a Void[], and registerGcm ignores its
		// arguments.
		return registerGcm((Void[])params);	
	}

    @Override
    protected void onPostExecute(Object result) {              
    	// Runs on the main thread after the background work and saves registrationId. After a
    	// failure, that is still the value init loaded.
    	onRegistered((String)result);
    }
}
