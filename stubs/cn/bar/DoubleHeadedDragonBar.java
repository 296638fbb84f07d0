/*
 * Stand-in for the DoubleHeadedDragonBar library (cn.bar), which can't be had here: a range bar
 * with two thumbs whose values are percentages 0..100 (left thumb never past the right one). While
 * a thumb is dragged the callback is asked for the texts of the two floating labels (the toast
 * views), so it learns the new values; onEndTouch follows when the finger lifts. The unit texts
 * are drawn under the two ends of the bar.
 */
package cn.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class DoubleHeadedDragonBar extends View {

    public abstract static class DhdBarCallBack {
        public String getMinString(int value) {
            return String.valueOf(value);
        }

        public String getMaxString(int value) {
            return String.valueOf(value);
        }

        public String getMinMaxString(int min, int max) {
            return min + "~" + max;
        }

        public void onEndTouch(float min, float max) {
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float labelHeight;
    private DhdBarCallBack callBack;
    private TextView toastView, toastView1;
    private String unitLeft = "", unitRight = "";
    private int minValue = 0, maxValue = 100;
    /** The thumb being dragged: 0 none, 1 left, 2 right. */
    private int dragging;

    public DoubleHeadedDragonBar(Context context) {
        this(context, null);
    }

    public DoubleHeadedDragonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        labelHeight = 28 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFFFF5A5F);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(0xFFFF5A5F);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * density);
    }

    public void setCallBack(DhdBarCallBack callBack) {
        this.callBack = callBack;
        updateLabels();
    }

    /** Texts under the left and the right end of the bar. */
    public void setUnit(String left, String right) {
        unitLeft = left == null ? "" : left;
        unitRight = right == null ? "" : right;
        invalidate();
    }

    /** The floating label over the left thumb (over both while they touch). */
    public void setToastView(View view) {
        toastView = (TextView) view;
        updateLabels();
    }

    /** The floating label over the right thumb. */
    public void setToastView1(View view) {
        toastView1 = (TextView) view;
        updateLabels();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (labelHeight + 2 * thumbRadius + textPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    private float xOf(int value) {
        return trackLeft() + trackWidth() * value / 100f;
    }

    private boolean thumbsTouch() {
        return xOf(maxValue) - xOf(minValue) < 2 * thumbRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = Math.round((event.getX() - trackLeft()) * 100 / trackWidth());
        value = Math.max(0, Math.min(100, value));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(event.getX() - xOf(minValue));
                float toMax = Math.abs(event.getX() - xOf(maxValue));
                dragging = toMin < toMax || (toMin == toMax && value < minValue) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touched point already moves the thumb
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    minValue = Math.min(value, maxValue);
                } else if (dragging == 2) {
                    maxValue = Math.max(value, minValue);
                }
                updateLabels();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0 && callBack != null) {
                    callBack.onEndTouch(minValue, maxValue);
                }
                dragging = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Asks the callback for the label texts of the current values. */
    private void updateLabels() {
        if (callBack == null) {
            return;
        }
        String min = callBack.getMinString(minValue);
        String max = callBack.getMaxString(maxValue);
        if (toastView != null) {
            toastView.setText(thumbsTouch() ? callBack.getMinMaxString(minValue, maxValue) : min);
        }
        if (toastView1 != null) {
            toastView1.setText(max);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + labelHeight + thumbRadius;
        canvas.drawLine(trackLeft(), y, trackLeft() + trackWidth(), y, trackPaint);
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, rangePaint);
        canvas.drawCircle(xOf(minValue), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(maxValue), y, thumbRadius, thumbPaint);
        float textY = y + thumbRadius + textPaint.getTextSize() * 1.3f;
        canvas.drawText(unitLeft, getPaddingLeft(), textY, textPaint);
        canvas.drawText(unitRight, getWidth() - getPaddingRight() - textPaint.measureText(unitRight), textY, textPaint);
        if (dragging != 0) {
            drawLabel(canvas, toastView, xOf(minValue));
            if (!thumbsTouch()) {
                drawLabel(canvas, toastView1, xOf(maxValue));
            }
        }
    }

    /** Draws the label view centred over x, above the thumbs. */
    private void drawLabel(Canvas canvas, TextView label, float x) {
        if (label == null) {
            return;
        }
        label.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec((int) labelHeight, MeasureSpec.AT_MOST));
        label.layout(0, 0, label.getMeasuredWidth(), label.getMeasuredHeight());
        float left = Math.max(0, Math.min(getWidth() - label.getMeasuredWidth(), x - label.getMeasuredWidth() / 2f));
        canvas.save();
        canvas.translate(left, getPaddingTop());
        label.draw(canvas);
        canvas.restore();
    }
}
