// Stand-in for MPAndroidChart 1.x (no registry serves it): only the members this app calls.
package com.github.mikephil.charting.utils;

/** How the x labels are placed. */
public class XLabels {
	public enum XLabelPosition {
		BOTTOM
	}

	private boolean centerXLabelText = false;

	public boolean isCenterXLabelTextEnabled() {
		return centerXLabelText;
	}

	public void setCenterXLabelText(boolean enabled) {
		centerXLabelText = enabled;
	}

	// BOTTOM, the only position, is where LineChart draws them
	public void setPosition(XLabelPosition position) {
	}
}
