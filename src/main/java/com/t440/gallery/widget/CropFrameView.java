/*
 * Shows a bitmap fitted in the view (inside its padding) with a crop frame over it. The frame is
 * kept in bitmap pixels; a drag near an edge or corner moves that edge or corner, a drag inside
 * moves the whole frame, always within the bitmap.
 */
package com.t440.gallery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropFrameView extends View {

    /**
     * Distinct bits, so a corner drag combines one horizontal and one vertical flag, such as LEFT
     * | TOP = 3; MOVE is never combined with them.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * matrix maps bitmap pixels to view pixels and inverse maps back; both are rebuilt by
     * updateMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    /**
     * What the current drag changes: edge flags, or MOVE.
     */
    private int mode;
    private float lastX, lastY;

    public CropFrameView(Context context) {
        this(context, null);
    }

    public CropFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the bitmap with the frame around all of it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Resets the frame to the whole bitmap; reading its size means bitmap must not be null.
        frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /**
     * The frame in bitmap pixels.
     */
    public RectF getFrame() {
        // Returns the view's own rectangle, so changes made to it move the frame itself.
        return frame;
    }

    public void setFrame(RectF rect) {
        frame.set(rect);
        invalidate();
    }

    private void updateMatrix() {
        // CENTER keeps the aspect ratio and centers the image in the padded area; a 2000x1000
        // bitmap in a 1000x1000 area gets scale 0.5 and sits 250 pixels down.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(getPaddingLeft(), getPaddingTop(),
                        getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()),
                Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Rebuilt on every draw and touch so changes to view size or padding are reflected.
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        RectF r = new RectF();
        matrix.mapRect(r, frame);
        canvas.drawRect(r, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap or no size there is nothing to map; returning false on ACTION_DOWN stops
        // the rest of that gesture from arriving.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        updateMatrix();
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The grab distance is 24dp on screen, turned into bitmap pixels.
                float slop = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
                // Edge grabs count only within slop of the frame's span on the other axis, so a
                // touch level with the left edge but far above the frame grabs nothing.
                boolean inX = p[0] > frame.left - slop && p[0] < frame.right + slop;
                boolean inY = p[1] > frame.top - slop && p[1] < frame.bottom + slop;
                mode = 0;
                // Left is tested before right and top before bottom, so on a frame narrower than
                // twice the slop a touch near both edges takes the left or top one.
                if (inY && Math.abs(p[0] - frame.left) < slop) {
                    mode |= LEFT;
                } else if (inY && Math.abs(p[0] - frame.right) < slop) {
                    mode |= RIGHT;
                }
                if (inX && Math.abs(p[1] - frame.top) < slop) {
                    mode |= TOP;
                } else if (inX && Math.abs(p[1] - frame.bottom) < slop) {
                    mode |= BOTTOM;
                }
                // A touch inside the frame but away from its edges drags the whole frame; a touch
                // outside leaves mode 0, so that drag changes nothing.
                if (mode == 0 && frame.contains(p[0], p[1])) {
                    mode = MOVE;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = p[0] - lastX;
                float dy = p[1] - lastY;
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (mode == MOVE) {
                    // Each offset is held within the room left on that side: with left 10 and dx
                    // -30 the frame moves by -10 and stops at 0.
                    frame.offset(clamp(dx, -frame.left, w - frame.right), clamp(dy, -frame.top, h - frame.bottom));
                }
                if ((mode & LEFT) != 0) {
                    // Each edge stays inside the bitmap and at least one pixel from the opposite
                    // edge.
                    frame.left = clamp(frame.left + dx, 0, frame.right - 1);
                }
                if ((mode & RIGHT) != 0) {
                    frame.right = clamp(frame.right + dx, frame.left + 1, w);
                }
                if ((mode & TOP) != 0) {
                    frame.top = clamp(frame.top + dy, 0, frame.bottom - 1);
                }
                if ((mode & BOTTOM) != 0) {
                    frame.bottom = clamp(frame.bottom + dy, frame.top + 1, h);
                }
                invalidate();
                break;
            }
        }
        // Saved for every event, ACTION_DOWN included, so the first move is measured from the
        // touch-down point.
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
