/*
 * A text view that fits the drawn height of one string to a pixel limit, using the density given
 * at construction.
 */
package com.lorbemex.login;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

public class CustomTextView extends TextView {
	private float density;

	public CustomTextView(Context context, float density) {
		super(context);
		this.density = density;
	}

	/**
	 * Takes the largest text size at which text is no taller than heightPx; a null text is no text.
	 */
	public void setViewSizeForHeight(String text, int heightPx) {
		if (text == null)
			text = "";
		// Trial sizes are measured on a copy of the paint, so the view's own paint is never
		// changed. For example, heightPx 48 at density 3 with a first fit at 40 px sets about
		// 13.3.
		Paint paint = new Paint(getPaint());
		Rect bounds = new Rect();
		float size = heightPx;
		while (size > 1) {
			paint.setTextSize(size);
			paint.getTextBounds(text, 0, text.length(), bounds);
			if (bounds.height() <= heightPx)
				break;
			size--;
		}
		setTextSize(size / density);
	}
}
