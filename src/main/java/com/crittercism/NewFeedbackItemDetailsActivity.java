/*
 * Shows one feedback item's thread page in a full-screen WebView, sends the user's votes, flags
 * and comments to the server, and hands the collected changes back to the activity that started
 * it. Every server call runs through SubmitTask, which does the request off the UI thread and
 * returns a JSON envelope of success, requestObject and responseObject to
 * onSubmissionTaskComplete. That method compares the request URL with known endpoints to update
 * the vote, flag and comment fields or to load the page. Pressing Back either reloads the thread
 * from a reply page or sends a closing request, and the activity finishes only when that request
 * completes, whether it succeeds or fails. State survives recreation through onSaveInstanceState,
 * which first forces any pending task to finish.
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
import android.widget.RelativeLayout;

import com.crittercism.app.Crittercism;

import crittercism.android.l;
import crittercism.android.p;

import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFeedbackItemDetailsActivity extends Activity {
    /**
     * Computed once when the class loads; it builds thread URLs and decides which links stay
     * inside the WebView.
     */
    private static final String baseUrl = crittercism.android.i.a();
    private static final String threadUrl = baseUrl + "/mobile/thread/";
    private l feedbackItem = null;
    private WebView webView = null;
    /**
     * Flips on every successful vote, so an odd number of votes leaves it true and an even number
     * leaves it false.
     */
    private boolean toggleSwitchHasChanged = false;
    /**
     * Sent as 1/0 in the page URL but returned to the parent as 1/-1.
     */
    private boolean votedUp = false;
    private boolean flagged = false;
    private boolean userPressedFlag = false;
    /**
     * Local copies of comments that were posted successfully; they are returned to the parent and
     * kept across recreation as a JSON string.
     */
    private JSONArray userComments = new JSONArray();    
    private String comment = new String();
    /**
     * Holds only the most recent task; a new action replaces the reference, and
     * onSubmissionTaskComplete clears it.
     */
    private SubmitTask submissionTask = null;
    /**
     * Set by the JavaScript bridge when the page opens its reply form and cleared when a comment
     * is sent; onKeyDown reads it to choose what Back does.
     */
    private boolean onReplyPage = false;
    private String voteData = new String();
    private boolean internetFail = false;
    private AlertDialog alertDialog = null;
    /**
     * Feedback object returned by the closing request; buildResultIntent uses it once and then
     * clears it.
     */
    private JSONObject feedback = null;
    private ProgressDialog progressDialog = null; 
    /**
     * URL of the last thread-page request; onSubmissionTaskComplete compares results against it to
     * recognise page loads.
     */
    private String requestUrl = new String();

    /**
     * With backToApp true the button cancels the result and finishes; with false the OK button
     * reloads the thread page. Both store the dialog so onPause can dismiss it.
     */
    private void showAlert(final boolean backToApp, final String message) {
        if (backToApp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
            .setNeutralButton("Back to App",
            new DialogInterface.OnClickListener() {
                public final void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                    // Even on cancel, the parent still receives the user's changes, with the
                    // "internetFail" extra set to true.
                    Intent resultIntent = buildResultIntent(true);
                    setResult(Activity.RESULT_CANCELED, resultIntent);
                    finish();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
            .setNeutralButton("OK",
            new DialogInterface.OnClickListener() {
                public final void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                    sendRequest();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }
    
    /**
     * Packages up some user data and builds an Intent to return to the parent
     * Activity.
     * @param internetFail stored in the Intent as the "internetFail" extra.
     * @return reference to an Intent object which will be returned to the parent
     *         Activity of this Activity.
     */
    private Intent buildResultIntent(boolean internetFail) {
        Intent intent = new Intent();
        JSONObject userChanges = new JSONObject();
        
        try {
            // A JSONException on any put stops filling at that key, and the partial object is
            // still sent.
            userChanges.put("feedbackId", feedbackItem.j());
            userChanges.put("feedbackTitle", feedbackItem.d());
            userChanges.put("toggleSwitchHasChanged", toggleSwitchHasChanged);
            userChanges.put("votedUp", (votedUp ? 1 : -1));
            userChanges.put("userPressedFlag", userPressedFlag);
            userChanges.put("itemFlagged", (flagged ? 1 : 0));
            
            // The key is left out entirely when no comment was posted.
            if (userComments.length() > 0) {
                userChanges.put("userComments", userComments);
            }
            
            if (feedback != null) {
                userChanges.put("feedback", feedback);
                // Cleared after copying so a later result Intent does not carry the same feedback
                // again.
                feedback = null;
            }
        }
        catch (JSONException e) {}
        
        intent.putExtra("activity", "NewFeedbackItemDetailsActivity");
        intent.putExtra("userChanges", userChanges.toString());
        intent.putExtra("internetFail", internetFail);
        
        return intent;
    }
    
    /**
     * Requests the thread page of the current feedback item; the result is
     * shown in the WebView once the SubmitTask completes.
     */
    private void sendRequest() {
        // An empty id blocks every request and shows the Back to App alert instead.
        if (!feedbackItem.j().equals("")) {
            JSONObject data = new JSONObject();
            requestUrl = threadUrl + feedbackItem.c()+"?fid="+feedbackItem.j()+"&platform=android";
            // For example, with votedUp true and flagged false the URL ends
            // "?fid=<id>&platform=android&votedUp=1&itemFlagged=0".
            requestUrl += (votedUp ? "&votedUp=1" : "&votedUp=0");
            requestUrl += (flagged ? "&itemFlagged=1" : "&itemFlagged=0");
            // A page request sends no body fields; everything it needs is in the query string.
            JSONObject requestData = new JSONObject();
            
            try {
                data.put("requestUrl", requestUrl);
                data.put("requestData", requestData);
                // The stored requestUrl is what the completion handler later matches to load the
                // returned HTML.
                submissionTask = new SubmitTask(data);
                submissionTask.execute();
            } catch (JSONException e2) {
                String debugString = "uhhhhhh, we got an exception here: " +
                                     e2.getClass().getName();
            } catch (Exception e1) {
                String debugString = "uhhhhhh, we got an exception here: " +
                                     e1.getClass().getName();
            }
        }
        else {
            internetFail = true;
            showAlert(internetFail, "Invalid feedback item!");
        }
    }
    
    /**
     * @return the alertDialog
     */
    public final AlertDialog getAlertDialog() {
        return alertDialog;
    }

    /**
     * @param alertDialog the alertDialog to set
     */
    public final void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    /**
     * @param submissionTask reference to a SubmitTask
     */
    public final void setSubmissionTask(SubmitTask submissionTask) {
        this.submissionTask = submissionTask;
    }
    
    /**
     * @param comment the comment to set
     */
    public final void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Receives data from a completed asynchronous Crittercism transaction.  
     * Decides what to do based on success of transaction and what type of 
     * Crittercism request it was.
     * @param data result of asynchronous Crittercism transaction.
     * @param ex exception object.
     * @param wasCanceled true if task was canceled. 
     */
    public final void onSubmissionTaskComplete(JSONObject data, Exception ex, boolean wasCanceled) {            
        String debugString = "entering onSubmissionTaskComplete.  TASK CANCELED = "+
                              (wasCanceled ? "true" : "false");
        // Cleared first so branches below, such as sendRequest after a comment, can start a new
        // task.
        submissionTask = null;
    
        boolean submissionSuccessful;
        JSONObject requestObject = new JSONObject();
        JSONObject requestData = new JSONObject();
        // This local shadows the field; the field is reached explicitly as this.requestUrl below.
        String requestUrl = new String(); 
        JSONObject responseObject = new JSONObject();
        

        try {
            // Missing keys fall back to defaults: no "success" means failure, and absent objects
            // stay empty, so no URL branch matches.
            if (data.has("success")) {
                submissionSuccessful = data.getBoolean("success");
            }
            else {
                submissionSuccessful = false;   
            }
            
            if (data.has("requestObject")) {
                requestObject = data.getJSONObject("requestObject");
            }
            
            if (requestObject.has("requestUrl")) {
                requestUrl = requestObject.getString("requestUrl");
            }
            
            if (requestObject.has("requestData")) {
                requestData = requestObject.getJSONObject("requestData");
            }
            
            if (data.has("responseObject")) {
                responseObject = data.getJSONObject("responseObject");
            }
        }
        catch (JSONException e) {
            // A malformed envelope is treated as an unsuccessful request with an empty URL.
            submissionSuccessful = false;
            requestObject = new JSONObject();
            requestUrl = new String();
            requestData = new JSONObject();
            responseObject = new JSONObject();
        }
        
        // Three cases follow: success with no exception, any exception, and a server reply that
        // did not succeed.
        if (ex == null && submissionSuccessful) {
            if (requestUrl.equals(
                crittercism.android.f.d.g)) {
                /* this was a comment being posted, so reload webpage
                   and update the user's comments.
                 */
                
                JSONObject userComment = new JSONObject();
                try {
                    // The comment is rebuilt from the request that was sent, with the current time
                    // in milliseconds as its id, because the server reply is not used here.
                    userComment.put("comment", requestData.getString("comment"));
                    userComment.put("created_by_admin", 0);
                    userComment.put("id", (new Date()).getTime());
                    userComment.put("uid", Crittercism.a().g());
                    userComment.put("username", Crittercism.a().h());
                        
                    userComments.put(userComment);
                }
                catch (Exception e) {}
                                    
                // Reloads the thread so the new comment appears on the page.
                sendRequest();
            }
            else if (requestUrl.equals(
                crittercism.android.f.d.i_2)) {
                /* this was a flag on an item */   
                flagged = true;
                // Both are only ever set to true here; no branch clears a flag.
                userPressedFlag = true;
            }
            else if (requestUrl.equals(
                crittercism.android.f.d.e)) {
                try {   
                    /* user has voted up or down on this item */
                    if (requestData.getInt("vote") == 1) {
                        // Vote 1 means up; any other value, such as the -1 from toggleVote, means
                        // down.
                        votedUp = true;
                    }
                    else {
                        votedUp = false;
                    }
                    /**
                        This value is passed back to the parent Activity in the result Intent.
                     */ 
                    debugString = "BEFORE toggleSwitchHasChanged = "+(toggleSwitchHasChanged ? "true" : "false");
                    // Example: starting false, voting up gives true, then voting down gives false
                    // again.
                    toggleSwitchHasChanged = !toggleSwitchHasChanged;
                    debugString = "AFTER  toggleSwitchHasChanged = "+(toggleSwitchHasChanged ? "true" : "false");           
                }
                catch (Exception e) {}
            }
            else if (requestUrl.equals(
                crittercism.android.f.d.h)) {
                /* this is the response to the request sent when leaving the activity;
                 * pass the returned feedback data to the parent Activity and finish.
                 */
                
                try {
                    if (responseObject.has("feedback")) {
                        feedback = responseObject.getJSONObject("feedback");
                    }
                }
                catch (Exception e) {}
                
                // Reached only for the closing request sent from onKeyDown; the server's feedback,
                // if any, is packed into the result.
                setResult(Activity.RESULT_OK, buildResultIntent(false));
                
                finish();
            }
            else if (requestUrl.equals(this.requestUrl)) {
                /* this was a request for a webpage to display, so load up the data
                 * returned by the SubmitTask and post it in the WebView.
                 */
                
                try {
                    // The progress dialog is closed here as well as in onPageFinished, because
                    // loading data may not finish normally.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        
                        progressDialog.dismiss();
                    }
                    
                    if (responseObject.has("html_data")) {
                        String html = responseObject.getString("html_data");
                        // Using the request URL as base makes relative links resolve under
                        // baseUrl, so shouldOverrideUrlLoading keeps them inside the WebView.
                        webView.loadDataWithBaseURL(requestUrl, html, "text/html", "UTF-8", null);
                    }
                }
                catch (Exception e) {}
            }
        }
        else if (ex != null) {
            /** If the request sent on leaving failed, return to the parent Activity
                without showing an error.
             */
            
            debugString = "ex not NULL.  ex = "+ex.getClass().getName();
            if (requestUrl.equals(
                crittercism.android.f.d.h)) {
                // A failed closing request still leaves with RESULT_OK, just without server
                // feedback.
                feedback = null;
                setResult(Activity.RESULT_OK, buildResultIntent(false));
                finish();
            }
            else  {
                debugString = "EXCEPTION sending data: "+ex.getClass().getName();
                // Reset before classifying, so a stale true from an earlier failure does not pick
                // the wrong alert.
                internetFail = false;

                /* connection failures are shown to the user; any other exception
                   is passed to Crittercism on a background thread. */
                if (ex instanceof p) {
                    // Connection errors get the Back to App alert; other exceptions get an OK
                    // alert whose button reloads the thread page, not the failed action.
                    internetFail = true;
                }
                else if (ex instanceof IOException) {
                    internetFail = true;
                }
                else {
                    // Reporting runs on its own thread so this callback does not wait on it.
                    new Thread(new ExceptionReporter(ex)).start();
                }
        
                // The Runnable reads internetFail when it runs, not when it is posted.
                runOnUiThread(new Runnable() {
                    public final void run() {
                        showAlert(internetFail, (internetFail ? 
                            "Error sending data!  Please check that your device is connected to the"+
                            " Internet and try again later" : "Error sending data!  Please try "+
                            "again later"));
                    }
                });
            }
        }
        else {
            /** The request did not succeed: leave on the closing request, otherwise
             *  report that the feedback item no longer exists.
             */
            try {
                if (requestUrl.equals(
                    crittercism.android.f.d.h)) {
                    feedback = null;
                    // An unsuccessful closing request also finishes, so Back always leaves once
                    // its request completes.
                    setResult(Activity.RESULT_OK, buildResultIntent(false));
                    finish();
                }
                else if (requestUrl.equals(this.requestUrl) ||
                    (responseObject.has("deleted") && responseObject.getInt("deleted") == 1)) {
                    // Triggers when the page load itself fails or the server marks the item
                    // deleted; other failed votes, flags or comments show nothing.
                    internetFail = true;
                    showAlert(internetFail, "This feedback item no longer exists.");
                }
            }
            catch (Exception e) {
                debugString = "exception in onSubmissionTaskComplete: "+e.getClass().getName();
            }
        }
    }

    /**
     * @param onReplyPage the onReplyPage to set
     */
    public final void setOnReplyPage(boolean onReplyPage) {
        this.onReplyPage = onReplyPage;
    }

    /**
     * @return the comment
     */
    public final String getComment() {
        return comment;
    }

    /**
     * @param voteData the voteData to set
     */
    public final void setVoteData(String voteData) {
        this.voteData = voteData;
    }

    /**
     * @return the voteData
     */
    public final String getVoteData() {
        return voteData;
    }

    /**
     * @return the feedbackItem
     */
    public final l getFeedbackItem() {
        return feedbackItem;
    }
    
    /**
     * @return the submissionTask
     */
    public final SubmitTask getSubmissionTask() {
        return submissionTask;
    }
    
    /** Called when the activity is first created. */
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must carry a "feedbackitem" parcelable, and on a fresh start a "userInfo" JSON
        // string.
        Bundle extras = getIntent().getExtras();
        webView = new WebView(this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        feedbackItem = (l)(extras.getParcelable("feedbackitem"));
        JSONObject feedbackData = new JSONObject();
        // Saved state takes priority over the launch extras, so changes made before recreation are
        // not overwritten.
        if (savedInstanceState != null) {
            
            
            /* The keys match the ones written in onSaveInstanceState. */
            
            flagged = savedInstanceState.getBoolean("flagged", false);
            votedUp = savedInstanceState.getBoolean("votedUp", false);
            toggleSwitchHasChanged = savedInstanceState.getBoolean("toggleSwitchHasChanged", false);
            userPressedFlag = savedInstanceState.getBoolean("userPressedFlag", false);
            
            String debugString = "this.flagged: "+(flagged ? "true" : "false");
            debugString = "this.votedUp: "+(votedUp ? "true" : "false");
            debugString = "this.toggleSwitchHasChanged: "+(toggleSwitchHasChanged ? "true" : "false");
            debugString = "this.userPressedFlag: "+(userPressedFlag ? "true" : "false");
            
            try {
                String userCommentsString = savedInstanceState.getString("userCommentsString");
                if (userCommentsString != null) {
                    // Unparseable or missing saved comments become an empty array.
                    userComments = new JSONArray(userCommentsString);
                }
                else {
                    userComments = new JSONArray();
                }
                debugString = "this.userComments: "+userComments.toString();
            }
            catch (JSONException e) {
                userComments = new JSONArray();
                debugString = "this.userComments: "+userComments.toString();
            }
            savedInstanceState.clear();
        }
        else {
            try {
                // Only a value of exactly 1 sets a flag; missing or other values leave it false,
                // and a JSONException keeps the defaults.
                JSONObject userData = new JSONObject(extras.getString("userInfo"));
                if (userData.has("votedUp")) {
                    if (userData.getInt("votedUp") == 1) {
                        votedUp = true;
                    }
                }
                if (userData.has("itemFlagged")) {
                    if (userData.getInt("itemFlagged") == 1) {
                        flagged = true;
                    }
                }
            }
            catch (JSONException e) {}            
        }
        
        // JavaScript must be on for the page to call the "feedbackInterface" bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Shared between the page callbacks and the timeout thread: true from page start until
            // page finish.
            private boolean pageLoading = false;
            
            @Override
            public void onPageFinished(WebView view, String url) {
                /* Dismiss the progress dialog once the WebPage has been completely rendered. */
                pageLoading = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                }
                
                super.onPageFinished(view, url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start launches a separate 10-second timer; the flag is shared, so a
                // timer sees the state of whichever page loaded last.
                pageLoading = true;
                
                (new Thread(new Runnable() {
                    public final void run() {
                        try {
                            //WebPage loading times out after 10 seconds
                            Thread.sleep(10000L);
                        }
                        catch (InterruptedException e1) {}
                        catch (Exception e2) {
                            String debugString = "Exception in onPageStarted: "+e2.getClass().getName();
                        }
                        
                        // Example: a page that starts and has not finished 10 seconds later gets
                        // the "Connection timed out" alert with Back to App.
                        if (pageLoading) {
                            // Dialogs must be handled on the UI thread, not on the timer thread.
                            runOnUiThread(new Runnable() {
                                public final void run() {
                                    try {
                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.hide();
                                            }
                                            
                                            progressDialog.dismiss();
                                        }
                                            
                                        showAlert(true, "Connection timed out!  Please try again later.");
                                    }
                                    catch (Exception e) {
                                        String debugString = "EXCEPTION in runOnUiThread: "+e.getClass().getName();
                                    }
                                }
                            });
                        }
                    }
                })).start();
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error closes the progress dialog and offers only the way back to the app.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                try {
                    showAlert(true, "Error loading page!  Please check that your device is connected to"+
                        " the Internet and try again later");
                }
                catch (Exception e) {
                    String debugString = "EXCEPTION IN onReceivedError: "+e.getClass().getName();
                    e.printStackTrace();
                }
                
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL; only links under baseUrl
                // use the default handling.
                boolean retVal = true;
                if (url.contains("/mobile/about")) {
                    
                    Intent intent = new Intent(NewFeedbackItemDetailsActivity.this,
                                               NotificationActivity.class);
                    // The about page opens in NotificationActivity and is not shown in the
                    // WebView.
                    intent.putExtra("com.crittercism.about_us", true);
                    startActivity(intent);
                }
                else if (url.equals(baseUrl) || url.startsWith(baseUrl + "/")) {
                    // A URL equal to baseUrl or under baseUrl + "/" loads in place; a URL on any
                    // other host goes to the system browser below.
                    retVal = super.shouldOverrideUrlLoading(view, url);
                }
                else {
                    /* Pages outside the Crittercism site open in the browser. */
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (Exception e) {
                        String debugString = "EXCEPTION IN shouldOverrideUrlLoading: "+e.getClass().getName();
                    }
                }
                
                return retVal;
            }
        });
        // The page calls these methods on a WebView thread, which is why the bridge posts its work
        // to the UI thread.
        webView.addJavascriptInterface(new NewFeedbackItemDetailsJavascriptInterface(this),
                                       "feedbackInterface");
        setContentView(webView);

        // Shown before the first request; page finish, a page error, the timeout, a loaded
        // response or onPause dismisses it.
        progressDialog = ProgressDialog.show(this, "", crittercism.android.f.a(29), true);
        sendRequest();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String debugString = "KEY DOWN: "+Integer.toString(keyCode);
        
        boolean retVal = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            debugString = "this.webView.canGoBack() = "+(webView.canGoBack() ? "TRUE" : "FALSE");
            debugString = "this.onReplyPage = "+(onReplyPage ? "TRUE" : "FALSE");
            
            // From the reply form, Back reloads the thread page instead of leaving.
            if (webView.canGoBack() && onReplyPage) {
                sendRequest();
                onReplyPage = false;
            }
            else {
                // Request the feedback item's data; the activity finishes once
                // the response has been handled in onSubmissionTaskComplete.

                JSONObject requestData = new JSONObject();
                // Otherwise it sends the closing request for this item and does not finish yet.
                String requestUrl = crittercism.android.f.d.h;
                JSONObject data = new JSONObject();
                try {
                    requestData.put("feedback_id", feedbackItem.j());
                    data.put("requestUrl", requestUrl);
                    data.put("requestData", requestData);
                }
                catch (JSONException e1) {
                    // If building the envelope fails, an empty request is still sent.
                    data = new JSONObject();
                    requestData = new JSONObject();
                }
                
                submissionTask = new SubmitTask(data);
                submissionTask.execute();
                
                // Returning false means the key is not consumed, but the activity waits for the
                // task; each further Back press starts another closing request.
                retVal = false;
            }
        }
        else {
            retVal = super.onKeyDown(keyCode, event);
        }
        
        return retVal;
    }
    
    @Override
    protected void onPause() {
        // Dismissing here keeps open dialogs from outliving the activity's window.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
            progressDialog.dismiss();
        }
        
        super.onPause();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        /* If a SubmitTask is pending, wait for its result, cancel it and
           handle the result here.
         */
        if (submissionTask != null) {
            JSONObject returnObject = new JSONObject();
            String debugString;
            try {
                // get() blocks the UI thread until the background request finishes; if it throws,
                // the empty object is handled as a failure.
                returnObject = submissionTask.get();
                debugString = "returnObject = "+returnObject.toString();
            }
            catch (Exception e) {
                debugString = "EXCEPTION IN GETTING TASK: "+e.getClass().getName();
            }
            // Cancelling marks the task so AsyncTask runs the empty onCancelled instead of
            // onPostExecute, so this call is the only one that handles the result.
            submissionTask.cancel(true);
            onSubmissionTaskComplete(returnObject, submissionTask.getException(), true);
        }
        
        // These keys must match the ones onCreate reads back.
        outState.putBoolean("flagged", flagged);
        outState.putBoolean("votedUp", votedUp);
        outState.putBoolean("userPressedFlag", userPressedFlag);
        outState.putBoolean("toggleSwitchHasChanged", toggleSwitchHasChanged);
        outState.putString("userCommentsString", userComments.toString());
    }
    
    /** The SubmitTask class faciliates asynchronous (background) communication
        with Crittercism's servers.
     */
    public final class SubmitTask extends AsyncTask<Void, Integer, JSONObject> {
        /**
         * Set on the background thread and read in onPostExecute after the task finishes.
         */
        private Exception exception = null;
        private JSONObject request = new JSONObject();

        public SubmitTask(JSONObject requestData) {
            request = requestData;
        }
        
        private JSONObject buildResult() {
            boolean wasSuccessful = false;
            JSONObject API_ResponseObject = new JSONObject();
            
            try {
                // A null reply counts as unsuccessful without an exception, which reaches the "no
                // longer exists" path only for page loads.
                API_ResponseObject = Crittercism.a().a(request);
                if (API_ResponseObject != null && API_ResponseObject.has("success") &&
                    API_ResponseObject.getInt("success") == 1) {
                    wasSuccessful = true;
                }
            }
            /* Any failure is kept and handed to onSubmissionTaskComplete. */
            catch (Exception e1) {
                exception = e1;
                wasSuccessful = false;
            }
            
            JSONObject data = new JSONObject();
            try {
                // The envelope keys are the ones onSubmissionTaskComplete reads; the original
                // request is echoed back so the handler can tell which action completed.
                data.put("success", wasSuccessful);
                data.put("requestObject", request);
                data.put("responseObject", API_ResponseObject);
            }
            catch (Exception e) {}
            
            return data;
        }
        
        public final Exception getException() {
            return exception;
        }
    
        @Override
        public final void onPreExecute() {}
        
        @Override
        protected final JSONObject doInBackground(Void... e) {
            return buildResult();
        }
        
        @Override
        public final void onPostExecute(JSONObject result) {
            // Runs on the UI thread, so the handler can update views and dialogs directly.
            onSubmissionTaskComplete(result, exception, false);
        }
        
        @Override
        protected final void onCancelled() {

        }
    }
    
    /** ExceptionReporter passes an exception to Crittercism on a
        background thread.
    */
    final class ExceptionReporter implements Runnable {
        Exception exception = null;
        
        public ExceptionReporter(Exception ex) {
            exception = ex;
        }
        
        public final void run() {
            try {
                // Any failure while reporting is discarded.
                Crittercism.a().a(exception);
            }
            catch (Exception e) {}
        }
    }
}
