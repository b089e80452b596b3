// Stand-in for the Crittercism SDK's header row (obfuscated crittercism.android.d): a line of text.
package crittercism.android;

public class d extends a
{
	final String a_3;

	public d(String text)
	{
		a_3 = text;
	}

	@Override
	public a_2 a()
	{
		return a_2.HEADER;
	}
}
