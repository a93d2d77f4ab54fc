// Stand-in for MPAndroidChart 1.x (no registry serves it): only the members this app calls.
package com.github.mikephil.charting.data;

/** One point: its value and the index of its x label. */
public class Entry {
	private float val;
	private int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
