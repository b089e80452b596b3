/*
 * Hosts a web page for creating one feedback item of the category named in the launch intent, and
 * returns the outcome to the caller as result extras. The page's script reaches the activity
 * through the JavaScript interface, which builds a request and runs a FeedbackSendTask. That task
 * sends the request off the UI thread and hands the wrapped reply to handleResponse, which either
 * finishes with the returned feedback or shows an error dialog. WebView callbacks manage a
 * progress dialog, a ten-second load timeout and load errors, and every exit builds its result
 * through buildResultIntent. The alertDialog and progressDialog fields are shared by all these
 * paths so onPause can dismiss whichever is open.
 */
package com.crittercism;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crittercism.app.Crittercism;

import crittercism.android.f;
import crittercism.android.i;
import crittercism.android.l;
import crittercism.android.p;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFeedbackCreateActivity extends Activity
{
	/**
	 * Holds whatever string the page passed to sendFeedback; despite the name, the JavaScript
	 * interface parses it as a JSON object.
	 */
	private String feedbackTitle = new String();
	/**
	 * Set once in onCreate from the launch extras; it chooses the page URL and, when "bug",
	 * whether the request carries a sub-category.
	 */
	private String category = new String();

	/**
	 * Starts empty, is replaced by the server's feedback object on success and reset to empty on
	 * failure; buildResultIntent reports it back.
	 */
	private JSONObject feedbackData = new JSONObject();
	
	private AlertDialog alertDialog = null;
	private FeedbackSendTask feedbackTask = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Written in handleResponse before the dialog runnable is posted, and read by that runnable on
	 * the UI thread to pick the message and button.
	 */
	private boolean networkError = false;
	
	/**
	 * Packs the outcome into extras: the activity name, the internetFail flag, and userChanges as
	 * JSON text, e.g. {"empty":false,"feedback":{...}} when l.a(feedbackData) is non-null, else
	 * {"empty":true}. A JSON error is swallowed, leaving whatever keys were already put.
	 */
	private Intent buildResultIntent(boolean internetFail)
	{
		Intent resultIntent = new Intent();
		
		JSONObject resultObj = new JSONObject();
		try {
			if(l.a(feedbackData) == null) {
				resultObj.put("empty", true);
			}
			else {
				resultObj.put("empty", false);
				resultObj.put("feedback", feedbackData);
			}
		} 
		catch(Exception e) {
		}
		
		resultIntent.putExtra("activity", "NewFeedbackCreateActivity");
		resultIntent.putExtra("internetFail", internetFail);
		resultIntent.putExtra("userChanges", resultObj.toString());
		
		return resultIntent;
	}
	
	public final AlertDialog getAlertDialog() {
		return alertDialog;
	}

	public final void setAlertDialog(AlertDialog dialog) {
		alertDialog = dialog;
	}

	public final void setFeedbackTask(FeedbackSendTask feedbackTask) {
		this.feedbackTask = feedbackTask;
	}

	public final void setFeedbackTitle(String title) {
		this.feedbackTitle = title;
	}

	/**
	 * Runs on the UI thread from onPostExecute with the wrapper built by sendRequest and any
	 * exception it caught. It clears feedbackTask first so a finished task is not kept. Success
	 * needs both no exception and a true success flag; a malformed wrapper counts as failure.
	 */
	public final void handleResponse(final JSONObject responseObject, final Exception exception)
	{
		feedbackTask = null;
		
		boolean success = false;
		JSONObject responseFeedback = new JSONObject();
		JSONObject responseObj = new JSONObject();
		
		try {
			if(responseObject.has("success")) {
				success = responseObject.getBoolean("success");
			}
	
			// Example: a wrapper {"success":true,"responseObject":{"feedback":{...}}} yields that
			// inner feedback object; missing keys leave the empty defaults.
			if(responseObject.has("responseObject")) {
				responseObj = responseObject.getJSONObject("responseObject");
				if(responseObj.has("feedback")) {
					responseFeedback = responseObj.getJSONObject("feedback");
				}
			}
		} catch(JSONException je) {			
			success = false;
		}
		
		if((exception == null) && success) {
			feedbackData = responseFeedback;
			// Success still returns RESULT_CANCELED, with internetFail false and the server's
			// feedback in userChanges.
			setResult(RESULT_CANCELED, buildResultIntent(false));
			finish();	
		}
		else {
			// Failure discards any earlier feedback so the result reports it as empty.
			feedbackData = new JSONObject();
			
			if(exception != null) {
				String message = "EXCEPTION sending data: " + exception.getClass().getName();
				networkError = false;
				
				// Exceptions of type p or IOException count as network trouble and are not
				// reported; anything else goes to ExceptionReporter on its own thread so the UI
				// thread does not wait on it.
				if((exception instanceof p) ||
				   (exception instanceof IOException)) {
					networkError = true;
				}
				else {
					(new Thread(new ExceptionReporter(exception))).start();
				}
		
				// The runnable reads the networkError field when it runs, not a copy taken at this
				// point.
				this.runOnUiThread(new Runnable() {
					public final void run() {
						boolean networkError = NewFeedbackCreateActivity.this.networkError;
						String errorMessage = NewFeedbackCreateActivity.this.networkError ? 
								"Error sending data!  Please check that your device is connected to the Internet and try again later." : "Error sending data!  Please try again later.";
						
						// A network error offers only leaving, reporting internetFail true; any
						// other error keeps the activity open and reloads the page so the user can
						// try again.
						if(networkError) {
			            	AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedbackCreateActivity.this);
							builder.setMessage(errorMessage)
							       .setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int which) {
							               dialog.cancel();
							               Intent returnIntent = buildResultIntent(true);
							               setResult(RESULT_CANCELED, returnIntent);
							               finish();
							           }
							       });
							
							alertDialog = builder.create();
							NewFeedbackCreateActivity.this.alertDialog.show();
		            	}
						else {
			            	AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedbackCreateActivity.this);
							builder.setMessage(errorMessage)
							       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int which) {
							               dialog.cancel();
							               webView.reload();
							           }
							       });
							
							alertDialog = builder.create();
							NewFeedbackCreateActivity.this.alertDialog.show();
		            	}
					}
		        });
			}
			else {
				// No exception but no success flag: leave at once, without a dialog, reporting
				// internetFail true.
				Intent returnIntent = buildResultIntent(true);
				setResult(RESULT_CANCELED, returnIntent);
				finish();	
			}
		}	
	}

	public final String getFeedbackTitle() {
		return feedbackTitle;
	}

	public final String getCategory() {
		return category;
	}

	public final FeedbackSendTask getFeedbackTask() {
		return feedbackTask;
	}

	/**
	 * Computed once when the class loads, so i.a() is read a single time; every feedback page URL
	 * starts from this value.
	 */
	private static final String baseUrl = i.a() + "/mobile/";

	WebView webView = null;
		
	/**
	 * Hands the exception to a(exception) on the shared instance and swallows anything that call
	 * throws, so a failed report cannot escalate on its thread.
	 */
	final class ExceptionReporter implements Runnable
	{
		Exception exception = null;
		
		public ExceptionReporter(Exception e)
		{
			exception = e;
		}
		
		public final void run()
		{
			try {
				Crittercism.a().a(exception);
			} catch(Exception e) {
				;
			}
		}
	}
	
	/**
	 * Raw AsyncTask: doInBackground runs sendRequest on a worker thread, and onPostExecute
	 * delivers its result and the caught exception to handleResponse on the UI thread. The
	 * exception field is written in the background and read only after doInBackground returns.
	 */
	public final class FeedbackSendTask extends AsyncTask 
	{
		private JSONObject requestObject = new JSONObject();
		private Exception exception = null;
		
		protected final Object doInBackground(Object[] data) {
			return sendRequest();
		}
		
		public final void onPreExecute() {
		}
		
		public FeedbackSendTask(JSONObject request) {
			requestObject = request;
		}
		
		/**
		 * Returns a wrapper with keys success, requestObject and responseObject. Success is true
		 * only when the reply is non-null and its success value is 1; any thrown exception also
		 * sets it false and is kept for onPostExecute.
		 */
		private JSONObject sendRequest() {
			JSONObject returnJSON = new JSONObject();
			boolean success = true;
			JSONObject responseObject = new JSONObject();
			
			try {	
				responseObject = Crittercism.a().a(requestObject);	
				String message = "responseObject = " + responseObject.toString();
				if((responseObject == null) || !responseObject.has("success") || (responseObject.getInt("success") != 1)) {
					success = false;
				}
			} catch(Exception e) {
				success = false;
				exception = e;
			}
		        
			try {
				returnJSON.put("success", success);
				returnJSON.put("requestObject", requestObject);
				returnJSON.put("responseObject", responseObject);
			}
			catch(Exception e) {
			}
			
			return returnJSON;
		}
		
		/**
		 * The cast holds because doInBackground always returns the JSONObject built by
		 * sendRequest.
		 */
		public final void onPostExecute(Object data) {

			JSONObject responseObject = (JSONObject)data;
			NewFeedbackCreateActivity.this.handleResponse(responseObject, exception);
		}
		
	}
	
	/** Called when the activity is first created. */
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // The launch intent must carry extras with a category string; without them data or
        // category is null and the code below throws.
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        String appId = Crittercism.a().f();
        
        category = data.getString("category");
        
        String requestUrl = new String();
        String categoryUrl = new String();
        
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.setWebViewClient(new WebViewClient(){
    	    // Set on page start and cleared on finish; the timeout thread reads it after sleeping
    	    // to decide whether a load is still running.
    	    private boolean pageLoading = false;
	        
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
            	// Returning false lets the WebView load the URL itself; returning true means the
            	// URL was handed to another activity, or dropped if startActivity threw.
            	if (url != null && url.startsWith(i.a() + "/")) {
            		return false;
            	}
            	/* Pages outside the Crittercism site open in the browser. */
            	try {
            		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            	}
            	catch (Exception e) {
            	}
            	return true;
            }
            
            public void onPageFinished(WebView view, String url)
            {
            	// Any finished load closes the progress dialog shown at the end of onCreate.
            	pageLoading = false;
            	if(progressDialog != null && progressDialog.isShowing()) {
	            	progressDialog.hide();
	            	progressDialog.dismiss();
            	}
            	super.onPageFinished(view, url);
            }
            
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
            	pageLoading = true;
            	// Shows a timeout alert if the page is still loading after 10 seconds
	            final Runnable r = new Runnable() {
	            	public void run() {
	            		try {
	            			Thread.sleep(10000);
	            		}
	            		catch(InterruptedException ie) {
	            			;
	            		} catch(Exception ex) {
	            			String message = "Exception in onPageStarted: " + ex.getClass().getName();
	            		}
	            		
	            		// The flag is checked once at wake time, so any load still in progress
	            		// then, not only the one that started this timer, triggers the alert.
	            		if(pageLoading) {
			            	NewFeedbackCreateActivity.this.runOnUiThread(new Runnable() 
			        		
			        		{
			                    public void run() {
			                    	try {
				            			// The progress dialog may already be gone, so it is
				            			// checked before dismissing.
				            			if(progressDialog != null) {
				                			if(progressDialog.isShowing()) {
				                				progressDialog.hide();
				                			}
				                			progressDialog.dismiss();
				                		}
				                	
				                    	AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedbackCreateActivity.this);

										builder.setMessage("Connection timed out!  Please try again later.")
										       .setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
										           public void onClick(DialogInterface dialog, int id) {
										               dialog.cancel();
										               // Leaving through the timeout reports internetFail
										               // true with RESULT_CANCELED.
										               Intent returnIntent = buildResultIntent(true);
										               setResult(RESULT_CANCELED, returnIntent);		            		               
										               finish();
										           }
										       });
											
										alertDialog = builder.create();
				                    	alertDialog.show();
			                   		} catch(Exception e) {
			                		String message = "EXCEPTION in runOnUiThread: " + e.getClass().getName();
			                	}
			                }
		            	});
		            }
                }
            };

            // Each page start spawns its own sleeping thread so the ten-second wait never blocks
            // the UI thread.
            Thread r1 = new Thread(r);
            r1.start();
            
        }
        
        // A load error closes the progress dialog and offers only a way back to the app, reporting
        // internetFail true.
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
        	if(progressDialog != null) {
				progressDialog.dismiss();
			}
			
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedbackCreateActivity.this);
                
                builder.setMessage("Error loading page!  Please check that your device is connected to the Internet and try again later")
                       .setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                        	   dialog.cancel();
                        	   Intent returnIntent = buildResultIntent(true);
                        	   setResult(RESULT_CANCELED, returnIntent);		            		               
                        	   finish();
                           }
                       });
                
                NewFeedbackCreateActivity.this.alertDialog = builder.create();
                NewFeedbackCreateActivity.this.alertDialog.show(); 
            } 
            catch(Exception e) {
            	String message = "EXCEPTION IN onReceivedError: " + e.getClass().getName();
            	e.printStackTrace();
            }

        	super.onReceivedError(view, errorCode, description, failingUrl);
        }
        });
               
        // Example: "bug" gives baseUrl + "issue_add/" + appId + "?platform=android", and "idea"
        // gives baseUrl + "idea_add/?platform=android"; any other category leaves categoryUrl
        // empty, so the request goes to baseUrl itself.
        if(category.equals("bug")) {
        	requestUrl = baseUrl + "issue_add/" + appId;
        }
        else
        {
	        if(category.equals("idea")) {
	        	categoryUrl = "idea_add/";
	        }
	        else if(category.equals("question")) {
	        	categoryUrl = "question_add/";
	        }
	        
	        requestUrl = baseUrl + categoryUrl;
        }
        
        requestUrl += "?platform=android";
        
        // Registered before loadUrl so the page's script can call popupAlert and sendFeedback
        // through the name feedbackCreateInterface.
        webView.addJavascriptInterface(new NewFeedbackCreateJavascriptInterface(this), "feedbackCreateInterface");
        webView.loadUrl(requestUrl);
        setContentView(webView);
        
        // Shown after the load begins; onPageFinished, onReceivedError, the timeout and onPause
        // all close it.
        progressDialog = ProgressDialog.show(this, "", f.a(29), true);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Back finishes with RESULT_OK and internetFail false, carrying whatever feedbackData
        // holds; the event is still passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {  
    		Intent returnIntent = buildResultIntent(false);
        	NewFeedbackCreateActivity.this.setResult(Activity.RESULT_OK, returnIntent);
        	finish();
        }  
           
        return super.onKeyDown(keyCode, event);  
    }
    
	@Override
    protected void onPause()
    {
		// Closes any open dialog so none stays attached to the window once the activity leaves the
		// foreground, which also covers every finish() path.
		if(alertDialog != null) {
    		alertDialog.dismiss();
    	}
    	
    	if(progressDialog != null) {
    		if(progressDialog.isShowing()) {
    			progressDialog.hide();
    		}
    		progressDialog.dismiss();
    	}
    	
        super.onPause();
    }
}
