// Stand-in for the Crittercism SDK's NotificationActivity: the notice screen the feedback pages open; for "about" it names the app whose forum this is.
package com.crittercism;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NotificationActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		if (getIntent().getBooleanExtra("com.crittercism.about_us", false))
		{
			text.setText(getApplicationInfo().loadLabel(getPackageManager()));
		}
		setContentView(text);
	}
}
