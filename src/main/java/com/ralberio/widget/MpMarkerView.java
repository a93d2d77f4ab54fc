/*
 * Chart marker that shows, for a touched entry, the x label from the list given at construction
 * and the entry's value with at most two decimals.
 */
package com.ralberio.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;
import com.ralberio.R;

import java.text.DecimalFormat;
import java.util.List;

/** Chart tooltip: the date of the touched point and its value. */
public class MpMarkerView extends MarkerView {
	private TextView tvContent;
	private List<String> xVals;
	private DecimalFormat format = new DecimalFormat("0.##");

	public MpMarkerView(Context context, int layoutResource, List<String> xVals) {
		super(context, layoutResource);
		this.xVals = xVals;
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		// The entry's x index picks the label, so xVals must line up with the chart's x values.
		// With format 0.##, 3.5 prints as 3.5 and 2.0 as 2.
		tvContent.setText(xVals.get(e.getXIndex()) + "\n" + format.format(e.getVal()));
	}
}
