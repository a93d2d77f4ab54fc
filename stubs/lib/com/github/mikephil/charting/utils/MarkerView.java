// Stand-in for MPAndroidChart 1.x (no registry serves it): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/** The view drawn over a highlighted entry; subclasses fill it in refreshContent. */
public abstract class MarkerView extends RelativeLayout {
	private float xOffset = 0f;
	private float yOffset = 0f;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
		measureAndLayout();
	}

	public abstract void refreshContent(Entry e, int dataSetIndex);

	public void setOffsets(float x, float y) {
		xOffset = x;
		yOffset = y;
	}

	/** Measures the marker at its wrapped size. */
	public void measureAndLayout() {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(unspecified, unspecified);
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/** Draws the marker with its offsets applied to the given chart position. */
	public void draw(Canvas canvas, float posX, float posY) {
		canvas.save();
		canvas.translate(posX + xOffset, posY + yOffset);
		draw(canvas);
		canvas.restore();
	}
}
