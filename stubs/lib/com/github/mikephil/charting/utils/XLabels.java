// Stand-in for MPAndroidChart 1.x (no registry serves it): only the members this app calls.
package com.github.mikephil.charting.utils;

/** How the x labels are placed. */
public class XLabels {
	public enum XLabelPosition {
		BOTTOM
	}

	private boolean centerXLabelText = false;
	private XLabelPosition position = XLabelPosition.BOTTOM;

	public boolean isCenterXLabelTextEnabled() {
		return centerXLabelText;
	}

	public void setCenterXLabelText(boolean enabled) {
		centerXLabelText = enabled;
	}

	public XLabelPosition getPosition() {
		return position;
	}

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}
}
