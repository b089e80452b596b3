// Stand-in for the Crittercism SDK's feedback list activity base (obfuscated crittercism.android.e): lays out the list, loads one category from the feedback store, and keeps paging, search and the user's votes.
package crittercism.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.crittercism.app.Crittercism;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class e extends Activity
{
	/** Reports a failure to Crittercism; run on its own thread. */
	public static class a implements Runnable
	{
		private final Exception exception;

		public a(Exception exception)
		{
			this.exception = exception;
		}

		public void run()
		{
			try
			{
				Crittercism.a().a(exception);
			}
			catch (Exception e)
			{
			}
		}
	}

	/** Every item of the category (l). */
	protected Vector a_3 = new Vector();
	/** The items, most votes first. */
	protected Vector b = new Vector();
	/** The items, latest first. */
	protected Vector c = new Vector();
	/** The category: "question", "idea" or "bug". */
	protected String d_2;
	/** The user's vote and flag per item: {"feedbackId", "votedUp" (1 or -1), "itemFlagged" (1 or 0)}. */
	protected Vector e = new Vector();
	/** The page, from 1. */
	protected int f_2 = 1;
	/** The item whose details are open. */
	protected l g;
	/** The running load, or null. */
	protected AsyncTask h;
	/** Whether the next refresh clears the search and goes back to page 1. */
	protected boolean i = false;
	protected AlertDialog j;
	private String searchText = "";

	/** The view above the list. */
	protected abstract View a();

	/** Gets the loaded items, or the exception that stopped the load. */
	protected abstract void a(Vector vector, Exception exception);

	/** Shows the items again after they changed. */
	protected abstract void a(boolean clearSearchText);

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		d_2 = getIntent().getStringExtra("feedbackCategory");

		RelativeLayout root = new RelativeLayout(this);
		View header = a();
		root.addView(header);
		ListView list = new ListView(this);
		list.setId(41);
		list.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, -1);
		listParams.addRule(RelativeLayout.BELOW, header.getId());
		root.addView(list, listParams);
		ProgressBar spinner = new ProgressBar(this);
		spinner.setId(48);
		RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(-2, -2);
		spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(spinner, spinnerParams);
		setContentView(root);

		h = new AsyncTask<Void, Void, Vector>()
		{
			private Exception exception;
			private Vector userInfo = new Vector();

			@Override
			protected Vector doInBackground(Void... none)
			{
				Vector items = new Vector();
				try
				{
					JSONObject request = new JSONObject();
					request.put("requestUrl", f.d.a);
					request.put("requestData", new JSONObject().put("category", d_2));
					JSONObject response = Crittercism.a().a(request);
					JSONArray feedback = response.getJSONArray("feedback");
					JSONArray info = response.getJSONArray("userInfo");
					for (int k = 0; k < feedback.length(); k++)
					{
						items.add(l.a(feedback.getJSONObject(k)));
						userInfo.add(info.getJSONObject(k));
					}
				}
				catch (Exception ex)
				{
					exception = ex;
					items.clear();
				}
				return items;
			}

			@Override
			protected void onPostExecute(Vector items)
			{
				e.addAll(userInfo);
				a(items, exception);
			}
		}.execute();
	}

	/**
	 * Takes in what an item's details or a new item's screen changed (the "userChanges" extra) and shows the
	 * items again. A child that lost its connection closes the list too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || data.getStringExtra("userChanges") == null)
		{
			return;
		}
		if (data.getBooleanExtra("internetFail", false))
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		try
		{
			JSONObject changes = new JSONObject(data.getStringExtra("userChanges"));
			String feedbackId = null;
			JSONObject info = new JSONObject();
			if (changes.has("feedback") && l.a(changes.getJSONObject("feedback")) != null)
			{
				l item = l.a(changes.getJSONObject("feedback"));
				feedbackId = item.j();
				for (int k = a_3.size() - 1; k >= 0; k--)
				{
					if (((l)a_3.get(k)).j().equals(feedbackId))
					{
						a_3.remove(k);
					}
				}
				a_3.add(item);
				info.put("votedUp", -1);
				info.put("itemFlagged", 0);
			}
			if (changes.has("feedbackId"))
			{
				feedbackId = changes.getString("feedbackId");
				info.put("votedUp", changes.getInt("votedUp"));
				info.put("itemFlagged", changes.getInt("itemFlagged"));
			}
			if (feedbackId != null)
			{
				info.put("feedbackId", feedbackId);
				int index = a(feedbackId);
				if (e.size() > 0 && ((JSONObject)e.get(index)).optString("feedbackId").equals(feedbackId))
				{
					e.set(index, info);
				}
				else
				{
					e.add(info);
				}
			}
			b = b(a_3);
			c = a(a_3);
			a(i);
		}
		catch (Exception ex)
		{
		}
	}

	/** The search text. */
	protected String c()
	{
		return searchText;
	}

	protected void b(String text)
	{
		searchText = text;
	}

	/** The page. */
	protected int b()
	{
		return f_2;
	}

	protected void a(int page)
	{
		f_2 = page;
	}

	/** The index in e of the item's vote and flag entry; 0 when it has none, so callers check the id there. */
	protected int a(String feedbackId)
	{
		for (int k = 0; k < e.size(); k++)
		{
			if (((JSONObject)e.get(k)).optString("feedbackId").equals(feedbackId))
			{
				return k;
			}
		}
		return 0;
	}

	/** The items, latest first. */
	protected Vector a(Vector items)
	{
		Vector sorted = new Vector(items);
		Collections.sort(sorted, new Comparator()
		{
			public int compare(Object x, Object y)
			{
				return Long.compare(((l)y).created, ((l)x).created);
			}
		});
		return sorted;
	}

	/** The items, most votes first, then latest first. */
	protected Vector b(Vector items)
	{
		Vector sorted = a(items);
		Collections.sort(sorted, new Comparator()
		{
			public int compare(Object x, Object y)
			{
				return ((l)y).votes - ((l)x).votes;
			}
		});
		return sorted;
	}
}
