// Stand-in for the Facebook SDK 3.x LikeView: a plain view that shows the object id it is given as its description; not the real library.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {
	public LikeView(Context context) {
		super(context);
	}

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectId(String objectId) {
		// Nothing to like without the service: the id is only shown as the view's description.
		setContentDescription("Like " + objectId);
	}
}
