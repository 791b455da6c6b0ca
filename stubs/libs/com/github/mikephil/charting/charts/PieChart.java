// Stand-in for MPAndroidChart's PieChart, written for this app: a View that draws its
// PieData as pie slices (with an optional hole, centre text and half-pie mode), writes each
// slice's entry label and value, and reports taps on a slice to its
// OnChartValueSelectedListener. Settings it does not draw are stored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Locale;

public class PieChart extends View {

    /**
     * Never drawn here, whereas MPAndroidChart draws the description text in a corner when it is
     * enabled.
     */
    private final Description description = new Description();
    /**
     * Never drawn here, whereas MPAndroidChart draws a legend of the slice colours when it is
     * enabled.
     */
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF outerRect = new RectF();
    private final RectF innerRect = new RectF();
    private final Path slicePath = new Path();

    private PieData data;
    private OnChartValueSelectedListener listener;
    /**
     * Kept only for the listener; onDraw paints the highlighted slice like any other, while
     * MPAndroidChart pushes it outward by the data set's selection shift.
     */
    private Highlight highlight;

    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private int centerTextColor = Color.BLACK;
    private float centerTextSizeSp = 12f;
    private float centerTextOffsetX;
    private float centerTextOffsetY;

    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private float maxAngle = 360f;

    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private float downX;
    private float downY;
    private boolean downSeen;

    private boolean usePercentValues;
    private float dragDecelerationFrictionCoef;
    /**
     * The transparent circle settings are stored but nothing is painted, while MPAndroidChart
     * draws that translucent ring around the hole when the hole is on.
     */
    private int transparentCircleColor;
    private int transparentCircleAlpha;
    private float transparentCircleRadius;
    private int entryLabelColor = Color.WHITE;
    /**
     * Stored only: onTouchEvent never turns the pie on a drag or fling, while MPAndroidChart
     * rotates it by dragging when rotation is enabled, slowing it with the friction coefficient.
     */
    private boolean rotationEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Sets or, with null, clears the highlighted slice (only the first highlight is kept). */
    public void highlightValues(Highlight[] highlights) {
        highlight = highlights != null && highlights.length > 0 ? highlights[0] : null;
        invalidate();
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateY(int durationMillis, Easing easing) {
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text != null ? text : "";
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** Text size in sp. */
    public void setCenterTextSize(float sizeSp) {
        centerTextSizeSp = sizeSp;
    }

    /** Offset of the centre text in dp. */
    public void setCenterTextOffset(float x, float y) {
        centerTextOffsetX = x;
        centerTextOffsetY = y;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Angle in degrees (0 = 3 o'clock, clockwise) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** Total angle the slices span: 360 for a full pie, 180 for a half pie. */
    public void setMaxAngle(float angle) {
        // Taken as given here, while MPAndroidChart clamps the angle to between 90 and 360
        // degrees.
        maxAngle = angle;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        float cx = centerX();
        float cy = centerY();
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        outerRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        innerRect.set(cx - inner, cy - inner, cx + inner, cy + inner);

        PieDataSet set = data != null ? data.getDataSet() : null;
        float total = total(set);
        if (total > 0f) {
            float start = rotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = sliceValue(set, i) / total * maxAngle;
                if (sweep > 0f) {
                    slicePaint.setColor(set.getColor(i));
                    // A path arc of a whole 360 degrees may come out empty, so stop just short.
                    float arc = Math.min(sweep, 359.9f);
                    slicePath.reset();
                    slicePath.arcTo(outerRect, start, arc);
                    if (inner > 0f) {
                        slicePath.arcTo(innerRect, start + arc, -arc);
                    } else {
                        slicePath.lineTo(cx, cy);
                    }
                    slicePath.close();
                    canvas.drawPath(slicePath, slicePaint);
                }
                start += sweep;
            }
        }

        if (inner > 0f && Color.alpha(holeColor) > 0) {
            holePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, holePaint);
        }

        if (total > 0f) {
            drawLabels(canvas, set, total, cx, cy, radius, inner);
        }

        if (drawCenterText && centerText.length() > 0) {
            drawCenterText(canvas, cx + dp(centerTextOffsetX), cy + dp(centerTextOffsetY));
        }
    }

    /** Each non-empty slice's entry label inside it and, where values are drawn, its value. */
    private void drawLabels(Canvas canvas, PieDataSet set, float total, float cx, float cy, float radius, float inner) {
        float labelRadius = inner + (radius - inner) * 0.6f;
        float start = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = sliceValue(set, i);
            float sweep = value / total * maxAngle;
            if (sweep > 0f) {
                double mid = Math.toRadians(start + sweep / 2f);
                float cos = (float) Math.cos(mid);
                float sin = (float) Math.sin(mid);
                String label = set.getEntryForIndex(i).getLabel();
                boolean labelled = label != null && !label.isEmpty();
                if (labelled) {
                    labelPaint.setColor(entryLabelColor);
                    labelPaint.setTextSize(dp(13f));
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    drawCentred(canvas, label, cx + cos * labelRadius, cy + sin * labelRadius);
                }
                if (data.isDrawValuesEnabled()) {
                    labelPaint.setColor(data.getValueTextColor());
                    labelPaint.setTextSize(dp(data.getValueTextSize()));
                    String text = formatValue(usePercentValues ? value / total * 100f : value);
                    // Outside values are bare text placed beside the edge; no connecting line is
                    // drawn, while MPAndroidChart joins each value to its slice with a two-part
                    // line sized by the data set's value line settings.
                    if (valuesOutside()) {
                        // Beside the slice's edge, leaning away from the pie.
                        float r = radius + dp(6f);
                        labelPaint.setTextAlign(Math.abs(cos) < 0.2f ? Paint.Align.CENTER
                                : cos > 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
                        drawCentred(canvas, text, cx + cos * r, cy + sin * (r + labelPaint.getTextSize() / 2f));
                    } else {
                        labelPaint.setTextAlign(Paint.Align.CENTER);
                        drawCentred(canvas, text, cx + cos * labelRadius,
                                cy + sin * labelRadius + (labelled ? labelPaint.getFontSpacing() : 0f));
                    }
                }
            }
            start += sweep;
        }
    }

    private String formatValue(float value) {
        if (data.getValueFormatter() != null) {
            return data.getValueFormatter().getFormattedValue(value);
        }
        return value == Math.rint(value) ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
    }

    /** Draws one line of text with labelPaint, centred vertically on y. */
    private void drawCentred(Canvas canvas, String text, float x, float y) {
        canvas.drawText(text, x, y - (labelPaint.ascent() + labelPaint.descent()) / 2f, labelPaint);
    }

    private boolean valuesOutside() {
        return data != null && data.isDrawValuesEnabled()
                && data.getDataSet().getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    private void drawCenterText(Canvas canvas, float x, float y) {
        textPaint.setColor(centerTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                centerTextSizeSp, getResources().getDisplayMetrics()));
        String[] lines = centerText.toString().split("\n");
        float lineHeight = textPaint.getFontSpacing();
        // Centre the block of lines vertically around y.
        float baseline = y - lineHeight * (lines.length - 1) / 2f
                - (textPaint.ascent() + textPaint.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, x, baseline, textPaint);
            baseline += lineHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downSeen = true;
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                boolean isTap = downSeen && Math.hypot(event.getX() - downX, event.getY() - downY) <= slop;
                downSeen = false;
                if (isTap && highlightPerTap) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                downSeen = false;
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        int index = sliceAt(x, y);
        if (index < 0) {
            highlight = null;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        PieDataSet set = data.getDataSet();
        highlight = new Highlight(index, set.getEntryForIndex(index).getY());
        invalidate();
        if (listener != null) {
            listener.onValueSelected(set.getEntryForIndex(index), highlight);
        }
    }

    /** Index of the slice under (x, y), or -1 when the point is outside every slice. */
    private int sliceAt(float x, float y) {
        PieDataSet set = data != null ? data.getDataSet() : null;
        float total = total(set);
        float dx = x - centerX();
        float dy = y - centerY();
        if (total <= 0f || Math.hypot(dx, dy) > radius()) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sliceValue(set, i) / total * maxAngle;
            end += sweep;
            if (sweep > 0f && angle < end) {
                return i;
            }
        }
        return -1;
    }

    private static float sliceValue(PieDataSet set, int index) {
        return Math.max(0f, set.getEntryForIndex(index).getY());
    }

    private static float total(PieDataSet set) {
        float total = 0f;
        if (set != null) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                total += sliceValue(set, i);
            }
        }
        return total;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Values drawn outside the slices need room around the pie.
        float room = valuesOutside() ? dp(data.getValueTextSize()) * 2f : 0f;
        return Math.max(0f, Math.min(w, h) / 2f - dp(4f) - room);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
