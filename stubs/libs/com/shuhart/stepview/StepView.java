// Stand-in for StepView's StepView, written for this app: four steps (0 to 3) drawn as
// circles joined by a line; the steps up to the current one are filled, the rest outlined.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepView extends View {

    /**
     * Fixed at four. The library takes the count from its sv_stepsNumber attribute or a list of
     * steps, and it also draws step numbers and labels in configurable colours; this stub draws
     * neither.
     */
    private static final int STEP_COUNT = 4;
    private static final int DONE_COLOR = Color.rgb(255, 64, 129);
    private static final int TODO_COLOR = Color.GRAY;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentStep;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2f * density);
        circlePaint.setStrokeWidth(2f * density);
    }

    /** Makes {@code step} (clamped to 0..3) the current step; {@code animate} is ignored. */
    public void go(int step, boolean animate) {
        currentStep = Math.max(0, Math.min(STEP_COUNT - 1, step));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = w / STEP_COUNT;
        float radius = Math.min(gap / 4f, h / 2f - circlePaint.getStrokeWidth());
        if (radius <= 0f) {
            return;
        }
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < STEP_COUNT; i++) {
            float cx = getPaddingLeft() + gap * (i + 0.5f);
            if (i > 0) {
                linePaint.setColor(i <= currentStep ? DONE_COLOR : TODO_COLOR);
                canvas.drawLine(cx - gap + radius, cy, cx - radius, cy, linePaint);
            }
            boolean done = i <= currentStep;
            circlePaint.setColor(done ? DONE_COLOR : TODO_COLOR);
            circlePaint.setStyle(done ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, circlePaint);
        }
    }
}
