// Stand-in for Crittercism's public class: keeps the app id and user metadata, logs handled exceptions, and answers the feedback requests from a small in-memory feedback store.
package com.crittercism.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import crittercism.android.f;
import crittercism.android.i;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Crittercism
{
	private static final String TAG = "Crittercism";
	private static final Crittercism instance = new Crittercism();

	private Context context;
	private String appId;
	private JSONObject metadata = new JSONObject();

	// The feedback store: every item created (as its JSON), and this user's votes and flags.
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final Set<String> votedUp = new HashSet<String>();
	private final Set<String> flagged = new HashSet<String>();
	private long lastCreated = 0;

	private Crittercism()
	{
	}

	public static void init(Context context, String appId)
	{
		// Only keeps the context and app id in this stub; the Crittercism SDK's init also starts
		// its crash reporting for the app.
		instance.context = context;
		instance.appId = appId;
	}

	/** Keeps the user's metadata: "user_id", "username" and the like. */
	public static void setMetadata(JSONObject metadata)
	{
		// Only keeps the object in this stub; the Crittercism SDK also sends the metadata to its
		// service for the user.
		instance.metadata = metadata;
	}

	public static void logHandledException(Throwable t)
	{
		// Only writes the exception to Logcat in this stub; the Crittercism SDK reports it to its
		// service as a handled exception.
		Log.w(TAG, "handled exception", t);
	}

	public static Crittercism a()
	{
		return instance;
	}

	/** Whether the app was installed from the Amazon Appstore. */
	public static boolean b()
	{
		Context c = instance.context;
		return "com.amazon.venezia".equals(c.getPackageManager().getInstallerPackageName(c.getPackageName()));
	}

	/** The app id given to init. */
	public String f()
	{
		return appId;
	}

	/** The app's package name. */
	public String e()
	{
		return context.getPackageName();
	}

	/** The user id of the metadata. */
	public String g()
	{
		return metadata.optString("user_id");
	}

	/** The user name of the metadata, or the user id when it has none. */
	public String h()
	{
		return metadata.optString("username", g());
	}

	/** Whether some activity can take the intent. */
	public boolean a(Intent intent)
	{
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public void a(Exception exception)
	{
		logHandledException(exception);
	}

	/** dp to pixels. */
	public int a(int dp)
	{
		return (int)(dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Answers a feedback request {"requestUrl", "requestData"} from the store: the list of a category, a new
	 * item, a vote, a comment, a flag, an item and an item's thread page. The answer has "success" 1, or 0 with
	 * "deleted" 1 when the item is not there.
	 */
	public synchronized JSONObject a(JSONObject request) throws JSONException
	{
		String url = request.getString("requestUrl");
		JSONObject data = request.optJSONObject("requestData");
		JSONObject response = new JSONObject();
		if (url.equals(f.d.a))
		{
			JSONArray items = new JSONArray();
			JSONArray userInfo = new JSONArray();
			for (JSONObject item : feedback)
			{
				if (item.getString("category").equals(data.optString("category")))
				{
					String id = item.getString("id");
					items.put(new JSONObject(item.toString()));
					userInfo.put(new JSONObject().put("feedbackId", id).put("votedUp", votedUp.contains(id) ? 1 : -1)
							.put("itemFlagged", flagged.contains(id) ? 1 : 0));
				}
			}
			response.put("feedback", items);
			response.put("userInfo", userInfo);
		}
		else if (url.equals(f.d.f))
		{
			JSONObject item = new JSONObject(data.toString());
			lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
			item.put("id", Integer.toString(feedback.size() + 1));
			item.put("slug", item.optString("title").toLowerCase().replaceAll("[^a-z0-9]+", "-"));
			item.put("votes", 0);
			item.put("created", lastCreated);
			item.put("comments", new JSONArray());
			feedback.add(item);
			response.put("feedback", new JSONObject(item.toString()));
		}
		else
		{
			boolean threadPage = url.startsWith(i.a() + "/mobile/thread/");
			String id = threadPage ? Uri.parse(url).getQueryParameter("fid") : data.optString("feedback_id");
			JSONObject item = null;
			for (JSONObject candidate : feedback)
			{
				if (candidate.getString("id").equals(id))
				{
					item = candidate;
				}
			}
			if (item == null)
			{
				return response.put("success", 0).put("deleted", 1);
			}
			if (url.equals(f.d.e))
			{
				if (data.getInt("vote") == 1 && votedUp.add(id))
				{
					item.put("votes", item.getInt("votes") + 1);
				}
				else if (data.getInt("vote") != 1 && votedUp.remove(id))
				{
					item.put("votes", item.getInt("votes") - 1);
				}
			}
			else if (url.equals(f.d.g))
			{
				item.getJSONArray("comments").put(new JSONObject().put("comment", data.getString("comment"))
						.put("created_by_admin", 0).put("id", System.currentTimeMillis()).put("uid", g()).put("username", h()));
			}
			else if (url.equals(f.d.i_2))
			{
				flagged.add(id);
			}
			else if (url.equals(f.d.h))
			{
				response.put("feedback", new JSONObject(item.toString()));
			}
			else if (threadPage)
			{
				response.put("html_data", page(item));
			}
			else
			{
				return response.put("success", 0);
			}
		}
		return response.put("success", 1);
	}

	/** The item's thread page: title, description, votes and comments. */
	private static String page(JSONObject item) throws JSONException
	{
		StringBuilder html = new StringBuilder("<html><body><h3>");
		html.append(TextUtils.htmlEncode(item.getString("title"))).append("</h3><p>");
		html.append(TextUtils.htmlEncode(item.optString("description"))).append("</p><p>");
		html.append(item.getInt("votes")).append(" votes</p>");
		JSONArray comments = item.getJSONArray("comments");
		for (int k = 0; k < comments.length(); k++)
		{
			JSONObject comment = comments.getJSONObject(k);
			html.append("<p><b>").append(TextUtils.htmlEncode(comment.getString("username"))).append("</b>: ");
			html.append(TextUtils.htmlEncode(comment.getString("comment"))).append("</p>");
		}
		return html.append("</body></html>").toString();
	}
}
