// Stand-in for the Crittercism SDK's service address (obfuscated crittercism.android.i): the base of the feedback URLs.
package crittercism.android;

public final class i
{
	/**
	 * The feedback service here is the stand-in's own store (Crittercism.a().a(JSONObject)), so the base names
	 * no network host; the forum pages loaded into WebViews under it do not exist here.
	 */
	public static String a()
	{
		return "crittercism://feedback";
	}
}
