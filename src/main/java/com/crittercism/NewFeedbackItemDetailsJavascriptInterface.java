/*
 * Bridge that the thread page calls through the "feedbackInterface" name to act on the current
 * feedback item. Most actions post a Runnable to the activity's UI thread that builds an envelope
 * with requestUrl and requestData, keyed by the item's feedback_id, and then stores and executes a
 * new SubmitTask on the activity, so results arrive in onSubmissionTaskComplete. goToReplyPage and
 * sendComment keep the activity's onReplyPage flag in step, and onKeyDown reads it. The context is
 * cast to NewFeedbackItemDetailsActivity throughout, so it must be that activity.
 */
package com.crittercism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

public class NewFeedbackItemDetailsJavascriptInterface {

    // To be assigned a reference to the context passed in from the
    // NewFeedbackItemDetailsActivity
    
    private Context context = null;
    
    public NewFeedbackItemDetailsJavascriptInterface(Context context)
    {
        // Every method casts this context, so it must be a NewFeedbackItemDetailsActivity.
        this.context = context; 
    }
    
    /**
     * Sends a flag request; on success the handler sets both flagged and userPressedFlag, and any
     * error while building or starting it is discarded.
     */
    public void flagItem() {
        ((Activity)context).runOnUiThread(new Runnable() {
            public final void run() {
                try {
                    String requestUrl = crittercism.android.f.d.i_2;
                    JSONObject requestData = new JSONObject();
                    requestData.put("feedback_id", (((NewFeedbackItemDetailsActivity)context).
                        getFeedbackItem().j()));
                    JSONObject data = new JSONObject();
                    data.put("requestUrl", requestUrl);
                    data.put("requestData", requestData);
                    ((NewFeedbackItemDetailsActivity)context).setSubmissionTask((((NewFeedbackItemDetailsActivity)context).
                        new SubmitTask(data)));
                    ((NewFeedbackItemDetailsActivity)context).getSubmissionTask().execute();
                }
                catch (Exception e) {}
            }
        });
    }
    
    /**
     * Only sets the flag, with no UI-thread post, so Back from the reply form reloads the thread
     * page.
     */
    public void goToReplyPage() {
        ((NewFeedbackItemDetailsActivity)context).setOnReplyPage(true);
    }
    
    /**
     * The dialog is registered with the activity so onPause can dismiss it.
     */
    public void popupAlert() {
        ((Activity)context).runOnUiThread(new Runnable() {
            public final void run() {
               AlertDialog.Builder builder = new AlertDialog.Builder(context);
               builder.setMessage("Please provide a comment before submitting.").setNeutralButton("OK",
               new DialogInterface.OnClickListener() {
                   public final void onClick(final DialogInterface dialog, final int id) {
                       dialog.cancel();
                   }
               });
               ((NewFeedbackItemDetailsActivity)context).setAlertDialog(builder.create());
               ((NewFeedbackItemDetailsActivity)context).getAlertDialog().show();
            }
        });
    }
    
    /**
     * The comment is stored on the activity first, and the posted Runnable reads it back when it
     * runs.
     */
    public void sendComment(String comment) {
        ((NewFeedbackItemDetailsActivity)context).setComment(comment);
        ((NewFeedbackItemDetailsActivity)context).setOnReplyPage(false);
        String debugString = "COMMENT: "+comment;
        
        ((Activity)context).runOnUiThread(new Runnable() {
            public final void run() {
                // If a put fails, the envelope is sent anyway with whatever fields it holds.
                JSONObject data = new JSONObject();
                JSONObject requestData = new JSONObject();
                
                try {
                    requestData.put("comment", (((NewFeedbackItemDetailsActivity)context).
                        getComment()));
                    requestData.put("feedback_id", (((NewFeedbackItemDetailsActivity)context).
                        getFeedbackItem().j()));
                    data.put("requestUrl", crittercism.android.f.d.g);
                    data.put("requestData", requestData);
                }
                catch (Exception e) {}
                
                ((NewFeedbackItemDetailsActivity)context).setSubmissionTask((((NewFeedbackItemDetailsActivity)context).
                    new SubmitTask(data)));
                ((NewFeedbackItemDetailsActivity)context).getSubmissionTask().execute();
            }
        });
    }
    
    /**
     * Callable from the page but does nothing.
     */
    public void toastAlert() {}
    
    /**
     * voteData must be a JSON string with a boolean "toggle"; for example {"toggle":true} sends
     * vote 1 and {"toggle":false} sends vote -1, while malformed input sends nothing.
     */
    public void toggleVote(String voteData) {
        ((NewFeedbackItemDetailsActivity)context).setVoteData(voteData);
        ((Activity)context).runOnUiThread(new Runnable() {
            public final void run() {
                try {
                    JSONObject voteData = new JSONObject(((NewFeedbackItemDetailsActivity)context).
                        getVoteData());
                    boolean isVoteUp = voteData.getBoolean("toggle");
                
                    String debugString = "has "+((NewFeedbackItemDetailsActivity)context).getFeedbackItem().f()+" too?"+
                                          " "+(isVoteUp ? "True." : "False.");
                    
                    String requestUrl = crittercism.android.f.d.e;
                    JSONObject requestData = new JSONObject();
                    requestData.put("feedback_id", (((NewFeedbackItemDetailsActivity)context).
                        getFeedbackItem().j()));
                    requestData.put("vote", (isVoteUp ? 1 : -1));
                    JSONObject data = new JSONObject();
                    data.put("requestUrl", requestUrl);
                    data.put("requestData", requestData);
                    ((NewFeedbackItemDetailsActivity)context).setSubmissionTask((((NewFeedbackItemDetailsActivity)context).
                        new SubmitTask(data)));
                    ((NewFeedbackItemDetailsActivity)context).getSubmissionTask().execute();
                }
                catch (Exception e) {}
            }
        });
    }
}
