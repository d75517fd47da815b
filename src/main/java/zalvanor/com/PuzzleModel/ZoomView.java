package zalvanor.com.PuzzleModel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the puzzle grid. A two-finger pinch zooms it, a drag pans it while zoomed, and touches
 * reach the cells at the positions where they are drawn.
 */
public class ZoomView extends FrameLayout {

    private static final float MAX_ZOOM = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private final Matrix inverse = new Matrix();
    private float zoom = 1f;
    private float panX, panY;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public ZoomView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                // The point under the fingers stays in place while the zoom changes.
                panX = detector.getFocusX() - (detector.getFocusX() - panX) * newZoom / zoom;
                panY = detector.getFocusY() - (detector.getFocusY() - panY) * newZoom / zoom;
                zoom = newZoom;
                clampPan();
                return true;
            }
        });
        // A double tap followed by a drag belongs to the cells' tap modes, not to zooming.
        scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();

        // Focus point of the fingers that stay down.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float x = sumX / count, y = sumY / count;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = x;
                downY = y;
                if (zoom > 1f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!dragging) {
                    startDragging(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    panX += x - lastX;
                    panY += y - lastY;
                    clampPan();
                } else if (zoom > 1f && Math.hypot(x - downX, y - downY) > touchSlop) {
                    startDragging(event);
                }
                break;
        }
        lastX = x;
        lastY = y;
        if (dragging) {
            return true;
        }

        // Maps the touch from the drawn (zoomed and panned) position back to the cells' own layout.
        MotionEvent mapped = MotionEvent.obtain(event);
        inverse.setTranslate(-panX, -panY);
        inverse.postScale(1f / zoom, 1f / zoom);
        mapped.transform(inverse);
        boolean handled = super.dispatchTouchEvent(mapped);
        mapped.recycle();
        return handled;
    }

    /**
     * From here until the next ACTION_DOWN the gesture zooms or pans, and the cells get a cancel.
     */
    private void startDragging(MotionEvent event) {
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void clampPan() {
        panX = Math.min(0f, Math.max(getWidth() * (1f - zoom), panX));
        panY = Math.min(0f, Math.max(getHeight() * (1f - zoom), panY));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(panX, panY);
        canvas.scale(zoom, zoom);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
