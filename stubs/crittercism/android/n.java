// Stand-in for the Crittercism SDK's box drawable (obfuscated crittercism.android.n): a shape filled with its paint and outlined with a second one.
package crittercism.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class n extends ShapeDrawable
{
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

	public n(Shape shape)
	{
		super(shape);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
	}

	/** The outline's paint. */
	public Paint a()
	{
		return border;
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint)
	{
		shape.draw(canvas, paint);
		shape.draw(canvas, border);
	}
}
