package com.yl.videocut.cut.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop box over a shown video. The area the box may cover is this view less the margins set
 * (the video's place in it); the box starts as the whole area. Dragging inside the box moves it,
 * dragging one of its corners resizes it. The box is told relative to the area: getCutArr() over
 * getRectWidth()/getRectHeight() is the part of the video to keep.
 */
public class CutView extends View {

    /**
     * What the current touch holds: nothing, the whole box, or one corner.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint();
    /**
     * The touch reach of a corner. Twice this is the least width and height of the box.
     */
    private final float cornerSize;
    private int marginLeft, marginTop, marginRight, marginBottom;
    /** The box in the area's coordinates. */
    private final RectF box = new RectF();
    /**
     * False while the area has had no size. The first real size then makes the box the whole area.
     */
    private boolean boxSet;
    private int mode = NONE;
    private float lastX, lastY;

    public CutView(Context context) {
        this(context, null);
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerSize = 20 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        cornerPaint.setColor(0xFFFF5A5F);
    }

    /** The gaps between this view's edges and the area the box may cover; the box becomes the whole area. */
    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        // Drops any crop the user made. Before layout the area is still 0x0.
        box.set(0, 0, getRectWidth(), getRectHeight());
        boxSet = getRectWidth() > 0 && getRectHeight() > 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!boxSet) {
            // The first real size: the box becomes the whole area.
            setMargin(marginLeft, marginTop, marginRight, marginBottom);
        } else {
            // The box keeps its place and is only trimmed when it no longer fits.
            clampBox();
        }
    }

    /** Width of the area the box may cover. */
    public int getRectWidth() {
        return Math.max(0, getWidth() - marginLeft - marginRight);
    }

    /** Height of the area the box may cover. */
    public int getRectHeight() {
        return Math.max(0, getHeight() - marginTop - marginBottom);
    }

    /** The box's left, top, right and bottom in the area. */
    public float[] getCutArr() {
        return new float[]{box.left, box.top, box.right, box.bottom};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Into the area's coordinates, the ones the box is kept in.
        float x = event.getX() - marginLeft;
        float y = event.getY() - marginTop;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = grab(x, y);
                lastX = x;
                lastY = y;
                // Only touches on the box or a corner are taken. Returning false leaves the rest
                // of the gesture to the views below.
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    /** What a touch at (x, y) takes hold of: a corner, the box, or nothing. */
    private int grab(float x, float y) {
        // A corner catches touches within cornerSize of both its edges. Corners are checked before
        // a move.
        boolean left = Math.abs(x - box.left) < cornerSize, right = Math.abs(x - box.right) < cornerSize;
        boolean top = Math.abs(y - box.top) < cornerSize, bottom = Math.abs(y - box.bottom) < cornerSize;
        if (left && top) {
            return LEFT_TOP;
        } else if (right && top) {
            return RIGHT_TOP;
        } else if (left && bottom) {
            return LEFT_BOTTOM;
        } else if (right && bottom) {
            return RIGHT_BOTTOM;
        }
        return box.contains(x, y) ? MOVE : NONE;
    }

    private void drag(float dx, float dy) {
        // The box never gets narrower or shorter than this, e.g. 80 px at density 2, where
        // cornerSize is 40.
        float min = cornerSize * 2;
        switch (mode) {
            case MOVE:
                // Limits the step so the whole box stays inside the area at its size.
                dx = Math.max(-box.left, Math.min(getRectWidth() - box.right, dx));
                dy = Math.max(-box.top, Math.min(getRectHeight() - box.bottom, dy));
                box.offset(dx, dy);
                break;
            case LEFT_TOP:
                // The left edge stays between 0 and the least width short of the right edge. The
                // other edges follow the same rule.
                box.left = Math.max(0, Math.min(box.right - min, box.left + dx));
                box.top = Math.max(0, Math.min(box.bottom - min, box.top + dy));
                break;
            case RIGHT_TOP:
                box.right = Math.min(getRectWidth(), Math.max(box.left + min, box.right + dx));
                box.top = Math.max(0, Math.min(box.bottom - min, box.top + dy));
                break;
            case LEFT_BOTTOM:
                box.left = Math.max(0, Math.min(box.right - min, box.left + dx));
                box.bottom = Math.min(getRectHeight(), Math.max(box.top + min, box.bottom + dy));
                break;
            case RIGHT_BOTTOM:
                box.right = Math.min(getRectWidth(), Math.max(box.left + min, box.right + dx));
                box.bottom = Math.min(getRectHeight(), Math.max(box.top + min, box.bottom + dy));
                break;
            default:
                break;
        }
    }

    /** Keeps the box inside the area after the view's size changed. */
    private void clampBox() {
        // Trims only the right and bottom edges; left and top are then kept no further than them.
        box.right = Math.min(box.right, getRectWidth());
        box.bottom = Math.min(box.bottom, getRectHeight());
        box.left = Math.min(box.left, box.right);
        box.top = Math.min(box.top, box.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There is nothing to draw until the area has a size.
        if (getRectWidth() == 0 || getRectHeight() == 0) {
            return;
        }
        canvas.save();
        canvas.translate(marginLeft, marginTop);
        float w = getRectWidth(), h = getRectHeight();
        // Four shade strips around the box. Above and below span the full width, the sides only
        // the box's height, so none overlap.
        canvas.drawRect(0, 0, w, box.top, shadePaint);
        canvas.drawRect(0, box.bottom, w, h, shadePaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, shadePaint);
        canvas.drawRect(box.right, box.top, w, box.bottom, shadePaint);
        canvas.drawRect(box, borderPaint);
        // Corner marks are half the touch reach and drawn inside the box.
        float c = cornerSize / 2;
        canvas.drawRect(box.left, box.top, box.left + c, box.top + c, cornerPaint);
        canvas.drawRect(box.right - c, box.top, box.right, box.top + c, cornerPaint);
        canvas.drawRect(box.left, box.bottom - c, box.left + c, box.bottom, cornerPaint);
        canvas.drawRect(box.right - c, box.bottom - c, box.right, box.bottom, cornerPaint);
        canvas.restore();
    }
}
