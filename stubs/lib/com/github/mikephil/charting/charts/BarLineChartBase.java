// Stand-in for MPAndroidChart 1.x (no registry serves it): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;

/** Settings shared by the charts with axes: texts, legend, labels, borders, grid and marker. */
public abstract class BarLineChartBase extends View {
	public enum BorderPosition {
		LEFT, BOTTOM
	}

	protected String description = "Description";
	protected String noDataTextDescription = null;
	protected boolean drawYValues = true;
	protected boolean startAtZero = true;
	protected boolean drawGridBackground = true;
	protected boolean drawVerticalGrid = true;
	protected BorderPosition[] borderPositions = new BorderPosition[] { BorderPosition.BOTTOM };
	protected Legend legend = new Legend();
	protected XLabels xLabels = new XLabels();
	protected MarkerView markerView = null;

	/**
	 * Only this two-argument constructor exists in this stub, unlike MPAndroidChart, whose charts
	 * can also be built from a Context alone.
	 */
	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setNoDataTextDescription(String desc) {
		noDataTextDescription = desc;
	}

	public void setDrawYValues(boolean enabled) {
		drawYValues = enabled;
	}

	public void setStartAtZero(boolean enabled) {
		startAtZero = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		drawVerticalGrid = enabled;
	}

	public void setBorderPositions(BorderPosition[] positions) {
		borderPositions = positions;
	}

	public Legend getLegend() {
		return legend;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public void setMarkerView(MarkerView v) {
		markerView = v;
	}
}
