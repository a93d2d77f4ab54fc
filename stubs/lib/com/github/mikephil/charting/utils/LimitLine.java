// Stand-in for MPAndroidChart 1.x (no registry serves it): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.DashPathEffect;

/** A horizontal line at a fixed y value, optionally dashed and labelled with its value. */
public class LimitLine {
	public enum LimitLabelPosition {
		RIGHT
	}

	private float limit;
	private float lineWidth = 2f;
	private DashPathEffect dashPathEffect = null;
	private boolean drawValue = true;

	public LimitLine(float limit) {
		this.limit = limit;
	}

	public float getLimit() {
		return limit;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Stored as given; the library clamps it to 0.2–12 dp.
	 */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		dashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public DashPathEffect getDashPathEffect() {
		return dashPathEffect;
	}

	public boolean isDrawValueEnabled() {
		return drawValue;
	}

	public void setDrawValue(boolean enabled) {
		drawValue = enabled;
	}

	// RIGHT, the only position, is where LineChart draws the value
	public void setLabelPosition(LimitLabelPosition pos) {
	}
}
