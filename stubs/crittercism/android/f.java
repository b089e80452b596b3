// Stand-in for the Crittercism SDK's string table and request URLs (obfuscated crittercism.android.f).
package crittercism.android;

public final class f
{
	/**
	 * The SDK's hidden string table. None of it is decoded here and no text stands in for it: the key
	 * itself comes back, as a string.
	 */
	public static String a(int key)
	{
		return Integer.toString(key);
	}

	/** The request URLs of the feedback service, answered by the store in Crittercism.a().a(JSONObject). */
	public static final class d
	{
		public static final String a = i.a() + "/feedback/list";
		public static final String e = i.a() + "/feedback/vote";
		public static final String f = i.a() + "/feedback/create";
		public static final String g = i.a() + "/feedback/comment";
		public static final String h = i.a() + "/feedback/item";
		public static final String i_2 = i.a() + "/feedback/flag";
	}
}
