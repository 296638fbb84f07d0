/*
 * Stand-in for the StickerView library (com.xiaopo.flying.sticker), which can't be had here: a
 * FrameLayout that lays out and draws its children, then draws its stickers over them. The last
 * added or touched sticker is the current one: it gets a border and the corner icons. Dragging a
 * sticker moves it, the icons run their events (delete, zoom), a touch outside every sticker
 * clears the selection.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.yl.vlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private int mode = MODE_NONE;
    private float downX, downY, midX, midY, downDistance;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        borderPaint.setColor(ContextCompat.getColor(context, R.color.vlib_sticker_border));
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** Adds the sticker at once as the current one; it is sized and centred when the view has a size. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    public void removeCurrentSticker() {
        if (handlingSticker != null) {
            stickers.remove(handlingSticker);
            handlingSticker = null;
            invalidate();
        }
    }

    /** Removes the given sticker; false when the view doesn't hold it. */
    public boolean remove(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            return false;
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        invalidate();
        return true;
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /** Scales the current sticker about its centre by how far the pointer is from it now against at the touch. */
    void zoomCurrentSticker(MotionEvent event) {
        if (handlingSticker == null || downDistance == 0) {
            return;
        }
        // The library's zoom also rotates the sticker to follow the pointer's angle around the
        // centre; this stub only scales it.
        float scale = (float) Math.hypot(event.getX() - midX, event.getY() - midY) / downDistance;
        handlingSticker.matrix.set(downMatrix);
        handlingSticker.matrix.postScale(scale, scale, midX, midY);
    }

    /** Fits the sticker into half of the view and centres it. */
    private void place(Sticker sticker) {
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2f;
        sticker.matrix.reset();
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        sticker.placed = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            if (!sticker.placed && getWidth() > 0 && getHeight() > 0) {
                place(sticker);
            }
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            float[] c = handlingSticker.getMappedCorners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], borderPaint);
            }
            for (BitmapStickerIcon icon : icons) {
                // The library puts an icon at whichever of the four corners its gravity names;
                // here every gravity other than LEFT_TOP lands on the right-bottom corner.
                int corner = icon.getGravity() == BitmapStickerIcon.LEFT_TOP ? 0 : 2;
                icon.x = c[2 * corner];
                icon.y = c[2 * corner + 1];
                icon.radius = iconRadius;
                icon.draw(canvas);
            }
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    mode = MODE_ICON;
                    float[] c = handlingSticker.getMappedCorners();
                    midX = (c[0] + c[4]) / 2f;
                    midY = (c[1] + c[5]) / 2f;
                    downDistance = (float) Math.hypot(downX - midX, downY - midY);
                    downMatrix.set(handlingSticker.matrix);
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionDown(this, event);
                    }
                } else {
                    handlingSticker = findSticker(downX, downY);
                    if (handlingSticker == null) {
                        mode = MODE_NONE;
                        invalidate();
                        return false;
                    }
                    mode = MODE_DRAG;
                    stickers.remove(handlingSticker);
                    stickers.add(handlingSticker);
                    downMatrix.set(handlingSticker.matrix);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG && handlingSticker != null) {
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                } else if (mode == MODE_ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                }
                // The library also reports taps, drags and zooms to its sticker operation listener
                // when the finger lifts; this stub has no such listener.
                mode = MODE_NONE;
                currentIcon = null;
                invalidate();
                return true;
            default:
                // Second-finger events only reach the FrameLayout here, so there is no two-finger
                // zoom or rotate as in the library.
                return super.onTouchEvent(event);
        }
    }
}
