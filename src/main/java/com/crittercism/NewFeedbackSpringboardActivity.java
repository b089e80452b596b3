/*
 * Shows a feedback springboard page in a WebView and turns taps on its links into native screens.
 * onResume reads the app id from private preferences, falling back to Crittercism.a().f(). It then
 * builds a fresh WebView whose client tracks page loads and intercepts URLs, loads the springboard
 * page for that id and shows a progress dialog. onPause dismisses open dialogs and writes the app
 * id back. A child screen that returns cancelled finishes this activity, and the
 * returnedFromActivity flag stops onResume from rebuilding the page in that case.
 */
package com.crittercism;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crittercism.app.Crittercism;

import crittercism.android.f;
import crittercism.android.i;

public class NewFeedbackSpringboardActivity extends Activity {
    private static final String baseUrl = i.a();
    /**
     * The page URL is this prefix plus appId plus "?platform=android"; for appId "abc" that is
     * springboardUrl + "abc?platform=android".
     */
    private static final String springboardUrl = baseUrl + "/mobile/springboard/";
    private String appId = null;
    /**
     * Used both as the preferences file name and as the key prefix, so the stored key is prefsName
     * + "_appId".
     */
    private String prefsName = "com.crittercism.prefs.springboard";
    private WebView webView = null;
    private Exception loadException = null;
    /**
     * Set by a cancelled child result, checked by onResume and cleared again in onPause, so a
     * later ordinary pause and resume rebuilds the page.
     */
    private boolean returnedFromActivity = false;
    /**
     * Holds only the most recently created alert; onPause can dismiss just this one, and each new
     * alert replaces the reference.
     */
    private AlertDialog alertDialog = null;
    private ProgressDialog progressDialog = null;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String message = "onActivityResult() called. HASH = " + hashCode();
		// The request code is not checked; every child launch below uses 1. Any result other than
		// cancelled leaves the springboard open.
		if(resultCode == RESULT_CANCELED) {
			returnedFromActivity = true;
			NewFeedbackSpringboardActivity.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String message = "onCreate() called. HASH = " + hashCode();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String message = "KEY DOWN: " + Integer.toString(keyCode);
		boolean b = false;
		// Back first walks the WebView's own history; the default handling, which leaves the
		// activity, runs only when there is no page to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	@Override
	protected void onPause() {
		String message = "onPause() called. HASH = " + hashCode();
		
		if(returnedFromActivity) {
			returnedFromActivity = false;
		}
		
		if(alertDialog != null) {
			alertDialog.dismiss();
		}
		
		if(progressDialog != null) {
			// Hidden before dismissing, so an already hidden dialog is still released.
			if(progressDialog.isShowing()) progressDialog.hide();
			progressDialog.dismiss();
		}
		
        // Saves the id for the next onResume. Under the SharedPreferences contract a null value
        // removes the key, so the next read falls back to the default. Any failure is swallowed.
        try {
			SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			if(prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if(editor != null) {
					editor.putString(prefsName + "_appId", appId);
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.toString();
		}		

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		String message = "onResume() called. HASH = " + hashCode();
		
		// The activity is already finishing after a cancelled child result, so no page is built or
		// loaded.
		if(returnedFromActivity) {
			webView = null;
		} else {
			webView = new WebView(this);
	        
	        try {
				SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
				if(prefs != null) {
					// The stored id wins; the default is used only when the key is absent.
					appId = prefs.getString(prefsName + "_appId", Crittercism.a().f());
				}
			} catch (Exception e) {
				// Clearing appId sends control to the error branch below, which reports the kept
				// exception.
				appId = null;
				loadException = e;
			}
	        
	        if(appId != null) {
		        String appIdMessage = "App ID: " + appId;
		        
		        webView.setWebViewClient(new WebViewClient() {
		        	// Set by onPageStarted and cleared by onPageFinished; the timeout thread reads
		        	// it after sleeping.
		        	private boolean loading = false;
		        	
		        	@Override
		        	public void onPageFinished(WebView webView, String url) {
		        		loading = false;
			        	if ((progressDialog != null) && progressDialog.isShowing()) {
			        		progressDialog.hide();
			        		progressDialog.dismiss();
			        	}
			        	
		        		super.onPageFinished(webView, url);
		        	}
		        	
		        	@Override
		        	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		        		loading = true;
		        		// Shows a timeout dialog if the page is still loading after ten seconds
		        		Thread t = new Thread(new Runnable() {
		        			public void run() {
		        				try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									// Do nothing
								} catch (Exception e) {
									String errorMessage = "Exception in onPageStarted: " + e.getClass().getName();
								}
								
								if(loading) {
									// Dialogs must be built and shown on the UI thread, not on the
									// sleeping worker thread.
									runOnUiThread(new Runnable() {
										public void run() {
				        					try {
				        						if(progressDialog != null) {
				        							if(progressDialog.isShowing()) progressDialog.hide();
				        							progressDialog.dismiss();
				        						}
				        					
							        			AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedbackSpringboardActivity.this);
							        			
							        			builder.setMessage("Connection timed out!  Please try again later.")
							        				.setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
						        	    				public void onClick(DialogInterface dialog, int id) {
							        	    				dialog.cancel();
							        	    				NewFeedbackSpringboardActivity.this.finish();
							        	    			}
						        	    			});
							        			alertDialog = builder.create();
							        			
							        			alertDialog.show();
				        					} catch(Exception e) {
				        						String errorMessage = "EXCEPTION in runOnUiThread: " + e.getClass().getName();
				        					}
				        				}
				        			});
								}
		        			}
		        		});
						t.start();
	        		}
	        		
	        		@Override
	        		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
	        			// The progress dialog goes away at once; the alert's button then closes
	        			// the activity.
	        			if(progressDialog != null) progressDialog.dismiss();
	        			runOnUiThread(new Runnable() {
	        				public void run() {
	        					try {
		        					AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedbackSpringboardActivity.this);
		        					builder.setMessage("Failed to load Forum page.  Please make sure you are connected to the Internet, and try again later.")
		        			    	.setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
		        	    				public void onClick(DialogInterface dialog, int id) {
		        	    					dialog.cancel();
		        	    					NewFeedbackSpringboardActivity.this.finish();
		        	    				}
		        	    			});
		        					alertDialog = builder.create();
		        					alertDialog.setOwnerActivity(NewFeedbackSpringboardActivity.this);
		        			    
		        					alertDialog.show();
	        					} catch (Exception e) {
	        						String errorMessage = "EXCEPTION IN onReceivedError: " + e.getClass().getName();
	        						e.printStackTrace();
	        					}
	        				}
	        			});
	        			
	        			super.onReceivedError(webView, errorCode, description, failingUrl);
	        		}
		        	
	        		@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// True keeps the WebView from loading any URL matched below; only
						// unmatched URLs get the default handling.
						boolean b = true;
						
						// Substring checks run in order and the first match wins. Example: with
						// appId "abc", ".../mobile/ideas/abc" opens the question list with
						// category "idea".
						if(url.contains("/mobile/issues/" + appId)) {
							Intent intent = new Intent(NewFeedbackSpringboardActivity.this, NewFeedbackIssueListActivity.class);
							intent.putExtra("feedbackCategory", "bug");
							// All three list screens are started for result, so cancelling one of
							// them also finishes the springboard through onActivityResult.
							startActivityForResult(intent, 1);
						} else if(url.contains("/mobile/ideas/" + appId)) {
							Intent intent = new Intent(NewFeedbackSpringboardActivity.this, NewFeedbackQuestionListActivity.class);
							intent.putExtra("feedbackCategory", "idea");
							startActivityForResult(intent, 1);
						} else if(url.contains("/mobile/questions/" + appId)) {
							Intent intent = new Intent(NewFeedbackSpringboardActivity.this, NewFeedbackQuestionListActivity.class);
							intent.putExtra("feedbackCategory", "question");
							startActivityForResult(intent, 1);
						} else if(url.contains("/mobile/love/" + appId)) {
							Exception ex = null;
							try {
								Intent intent = null;
								
								if(!Crittercism.b()) {
									intent = new Intent(Intent.ACTION_VIEW, 
											Uri.parse("market://details?id=" + Crittercism.a().e()));
								} else {
									intent = new Intent(Intent.ACTION_VIEW, 
											Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + Crittercism.a().e()));								
								}
								
								// The intent is started only when Crittercism.a().a(intent)
								// returns true; otherwise an explanatory alert is shown instead.
								if(Crittercism.a().a(intent)) {
									NewFeedbackSpringboardActivity.this.startActivity(intent);
								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedbackSpringboardActivity.this);
							    			builder.setMessage("Oops!  This feature is not available for this app.  Feel free to share your thoughts on the Android Market!")
							    			
											.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							    				public void onClick(DialogInterface dialog, int id) {
							    					dialog.cancel();
							    				}
							    			});
											alertDialog = builder.create();
							    			alertDialog.setOwnerActivity(NewFeedbackSpringboardActivity.this);
							    			
							    			alertDialog.show();
										}
									});
								}
							} catch (Exception e) {
								// The exception is kept so it can be passed to Crittercism.a().a
								// after the error alert is queued.
								ex = e;
								String errorMessage = "EXCEPTION with Love button: " + e.getClass().getName();
								runOnUiThread(new Runnable() {
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedbackSpringboardActivity.this);
						    			builder.setMessage("Oops!  There was an error loading this feature!")
						    			
										.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						    				public void onClick(DialogInterface dialog, int id) {
						    					dialog.cancel();
						    				}
						    			});
										alertDialog = builder.create();
						    			alertDialog.show();
									}
								});
							}
							if(ex != null) {
								try {
									// A failure while reporting is ignored so the URL callback
									// still returns normally.
									Crittercism.a().a(ex);								
								} catch (Exception e) {}
							}

						} else if(url.contains("/mobile/about/" + appId)) {
				        	// About is opened with startActivity rather than for result, so
				        	// returning from it does not finish the springboard.
				        	Intent intent = new Intent(NewFeedbackSpringboardActivity.this, NotificationActivity.class);
				        	intent.putExtra("com.crittercism.about_us", true);
				        	NewFeedbackSpringboardActivity.this.startActivity(intent);						
						} else {
							b = super.shouldOverrideUrlLoading(view, url);
						}
						
						return b;
					}

				});
		        
		        WebSettings webSettings = webView.getSettings();
		        // JavaScript is switched on before the load, so the page's scripts run from the
		        // first request.
		        webSettings.setJavaScriptEnabled(true);
		        
		        String s = "loading url: " + springboardUrl + appId + "?platform=android";
		        
		        webView.loadUrl(springboardUrl + appId + "?platform=android");
		        // The progress dialog is created after loadUrl, but the page callbacks run later
		        // on this same UI thread, so they find progressDialog already set.
		        setContentView(webView);
		        
		        progressDialog = ProgressDialog.show(NewFeedbackSpringboardActivity.this, "", f.a(29), true);
	        } else {
	        	// Reporting runs off the UI thread. When appId is absent without an exception,
	        	// loadException is null and nothing is reported.
	        	Thread t = new Thread(new Runnable() {
        			public void run() {
        				if(loadException != null) {
        					try {
        						Crittercism.a().a(loadException);
        					} catch (Exception e) {}
        				}
        			}
        		});
				t.start();
				
				// No page is loaded here; pressing OK closes the activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("An error occurred while loading the Forum Springboard page.")
			    	.setNeutralButton("OK", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {
	    					dialog.cancel();
	    					NewFeedbackSpringboardActivity.this.finish();
	    				}
	    			});
				alertDialog = builder.create();
	    			
				alertDialog.show();
	        }
		}
	}
}
