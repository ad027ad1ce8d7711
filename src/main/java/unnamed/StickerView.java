/*
 * Draws one bitmap under a transform built from a centre point, a uniform scale and a rotation,
 * and lets touches edit those three values. The first draw or touch after a bitmap is set places
 * it, once the view has a size; each draw and each press rebuilds the matrix, and the handles are
 * found by mapping the bitmap's corners through it. A press picks a mode by what it lands on: the
 * remove handle first, then the turn handle, then the body. Moves act by that mode until release,
 * and a press off the bitmap returns false so it passes to views beneath.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap standing over the canvas. In edit it shows a frame, a delete handle on its top-left
 * corner and a handle on its bottom-right corner that scales and turns it; dragging it elsewhere
 * moves it. A touch on it focuses it. Out of edit only the bitmap is drawn.
 */
public class StickerView extends View {

    /**
     * Callbacks to the owner: a press on the body sends onFocus then onBringToFront, and a press
     * on the remove handle sends onRemove, leaving the removal itself to the listener.
     */
    public interface OperationListener {
        void onFocus(StickerView stickerView);

        void onRemove();

        void onBringToFront(StickerView stickerView);
    }

    /**
     * DRAG moves the centre, TURN scales and rotates about it, and NONE makes moves change
     * nothing.
     */
    private static final int NONE = 0, DRAG = 1, TURN = 2;

    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of both handles in pixels, 14 dp; a press counts as on a handle within 1.5 times
     * this.
     */
    private final float handleRadius;
    /**
     * False until place has set centre, scale and angle for the current bitmap; setBitmap clears
     * it so a new bitmap is placed afresh.
     */
    private boolean placed;
    private float centerX, centerY, scale = 1f, degrees;
    private int mode = NONE;
    /**
     * Captured at the press: the last point for a drag, and for a turn the scale, angle, distance
     * and direction from the centre that later moves are measured against.
     */
    private float lastX, lastY, startScale, startDegrees, startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.BLACK);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // The sticker starts in the middle, its longer side half the view's shorter side.
    private void place() {
        // Placement needs a laid-out view; until then onTouchEvent sees placed as false and
        // declines the touch.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // For a 1080 by 1920 view and a 400 by 200 bitmap, scale is 1080 / 2 / 400 = 1.35, so the
        // bitmap shows 540 wide.
        scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        degrees = 0;
        placed = true;
    }

    private void updateMatrix() {
        // The bitmap centre goes to the origin first, so scale and rotation act about the
        // sticker's own centre before it moves to centerX, centerY.
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        matrix.postTranslate(centerX, centerY);
    }

    // The corners of the bitmap on the view, in the order top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        // x, y pairs; the drawing and hit tests use c[0], c[1] for the remove handle and c[4],
        // c[5] for the turn handle.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        place();
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo joins the last corner back to the first, closing the frame.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            float r = handleRadius / 2;
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            // A cross over the top-left circle marks the remove handle, and a ring inside the
            // bottom-right circle marks the turn handle.
            canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, markPaint);
            canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, markPaint);
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
            canvas.drawCircle(c[4], c[5], r, markPaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // At density 2 the radius is 28 pixels, so a press counts within 28 * 1.5 = 42 pixels of
        // the corner.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        // Mapping the touch back into bitmap coordinates makes the test follow the sticker's
        // rotation and scale.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        place();
        if (!placed) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The values may have changed since the last draw, and corners and onBitmap both
                // read the matrix, so it is rebuilt first.
                updateMatrix();
                float[] c = corners();
                // The remove handle is tested before the turn handle, so on a sticker small enough
                // for both reaches to overlap, the press removes it.
                if (inEdit && near(x, y, c[0], c[1])) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onRemove();
                    }
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = TURN;
                    startScale = scale;
                    startDegrees = degrees;
                    // Later moves scale by the ratio of distances from the centre: a press 100
                    // pixels out dragged to 150 gives startScale times 1.5.
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    return true;
                }
                // Only the handles depend on inEdit; the body is tested in either state, so a
                // press on a sticker out of edit still drags and focuses it.
                if (!onBitmap(x, y)) {
                    // Not on this sticker: the touch goes on to the views below.
                    return false;
                }
                mode = DRAG;
                lastX = x;
                lastY = y;
                if (operationListener != null) {
                    operationListener.onFocus(this);
                    operationListener.onBringToFront(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                } else if (mode == TURN && startDistance > 0) {
                    scale = startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    // atan2 in degrees spans -180 to 180, so crossing the left of the centre makes
                    // the difference jump by 360, which yields the same rotation.
                    degrees = startDegrees + (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startAngle;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a new press, later moves change nothing.
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger, are consumed without effect.
        return true;
    }
}
