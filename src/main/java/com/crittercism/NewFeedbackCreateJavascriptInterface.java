/*
 * Bridge object that the feedback page's script calls: popupAlert shows a title-required alert,
 * and sendFeedback turns the page's JSON text into a request and starts a FeedbackSendTask. Calls
 * from script do not arrive on the UI thread, so both methods post their work with runOnUiThread.
 */
package com.crittercism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import crittercism.android.f;
import crittercism.android.l;

import org.json.JSONObject;

public class NewFeedbackCreateJavascriptInterface
{
	/**
	 * Must be a NewFeedbackCreateActivity, since every method casts it to that type.
	 */
	private Context context = null;
	 
	public NewFeedbackCreateJavascriptInterface(Context c)
	{
		context = c;
	}
	
    public void popupAlert()
    {
    	((Activity)context).runOnUiThread(new Runnable() 
		
		{
            public void run() {
            	AlertDialog.Builder builder = new AlertDialog.Builder(context);
            	
        		builder.setMessage("A title is required to send feedback.")
        	       	   .setNeutralButton("OK", new DialogInterface.OnClickListener() {
        	           		public void onClick(DialogInterface dialog, int id) {
        	           			dialog.cancel();    
        	           		}
        	           });
    		
        		((NewFeedbackCreateActivity)context).setAlertDialog(builder.create());
        		((NewFeedbackCreateActivity)context).getAlertDialog().show(); 
            }
        });
    }
     
	/**
	 * Stores the raw string on the activity, then reads it back on the UI thread and parses it as
	 * a JSON object with "feedback" and "description", plus "sub_category" for bugs, defaulting to
	 * "other". Any parse error leaves data null and nothing is sent.
	 */
	public void sendFeedback(String feedbackTitle) 
	{
		((NewFeedbackCreateActivity)context).setFeedbackTitle(feedbackTitle);
		String message = "FEEDBACK: " + feedbackTitle;
		
		((Activity)context).runOnUiThread(new Runnable() 
		
		{
            public void run() {
				JSONObject requestObject = new JSONObject();
		        JSONObject rootObject = new JSONObject();
		        l data = null;
		        
        		try {
        			JSONObject feedbackObject = new JSONObject(((NewFeedbackCreateActivity)context).getFeedbackTitle());
        			data = new l(feedbackObject.getString("feedback"), ((NewFeedbackCreateActivity)context).getCategory());
        			data.a(feedbackObject.getString("description"));
        			data.b("unresolved");
        	    		
        			if(((NewFeedbackCreateActivity)context).getCategory().equals("bug")) {
        				if(feedbackObject.has("sub_category")) {
        					data.c(feedbackObject.getString("sub_category"));
        				}
        				else {
        					data.c("other");
        				}
        			}
        		}
        		catch(Exception e) {
        			String message = "Error creating feedback object!!! " + e.getClass().getName();
        			data = null;
        		}
        		
        		if(data != null) {
	        		rootObject = data.b();
	        		
	        		try {
		        	    requestObject.put("requestUrl", f.d.f);
		        	    requestObject.put("requestData", rootObject);
		        	    
		        	    String message = "sendFeedback: requestUrl = " + f.d.f + "\trequestData = " + rootObject.toString();
		        		
		        	    ((NewFeedbackCreateActivity)context).setFeedbackTask(((NewFeedbackCreateActivity)context).new FeedbackSendTask(requestObject));
	            	    ((NewFeedbackCreateActivity)context).getFeedbackTask().execute();
		        	}
		        	catch(Exception e) {
		        		String message = "Error creating request object!!! " + e.getClass().getName();
		        	}
        		}		
            }
        });
	}
}
