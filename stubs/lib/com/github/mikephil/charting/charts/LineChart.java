// Stand-in for MPAndroidChart 1.x (no registry serves it): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.LimitLine;

import java.text.DecimalFormat;
import java.util.List;

/** Draws each data set as a plain line over the x labels; a touch highlights an x index and shows the marker. */
public class LineChart extends BarLineChartBase {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat format = new DecimalFormat("0.##");
	private LineData data = null;
	private float phaseX = 1f;
	private int highlightIndex = -1;
	private float touchY;
	private float left, top, right, bottom, minY, maxY;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		highlightIndex = -1;
		invalidate();
	}

	public void clear() {
		data = null;
		highlightIndex = -1;
		invalidate();
	}

	/** Reveals the lines from left to right within the given time. */
	public void animateX(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float xPos(int index) {
		return left + (right - left) * index / Math.max(1, data.getXVals().size() - 1);
	}

	private float yPos(float val) {
		return bottom - (val - minY) / (maxY - minY) * (bottom - top);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data == null || data.getXVals().isEmpty() || right <= left)
			return false;
		float step = (right - left) / Math.max(1, data.getXVals().size() - 1);
		highlightIndex = Math.max(0, Math.min(data.getXVals().size() - 1, Math.round((event.getX() - left) / step)));
		touchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float textSize = 10 * density;
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		if (data == null) {
			paint.setColor(Color.rgb(247, 189, 51));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
			if (noDataTextDescription != null)
				canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + textSize * 1.5f, paint);
			return;
		}
		// value range over the entries and the limit lines
		minY = Float.MAX_VALUE;
		maxY = -Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets())
			for (Entry e : set.getYVals()) {
				minY = Math.min(minY, e.getVal());
				maxY = Math.max(maxY, e.getVal());
			}
		for (LimitLine ll : data.getLimitLines()) {
			minY = Math.min(minY, ll.getLimit());
			maxY = Math.max(maxY, ll.getLimit());
		}
		if (minY > maxY) {
			minY = 0f;
			maxY = 1f;
		}
		if (startAtZero)
			minY = Math.min(0f, minY);
		if (maxY == minY)
			maxY = minY + 1f;
		boolean legendBelow = legend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT;
		left = Math.max(paint.measureText(format.format(minY)), paint.measureText(format.format(maxY))) + textSize;
		top = textSize;
		right = getWidth() - textSize;
		bottom = getHeight() - textSize * (legendBelow ? 4 : 2);

		if (drawGridBackground) {
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, paint);
		}
		// horizontal grid with the y labels
		paint.setStrokeWidth(1f);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= 4; i++) {
			float val = minY + (maxY - minY) * i / 4;
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left, yPos(val), right, yPos(val), paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(format.format(val), left - textSize / 2, yPos(val) + textSize / 3, paint);
		}
		// x labels, thinned out so that they do not overlap, and the vertical grid
		List<String> xVals = data.getXVals();
		float widest = 0f;
		for (String label : xVals)
			widest = Math.max(widest, paint.measureText(label));
		int labelStep = (int) Math.ceil((widest + textSize) * xVals.size() / Math.max(1f, right - left));
		paint.setTextAlign(xLabels.isCenterXLabelTextEnabled() ? Paint.Align.CENTER : Paint.Align.LEFT);
		for (int i = 0; i < xVals.size(); i += Math.max(1, labelStep)) {
			paint.setColor(Color.BLACK);
			canvas.drawText(xVals.get(i), xPos(i), bottom + textSize * 1.5f, paint);
			if (drawVerticalGrid) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(xPos(i), top, xPos(i), bottom, paint);
			}
		}
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(density);
		for (BorderPosition pos : borderPositions) {
			if (pos == BorderPosition.BOTTOM)
				canvas.drawLine(left, bottom, right, bottom, paint);
			else
				canvas.drawLine(left, top, left, bottom, paint);
		}
		// limit lines
		paint.setTextAlign(Paint.Align.RIGHT);
		for (LimitLine ll : data.getLimitLines()) {
			paint.setColor(Color.rgb(237, 91, 91));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ll.getLineWidth() * density);
			paint.setPathEffect(ll.getDashPathEffect());
			Path path = new Path();
			path.moveTo(left, yPos(ll.getLimit()));
			path.lineTo(right, yPos(ll.getLimit()));
			canvas.drawPath(path, paint);
			paint.setPathEffect(null);
			paint.setStyle(Paint.Style.FILL);
			if (ll.isDrawValueEnabled())
				canvas.drawText(format.format(ll.getLimit()), right, yPos(ll.getLimit()) - textSize / 3, paint);
		}
		// the lines, revealed up to phaseX
		float lastX = (xVals.size() - 1) * phaseX;
		paint.setTextAlign(Paint.Align.CENTER);
		for (LineDataSet set : data.getDataSets()) {
			Path path = new Path();
			boolean first = true;
			for (Entry e : set.getYVals()) {
				if (e.getXIndex() > lastX)
					break;
				if (first)
					path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
				else
					path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
				first = false;
			}
			paint.setColor(set.getColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.getLineWidth() * density);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			for (Entry e : set.getYVals()) {
				if (e.getXIndex() > lastX)
					break;
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), set.getCircleSize() * density, paint);
				if (drawYValues)
					canvas.drawText(format.format(e.getVal()), xPos(e.getXIndex()), yPos(e.getVal()) - set.getCircleSize() * density - textSize / 3, paint);
			}
		}
		// legend: one square of each line's colour with its label
		float lx = left;
		float ly = getHeight() - textSize;
		if (!legendBelow) {
			lx = right;
			for (LineDataSet set : data.getDataSets())
				lx -= textSize * 1.5f + paint.measureText(set.getLabel()) + textSize;
			ly = top + textSize;
		}
		paint.setTextAlign(Paint.Align.LEFT);
		for (LineDataSet set : data.getDataSets()) {
			paint.setColor(set.getColor());
			canvas.drawRect(lx, ly - textSize, lx + textSize, ly, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(set.getLabel(), lx + textSize * 1.5f, ly, paint);
			lx += textSize * 1.5f + paint.measureText(set.getLabel()) + textSize;
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		if (description != null && !"".equals(description))
			canvas.drawText(description, right, getHeight() - textSize / 2, paint);
		drawHighlight(canvas, density);
	}

	/** Highlights the touched x index on the data set nearest to the touch and shows the marker there. */
	private void drawHighlight(Canvas canvas, float density) {
		if (highlightIndex < 0)
			return;
		Entry best = null;
		int bestSet = -1;
		for (int i = 0; i < data.getDataSets().size(); i++)
			for (Entry e : data.getDataSets().get(i).getYVals())
				if (e.getXIndex() == highlightIndex && (best == null || Math.abs(yPos(e.getVal()) - touchY) < Math.abs(yPos(best.getVal()) - touchY))) {
					best = e;
					bestSet = i;
				}
		if (best == null)
			return;
		paint.setColor(data.getDataSets().get(bestSet).getHighLightColor());
		paint.setStrokeWidth(density);
		canvas.drawLine(xPos(highlightIndex), top, xPos(highlightIndex), bottom, paint);
		canvas.drawLine(left, yPos(best.getVal()), right, yPos(best.getVal()), paint);
		if (markerView != null) {
			markerView.refreshContent(best, bestSet);
			markerView.measureAndLayout();
			markerView.draw(canvas, xPos(highlightIndex), yPos(best.getVal()));
		}
	}
}
