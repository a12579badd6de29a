/*
 * Sends an HTTP GET, or a POST when a body is given, and when the response body reads exactly
 * "true" it records a "fullIsOut" flag in the "OUTNOWNOTIFICATION" shared preferences. Async sends
 * go through HttpAsyncTask: onPreHttpExecute runs first, performRequest runs on a worker thread,
 * and onPostHttpExecute then gets the stream. A synchronous send runs the same three stages in a
 * row on the calling thread. Only the latest async task is tracked, and starting a new one cancels
 * the old one. performRequest returns null on any exception, and the async path records that in
 * mHttpRequestSuccessful.
 */
package com.mivodex.agentrunpreview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class OutNowHttpRequest
{	
	/**
	 * Written only by the async path: true when performRequest returned a non-null stream. The
	 * synchronous path leaves it unchanged.
	 */
	protected boolean mHttpRequestSuccessful = false;	
	protected String mRequestURI;
	protected final Context mContext;
	/**
	 * Holds the latest async task so that the next send can cancel it.
	 */
	private AsyncTask<String, Void, InputStream> asyncTask;
	static long lastErrorToastTimestamp = 0;
    
	public OutNowHttpRequest(Context context)
	{
		mContext = context;
	}	

	
	public void sendRequest(String request)
	{
		// The one-argument form always issues a GET, because performRequest gets a single
		// parameter.
		sendRequest(request, null);
	}
	
	public void sendRequest(String request, String postEntity){
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
		// request reaches onPostHttpExecute.
		if(asyncTask != null)
			asyncTask.cancel(true);
		
		// An AsyncTask can run only once, so each send needs a fresh task.
		asyncTask = new HttpAsyncTask();

		mRequestURI = request;
		// Passing a second string makes performRequest choose POST, with that string as the body.
		if(postEntity != null)
			asyncTask.execute(request, postEntity);
		else
			asyncTask.execute(request);
	}

	public void sendRequest(String request, boolean async)
	{
		if(async)
		{
			if(asyncTask != null)
				asyncTask.cancel(true);
			asyncTask = new HttpAsyncTask();
			mRequestURI = request;
			asyncTask.execute(request);
		}
		else
		{
			// All three stages run on the caller's thread, so this call blocks until the request
			// finishes or fails.
			onPreHttpExecute();
			InputStream response = performRequest(request);
			onPostHttpExecute(response);
		}
	}

	/**
	 * One parameter gives a GET of that URI; two or more give a POST to parameter 0, with
	 * parameter 1 as a UTF-8 string body. Returns the response body as a stream, or null if
	 * anything throws.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	protected InputStream performRequest(final String... streamParams){
		InputStream response = null;
		// The same 30000 ms value is used for both the connect timeout and the socket read
		// timeout.
		final int HTTP_TIMEOUT = 30000; //millis
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		AndroidHttpClient client = null;
        HttpClient httpclient = null;
        HttpUriRequest request = null; 
        
    	HttpParams httpParams;

        try
        {
        	//There needs to be a fallback in case we have streamParams > 1,
        	//in which case we do a Http Request of type POST instead
        	if(streamParams.length == 1){
        		request = new HttpGet(streamParams[0]);
        	} else {
        		request = new HttpPost(streamParams[0]);
        		((HttpPost)request).setEntity(new StringEntity(streamParams[1], "UTF8"));   
        	}
        	// no-cache asks any cache along the way not to serve a stored copy, so each check sees
        	// the server's current answer.
        	request.addHeader("Cache-Control", "no-cache");//here, we add the Headers no-cache
            
            // These params and the connection manager are passed only to the DefaultHttpClient
            // branch.
            httpParams = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT);
            HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);

            // Registers only plain http on port 80.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(
                    new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

            // SDK level 8 is where AndroidHttpClient first exists, which matches the TargetApi
            // annotation.
            if (Build.VERSION.SDK_INT >= 8) 
            {
    	    	client = AndroidHttpClient.newInstance("Android");
    	    	HttpClientParams.setRedirecting(client.getParams(), true);
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler reads the whole entity into a String and throws for status
                // 300 or above, which sends control to the catch and yields null.
                String responseString = client.execute(request, responseHandler);
                client.close();      
                // The body is re-encoded as UTF-8 bytes so that both branches return an
                // InputStream.
                response = new ByteArrayInputStream(responseString.getBytes("UTF-8"));
            }
            else
            {
                httpclient = new DefaultHttpClient(cm, httpParams);
                HttpResponse httpResponse = httpclient.execute(request);
                // Here the stream stays tied to the open connection, and the caller consumes it.
                response = httpResponse.getEntity().getContent();
            }
		}
		catch(Exception e)
		{
        	e.printStackTrace();
        	
            // Closes the AndroidHttpClient when it was created but execute threw.
            if (currentapiVersion >= 8 && client != null)
            	client.close();
		}
		return response;
	}

	/**
	 * Lines are joined without separators, so the body "true\n" becomes "true" and sets the flag.
	 * Any other body, including an empty one, is only logged. commit writes synchronously.
	 */
	protected void onPostHttpExecute(InputStream result)
	{
		
		//We got data from the server. Needs processing
		if(result != null)
		{
		      BufferedReader r = new BufferedReader(new InputStreamReader(result));
		      StringBuilder resultString = new StringBuilder();
		      String line;
		      try {
				while ((line = r.readLine()) != null) {
				  resultString.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		      
		      if (resultString.toString().equals("true"))
		      {
		    	  SharedPreferences prefs = mContext.getSharedPreferences("OUTNOWNOTIFICATION", Context.MODE_PRIVATE);
		    	  SharedPreferences.Editor editor = prefs.edit();
		    	  editor.putBoolean("fullIsOut", true);
		    	  editor.commit();
		      }
		      else
		      {
		    	  Log.d("Debug", "resultString = " + resultString);
		      }
		}
	}
	
	/**
	 * Empty hooks for subclasses to override.
	 */
	protected void onPreHttpExecute(){};
	protected void onCancelledHttp(){};

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	 * thread.
	 */
	class HttpAsyncTask extends AsyncTask<String, Void, InputStream>{
		@Override
		protected void onPreExecute()
		{
			onPreHttpExecute();
		}
		@Override
		protected InputStream doInBackground(String... streamParams) {
			return performRequest(streamParams);
		}
		@Override
		protected void onPostExecute(InputStream result)
		{
			// Success means only that a stream came back, not that the body was "true".
			if(result == null){
				mHttpRequestSuccessful = false;
			}else{
				mHttpRequestSuccessful = true;
			}
			
			onPostHttpExecute(result);
		}
		@Override
		protected void onCancelled() {
			onCancelledHttp();	
		}
		
	}

}
