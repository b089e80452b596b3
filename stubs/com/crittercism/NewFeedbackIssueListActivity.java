// Stand-in for the Crittercism SDK's issue list: the reported issues ("bug") from the feedback store, latest first, each opening its details, and a button to report one.
package com.crittercism;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import crittercism.android.b;
import crittercism.android.c;
import crittercism.android.d;
import crittercism.android.e;
import crittercism.android.l;

import java.util.Vector;

import org.json.JSONObject;

public class NewFeedbackIssueListActivity extends e
{
	private b adapter = null;

	@Override
	protected View a()
	{
		View header = new View(this);
		header.setId(1);
		return header;
	}

	@Override
	protected void a(Vector vector, Exception exception)
	{
		h = null;
		findViewById(48).setVisibility(View.GONE);
		if (exception != null)
		{
			new Thread(new e.a(exception)).start();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Request for feedback failed.  Please try again later.")
				.setNeutralButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
						setResult(RESULT_CANCELED);
						finish();
					}
				});
			j = builder.create();
			j.show();
			return;
		}
		a_3.addAll(vector);
		b = b(a_3);
		c = a(a_3);
		adapter = new b(this, new Vector());
		ListView list = (ListView)findViewById(41);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				if (view.getTag() instanceof l && !((l)view.getTag()).j().equals(""))
				{
					g = (l)view.getTag();
					JSONObject userInfo = new JSONObject();
					int index = a(g.j());
					if (e.size() > 0 && ((JSONObject)e.get(index)).optString("feedbackId").equals(g.j()))
					{
						userInfo = (JSONObject)e.get(index);
					}
					Intent intent = new Intent(NewFeedbackIssueListActivity.this, NewFeedbackItemDetailsActivity.class);
					intent.putExtra("feedbackitem", g);
					intent.putExtra("userInfo", userInfo.toString());
					startActivityForResult(intent, 1);
				}
			}
		});
		a(i);
	}

	@Override
	protected void a(boolean clearSearchText)
	{
		i = false;
		Vector rows = new Vector();
		rows.add(new d("Reported Issues"));
		rows.addAll(c);
		if (c.isEmpty())
		{
			rows.add(new l());
		}
		c report = new c("Report an Issue");
		report.b = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Intent intent = new Intent(NewFeedbackIssueListActivity.this, NewFeedbackCreateActivity.class);
				intent.putExtra("category", d_2);
				startActivityForResult(intent, 1);
			}
		};
		rows.add(report);
		adapter.a();
		adapter.a(rows);
		adapter.notifyDataSetChanged();
	}
}
