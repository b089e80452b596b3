// Stand-in for the Crittercism SDK's feedback list adapter (obfuscated crittercism.android.b): shows header, item and button rows.
package crittercism.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Vector;

public class b extends BaseAdapter
{
	private final Context context;
	/** The rows shown, each a crittercism.android.a. */
	public Vector a_3 = new Vector();

	public b(Context context, Vector rows)
	{
		this.context = context;
		a_3.addAll(rows);
	}

	/** Removes every row. */
	public void a()
	{
		a_3.clear();
	}

	/** Adds the rows after those already there. */
	public void a(Vector rows)
	{
		a_3.addAll(rows);
	}

	public int getCount()
	{
		return a_3.size();
	}

	public Object getItem(int position)
	{
		return a_3.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/** The row's view carries the row as its tag. */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		a row = (a)a_3.get(position);
		View view;
		if (row.a() == a.a_2.BUTTON)
		{
			Button button = new Button(context);
			button.setText(((c)row).a_3);
			button.setOnClickListener(((c)row).b);
			view = button;
		}
		else
		{
			TextView text = new TextView(context);
			text.setText(row.a() == a.a_2.HEADER ? ((d)row).a_3 : ((l)row).d());
			view = text;
		}
		view.setTag(row);
		return view;
	}
}
