// Stand-in for the Crittercism SDK's feedback item (obfuscated crittercism.android.l): a question, idea or issue with its votes, as a list row and a Parcelable.
package crittercism.android;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class l extends a implements Parcelable
{
	String id = "";
	String title = "";
	String category = "";
	String description = "";
	String status = "";
	String subCategory = "";
	String slug = "";
	int votes = 0;
	long created = 0;

	/** An empty row: no id, so it opens nothing. */
	public l()
	{
	}

	public l(String title, String category)
	{
		this.title = title;
		this.category = category;
	}

	/** The item read from the store's JSON, or null when the JSON holds no item. */
	public static l a(JSONObject json)
	{
		return json.has("id") ? read(json) : null;
	}

	private static l read(JSONObject json)
	{
		l item = new l(json.optString("title"), json.optString("category"));
		item.id = json.optString("id");
		item.description = json.optString("description");
		item.status = json.optString("status");
		item.subCategory = json.optString("sub_category");
		item.slug = json.optString("slug");
		item.votes = json.optInt("votes");
		item.created = json.optLong("created");
		return item;
	}

	/** The item as the store's JSON. */
	public JSONObject b()
	{
		JSONObject json = new JSONObject();
		try
		{
			if (!id.equals(""))
			{
				json.put("id", id);
				json.put("slug", slug);
				json.put("votes", votes);
				json.put("created", created);
			}
			json.put("title", title);
			json.put("category", category);
			json.put("description", description);
			json.put("status", status);
			json.put("sub_category", subCategory);
		}
		catch (JSONException e)
		{
		}
		return json;
	}

	public void a(String description)
	{
		this.description = description;
	}

	public void b(String status)
	{
		this.status = status;
	}

	public void c(String subCategory)
	{
		this.subCategory = subCategory;
	}

	public String j()
	{
		return id;
	}

	public String d()
	{
		return title;
	}

	/** The slug of the item's thread page. */
	public String c()
	{
		return slug;
	}

	public String f()
	{
		return category;
	}

	@Override
	public a_2 a()
	{
		return a_2.FEEDBACK_ITEM;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(b().toString());
	}

	public static final Parcelable.Creator<l> CREATOR = new Parcelable.Creator<l>()
	{
		public l createFromParcel(Parcel source)
		{
			try
			{
				return read(new JSONObject(source.readString()));
			}
			catch (JSONException e)
			{
				return new l();
			}
		}

		public l[] newArray(int size)
		{
			return new l[size];
		}
	};
}
