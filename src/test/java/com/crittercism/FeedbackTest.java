/*
 * Drives the question list, create form and item details activities under Robolectric in one
 * scenario, and hands each screen's result back to the list by hand. Every wait polls: idle drains
 * the main looper and sleeps, for at most 1000 rounds. Each wait asserts its condition after the
 * loop, so a timeout fails with the text it looked for.
 */
package com.crittercism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.crittercism.app.Crittercism;

import crittercism.android.f;

/** The feedback screens list the feedback store's questions, add a new one, and vote and comment on one. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest
{
	@Test
	public void theQuestionListShowsTheStoreAndTakesANewQuestionAVoteAndAComment() throws Exception
	{
		// another user asked a question before
		Crittercism.a().a(new JSONObject().put("requestUrl", f.d.f).put("requestData",
				new JSONObject().put("title", "Where is the farm?").put("category", "question").put("description", "")));
		Activity list = Robolectric.buildActivity(NewFeedbackQuestionListActivity.class,
				new Intent().putExtra("feedbackCategory", "question")).setup().get();
		ListView rows = (ListView) list.findViewById(41);
		waitFor(rows, "Where is the farm?");

		// ask a new question: the create page's script sends it
		rowView(rows, "Ask a New Question").performClick();
		// The click started the form for a result; its intent is replayed into a newly built
		// NewFeedbackCreateActivity.
		ShadowActivity.IntentForResult create = shadowOf(list).getNextStartedActivityForResult();
		Activity form = Robolectric.buildActivity(NewFeedbackCreateActivity.class, create.intent).setup().get();
		((NewFeedbackCreateJavascriptInterface) shadowOf(webView(form)).getJavascriptInterface("feedbackCreateInterface"))
				.sendFeedback("{\"feedback\":\"How do I grow corn?\",\"description\":\"In my town\"}");
		// The form finishes once sending ends, and its result code and intent are read only after
		// that.
		for (int i = 0; i < 1000 && !form.isFinishing(); i++)
			idle();
		// Hands the form's result to the list the way the system would, and the list then has to
		// show the new question.
		shadowOf(list).receiveResult(create.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitFor(rows, "How do I grow corn?");

		// its details: a vote and a comment, shown on its page
		int row = position(rows, "How do I grow corn?");
		// Position and id are both passed as the row index.
		rows.performItemClick(rowView(rows, "How do I grow corn?"), row, row);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		Activity details = Robolectric.buildActivity(NewFeedbackItemDetailsActivity.class, open.intent).setup().get();
		WebView page = webView(details);
		waitForPage(page, "How do I grow corn?");
		NewFeedbackItemDetailsJavascriptInterface script = (NewFeedbackItemDetailsJavascriptInterface) shadowOf(page)
				.getJavascriptInterface("feedbackInterface");
		script.toggleVote("{\"toggle\":true}");
		// The comment is sent only after the vote's submission task is gone.
		for (int i = 0; i < 1000 && ((NewFeedbackItemDetailsActivity) details).getSubmissionTask() != null; i++)
			idle();
		script.sendComment("Plant it in a field");
		waitForPage(page, "Plant it in a field");

		// back: the list takes the item's new state
		details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		for (int i = 0; i < 1000 && !details.isFinishing(); i++)
			idle();
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		JSONObject changes = new JSONObject(shadowOf(details).getResultIntent().getStringExtra("userChanges"));
		assertEquals(1, changes.getInt("votedUp"));
		assertEquals(1, changes.getJSONObject("feedback").getInt("votes"));
		shadowOf(list).receiveResult(open.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
	}

	static void idle() throws InterruptedException
	{
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives background threads time, since idling the looper only runs queued
		// main-thread work.
		Thread.sleep(10);
	}

	static void waitFor(ListView rows, String text) throws InterruptedException
	{
		for (int i = 0; i < 1000 && (rows.getVisibility() != View.VISIBLE || position(rows, text) < 0); i++)
			idle();
		assertTrue(text + " is listed", rows.getVisibility() == View.VISIBLE && position(rows, text) >= 0);
	}

	static void waitForPage(WebView page, String text) throws InterruptedException
	{
		// Polls the last HTML given to loadDataWithBaseURL, since the page's content arrives as
		// data.
		for (int i = 0; i < 1000 && (shadowOf(page).getLastLoadDataWithBaseURL() == null
				|| !shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text)); i++)
			idle();
		assertTrue(text + " is shown", shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text));
	}

	static int position(ListView rows, String text)
	{
		// Returns the first row whose text equals the given one, or -1 when none matches or the
		// adapter isn't set yet.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++)
			if (text.equals(text(rows, i)))
				return i;
		return -1;
	}

	static String text(ListView rows, int position)
	{
		// Asks the adapter for a fresh view and expects it to be a TextView.
		return ((TextView) rows.getAdapter().getView(position, null, rows)).getText().toString();
	}

	/** The row's view as the list makes it. */
	static View rowView(ListView rows, String text)
	{
		return rows.getAdapter().getView(position(rows, text), null, rows);
	}

	static WebView webView(Activity activity)
	{
		// The activity's WebView is taken as the first child of its content view.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
