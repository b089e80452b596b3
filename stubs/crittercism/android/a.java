// Stand-in for the Crittercism SDK's feedback list row (obfuscated crittercism.android.a): a row knows its kind.
package crittercism.android;

public abstract class a
{
	public enum a_2
	{
		FEEDBACK_ITEM, HEADER, BUTTON
	}

	public abstract a_2 a();
}
