// Stand-in for MPAndroidChart 1.x (no registry serves it): only the members this app calls.
package com.github.mikephil.charting.utils;

/** Where and in which form the chart lists its data set labels. */
public class Legend {
	public enum LegendForm {
		SQUARE
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT, RIGHT_OF_CHART_INSIDE
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

	// SQUARE, the only form, is how LineChart draws it
	public void setForm(LegendForm form) {
	}

	public LegendPosition getPosition() {
		return position;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}
}
