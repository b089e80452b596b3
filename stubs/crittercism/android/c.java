// Stand-in for the Crittercism SDK's button row (obfuscated crittercism.android.c): a label and what a tap does.
package crittercism.android;

import android.view.View;

public class c extends a
{
	public String a_3 = "";
	public View.OnClickListener b = null;

	public c()
	{
	}

	public c(String label)
	{
		a_3 = label;
	}

	@Override
	public a_2 a()
	{
		return a_2.BUTTON;
	}
}
