/*
 * Runs one POST request off the UI thread and reports the outcome to the handler captured at
 * construction. doInBackground sends the request and keeps the reply text in responseText.
 * onPostExecute, back on the UI thread, parses that text as a JSON array. It then posts what 1
 * with arg1 set to the message type, or what 2 with the server's error string. The session cookie
 * in AppState goes with every request and is replaced whenever a reply sets a new one.
 */
package com.renretro.zview.login;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.renretro.zview.AppState;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class RequestTask extends AsyncTask<Object, Void, Void> {
	
	final RequestSender owner;
	final Handler handler; // the handler of the caller, as it was when the request was made
	String responseText = "";
	Object[] args = null;
	int messageType = 0;
	
	RequestTask(RequestSender owner)
	{
		this.owner = owner;
		this.handler = owner.handler;
	}
	
	// dList: [message type, script name, key1, value1, key2, value2, ...]
	private void sendRequest(final Object[] dList) {
		// The first element must be decimal text; this parse sits outside the try, so a non-number
		// ends the background task with an exception.
		this.messageType = Integer.parseInt(dList[0].toString());
		
        try {
            URL url = new URL(AppState.serverUrl + dList[1].toString());

            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setDoOutput(true);
            http.setUseCaches(false);
            http.setRequestMethod("POST");

            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            if(AppState.sessionToken != "")
            	http.setRequestProperty("Cookie", AppState.sessionToken);

            if(dList.length > 2) {
            	StringBuffer buffer = new StringBuffer();
            	JSONObject json = new JSONObject();
            	
            	// Entries after the script name are taken two at a time as name and value into one
            	// JSON object; a repeated name keeps its last value.
            	for(int i=2;i<dList.length;)
            	{
            		String name= dList[i++].toString();
            		String value = dList[i++].toString();
		
            		json.put(name, value);
            	}
            	// The JSON text is encrypted by AesCipher with AppState.requestKey, URL-encoded,
            	// and sent as the single form field json.
            	buffer.append("json=" + URLEncoder.encode(AesCipher.encrypt(json.toString(), AppState.requestKey), "UTF-8"));
	            
	            byte[] out = buffer.toString().getBytes("UTF8");
	            // The length counts the encoded UTF-8 bytes, not characters.
	            http.setRequestProperty("Content-Length", Integer.toString(out.length));
	
	            OutputStream os = http.getOutputStream();
	            os.write(out);
	            os.close();
            }
            
            InputStream is = http.getInputStream();
            
            ByteArrayOutputStream received = new ByteArrayOutputStream(65535);
            byte[] tmpBuffer = new byte[2048];
            
            int bytes = is.read(tmpBuffer, 0, 2048);
            while(bytes!=-1)
            {
            	received.write(tmpBuffer, 0, bytes);
            	
            	bytes = is.read(tmpBuffer, 0, 2048);
            }

			is.close();
			
            byte[] buffer = received.toByteArray();
            int index = buffer.length;
			
            this.responseText = EncodingUtils.getString(buffer, 0, index, "utf-8");
            // Double quotes become single quotes and byte-order marks are removed; org.json still
            // parses single-quoted strings, so the array stays readable.
            this.responseText = this.responseText.replace('"', '\'');
            responseText = responseText.replace("\uFEFF", "");
            
            if(http.getHeaderField("Set-Cookie")!=null)
            	AppState.sessionToken = http.getHeaderField("Set-Cookie");
            
            Log.v("WebService", responseText);
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
            this.responseText = "[{'error':'FAIL'}]"; // no reply: the caller is told as of a refusal
        }
    }
	
    protected Void runInBackground(Object... d) {
		
		this.args = d;
		sendRequest(args);
		return null;
	}
	
    protected void handleResult(Void voids) {
		try {
			JSONArray jArray = new JSONArray(this.responseText);
	    	// An empty array still counts as success and is posted as what 1 with the empty array
	    	// as obj.
	    	if(jArray.length()==0)
	    	{
	    		handler.obtainMessage(1,messageType,-1, jArray).sendToTarget();
	    		return;
	    	}
	    	
	    	JSONObject jObject = jArray.getJSONObject(0);
	    	
	    	// Only the first object is checked. An error message carries just the error text,
	    	// without the message type.
	    	if(jObject.has("connectionerror"))
	    	{
	    		// connection errors are not reported to the handler
	    		return;
	    	}else if(jObject.has("error"))
	    	{
	    		handler.obtainMessage(2, jObject.getString("error").toString()).sendToTarget();
	    		return;
	    	}
	    	
	    	handler.obtainMessage(1,messageType, -1, jArray).sendToTarget();
	    } catch (Exception e) {
	    	Log.d("JSON", this.responseText);
	        Log.e("JSON", "C: Error", e);
	    }
	}
	
	@Override
    protected Void doInBackground(Object... d) {
		return runInBackground(d);
	}
	
	@Override
    protected void onPostExecute(Void voids) {
		handleResult(voids);
	}
}
