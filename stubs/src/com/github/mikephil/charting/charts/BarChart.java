// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain View that keeps its
// BarData and settings and draws the bars, axis labels, grid lines and legend in onDraw, with only
// the members ManageAdDialog calls. setPinchZoom is accepted and ignored; this view does not zoom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Unlike the library's BarChart, this view handles no touch input at all, so tapping a bar
 * highlights nothing and dragging scrolls nothing.
 */
public class BarChart extends View implements ValueAnimator.AnimatorUpdateListener {
    /** Part of each x slot left empty between bar groups. */
    private static final float BAR_SPACE = 0.15f;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private String description = "Description";
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private int borderColor = Color.BLACK;
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    /** Share of each bar's height drawn; animateY runs it from 0 to 1. */
    private float phaseY = 1f;

    public BarChart(Context context) {
        super(context);
        paint.setTextSize(dp(10));
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(dp(10));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Text drawn in the bottom right corner; "" draws none.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * Colour of the frame around the bar area.
     */
    public void setBorderColor(int color) {
        borderColor = color;
    }

    /**
     * Values are written over the bars only while there are at most this many bars.
     */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Draws a grey full-height bar behind each bar.
     */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /**
     * Grows the bars from the base line to their values over the given time.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(this);
        phaseY = 0f;
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        phaseY = (Float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * The label values of a y axis over [min, max]: with forced labels exactly labelCount evenly
     * spaced ones, otherwise round steps (1, 2 or 5 times a power of ten) of about that count.
     */
    private static float[] labelValues(YAxis axis, float min, float max) {
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + (max - min) * i / (count - 1);
            }
            return values;
        }
        double raw = (max - min) / (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude > 5 ? 10 * magnitude : raw / magnitude > 2 ? 5 * magnitude
                : raw / magnitude > 1 ? 2 * magnitude : magnitude;
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        float[] values = new float[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    private float labelWidth(YAxis axis, float[] values) {
        float width = 0f;
        for (float value : values) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(value)));
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getXVals().isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float pad = dp(4);
        float textHeight = paint.getFontSpacing();
        float leftMin = axisLeft.getAxisMinimum(data.getYMin());
        float leftMax = Math.max(axisLeft.getAxisMaximum(data.getYMax()), leftMin + 1f);
        float rightMin = axisRight.getAxisMinimum(data.getYMin());
        float rightMax = Math.max(axisRight.getAxisMaximum(data.getYMax()), rightMin + 1f);
        float[] leftLabels = labelValues(axisLeft, leftMin, leftMax);
        float[] rightLabels = labelValues(axisRight, rightMin, rightMax);

        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        RectF content = new RectF(
                getPaddingLeft() + pad + (axisLeft.isEnabled() ? labelWidth(axisLeft, leftLabels) + pad : 0f),
                getPaddingTop() + pad + (xAxis.isEnabled() && xOnTop ? textHeight : textHeight / 2),
                getWidth() - getPaddingRight() - pad
                        - (axisRight.isEnabled() ? labelWidth(axisRight, rightLabels) + pad : 0f),
                getHeight() - getPaddingBottom() - pad
                        - (xAxis.isEnabled() && !xOnTop ? textHeight : textHeight / 2)
                        - (legend.isEnabled() ? textHeight + pad : 0f));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, leftLabels, leftMin, leftMax, content, content.left - pad, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, rightLabels, rightMin, rightMax, content, content.right + pad, Paint.Align.LEFT);

        List<String> xVals = data.getXVals();
        List<BarDataSet> sets = data.getDataSets();
        float slot = content.width() / xVals.size();
        float barWidth = slot * (1f - BAR_SPACE) / Math.max(sets.size(), 1);
        float base = Math.max(leftMin, Math.min(0f, leftMax));
        int barCount = 0;
        for (BarDataSet set : sets) {
            barCount += set.getEntries().size();
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float x = content.left + entry.getXIndex() * slot + slot * BAR_SPACE / 2 + s * barWidth;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x, content.top, x + barWidth, content.bottom, paint);
                }
                float value = base + (entry.getVal() - base) * phaseY;
                float yValue = yPixel(value, leftMin, leftMax, content);
                float yBase = yPixel(base, leftMin, leftMax, content);
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, Math.min(yValue, yBase), x + barWidth, Math.max(yValue, yBase), paint);
                if (set.isDrawValuesEnabled() && barCount <= maxVisibleValueCount) {
                    canvas.drawText(axisLeft.getFormattedLabel(entry.getVal()), x + barWidth / 2,
                            Math.min(yValue, yBase) - pad, paint);
                }
            }
        }

        // Labels closer than the label width plus spaceBetweenLabels characters are skipped.
        float widest = 0f;
        for (String label : xVals) {
            widest = Math.max(widest, paint.measureText(label));
        }
        float needed = widest + xAxis.getSpaceBetweenLabels() * paint.measureText("h");
        int every = Math.max(1, (int) Math.ceil(needed / slot));
        for (int i = 0; i < xVals.size(); i += every) {
            float center = content.left + i * slot + slot / 2;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(center, content.top, center, content.bottom, paint);
            }
            if (xAxis.isEnabled()) {
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xVals.get(i), center, xOnTop ? content.top - pad : content.bottom + textHeight, paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(content, paint);
        paint.setStyle(Paint.Style.FILL);

        if (legend.isEnabled()) {
            float x = getPaddingLeft() + pad;
            float y = getHeight() - getPaddingBottom() - pad;
            paint.setTextAlign(Paint.Align.LEFT);
            for (BarDataSet set : sets) {
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, y - textHeight * 0.7f, x + textHeight * 0.7f, y, paint);
                x += textHeight;
                paint.setColor(legend.getTextColor());
                String label = set.getLabel() != null ? set.getLabel() : "";
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + textHeight;
            }
        }
        if (description != null && description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] labels, float min, float max, RectF content,
            float x, Paint.Align align) {
        paint.setTextAlign(align);
        for (float value : labels) {
            float y = yPixel(value, min, max, content);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isEnabled()) {
                paint.setColor(axis.getTextColor());
                canvas.drawText(axis.getFormattedLabel(value), x, y + paint.getTextSize() / 3, paint);
            }
        }
    }

    private static float yPixel(float value, float min, float max, RectF content) {
        return content.bottom - (value - min) / (max - min) * content.height();
    }
}
