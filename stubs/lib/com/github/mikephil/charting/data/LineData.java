// Stand-in for MPAndroidChart 1.x (no registry serves it): only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.LimitLine;

import java.util.ArrayList;

/** The x labels, the lines over them and the limit lines of a LineChart. */
public class LineData {
	private ArrayList<String> xVals;
	private ArrayList<LineDataSet> dataSets;
	private ArrayList<LimitLine> limitLines = new ArrayList<LimitLine>();

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}

	public ArrayList<LimitLine> getLimitLines() {
		return limitLines;
	}

	public void addLimitLine(LimitLine limitLine) {
		limitLines.add(limitLine);
	}
}
