/*
 * Zooms and pans everything its children draw without resizing them. A pinch changes the zoom
 * around the fingers' focus, and a drag past the touch slop changes the offset; both are clamped
 * so the scaled content always covers the view. Drawing applies the offset and then the zoom to
 * the canvas, and touch events reach the children through the inverse transform, so a tap lands on
 * the child drawn under the finger. A second finger, or the start of a pan, sends the children a
 * cancel; the rest of that gesture is then kept here until a new first finger goes down.
 */
package com.belnerix.bomtoon.lib.widget.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Container that lets the user pinch-zoom its content between 1x and the maximum zoom. While
 * zoomed in, a one-finger drag pans the content and a tap still reaches the child under it; at 1x
 * every touch goes to the children as usual. With the mini map enabled, a small outline of the
 * content and of the visible part is drawn in the top left corner while zoomed in.
 */
public class ZoomableImageLayout extends FrameLayout {

    /**
     * zoom is the current factor; zoomX and zoomY are the content point at the centre of the view.
     */
    public interface OnZoomListener {
        /**
         * Called on every scale step of a pinch, after the zoom and offset have been updated and
         * clamped.
         */
        void onZoomChanged(float zoom, float zoomX, float zoomY);

        /**
         * Called once when the pinch ends; pans call neither method.
         */
        void onZoomFinished(float zoom, float zoomX, float zoomY);
    }

    private float zoom = 1f;
    /**
     * Upper limit applied in zoomAround; the zoom itself never drops below 1.
     */
    private float maxZoom = 2f;
    /**
     * Content offset in view pixels: the screen shows content from (offsetX, offsetY) / zoom.
     */
    private float offsetX;
    private float offsetY;

    private boolean miniMapEnabled = true;
    private OnZoomListener listener;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Distance in pixels that a finger must move from where it went down before a drag counts as a
     * pan.
     */
    private final int touchSlop;
    private final Paint miniMapPaint = new Paint();

    /**
     * Where the current first finger went down; used only for the touch slop test.
     */
    private float downX;
    private float downY;
    /**
     * Previous pointer position; each pan step moves the content by the difference from it.
     */
    private float lastX;
    private float lastY;
    /**
     * Gesture state, reset on ACTION_DOWN; once either flag is set, the rest of the gesture is
     * kept from the children.
     */
    private boolean panning;
    private boolean scaling;

    public ZoomableImageLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        miniMapPaint.setStyle(Paint.Style.STROKE);
        miniMapPaint.setStrokeWidth(2f);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous step, so it multiplies the current
                // zoom: fingers spreading by 10% at zoom 1.5 ask for 1.65, which zoomAround then
                // clamps.
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (listener != null) {
                    listener.onZoomChanged(zoom, getZoomX(), getZoomY());
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onZoomFinished(zoom, getZoomX(), getZoomY());
                }
            }
        });
    }

    public void setMiniMapEnabled(boolean miniMapEnabled) {
        this.miniMapEnabled = miniMapEnabled;
        invalidate();
    }

    /**
     * Does not re-clamp the current zoom; the new limit applies from the next pinch step.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setListner(OnZoomListener listener) {
        this.listener = listener;
    }

    /**
     * Content point at the view's horizontal centre: with width 1000, offsetX 500 and zoom 2, (500
     * + 500) / 2 = 500.
     */
    private float getZoomX() {
        return (offsetX + getWidth() / 2f) / zoom;
    }

    private float getZoomY() {
        return (offsetY + getHeight() / 2f) / zoom;
    }

    /**
     * Sets the zoom while keeping the content point under (focusX, focusY) in place.
     */
    private void zoomAround(float newZoom, float focusX, float focusY) {
        // The clamp comes first, so a pinch past either limit leaves the zoom at 1 or at maxZoom
        // while the fingers keep moving.
        newZoom = Math.max(1f, Math.min(maxZoom, newZoom));
        // The focus point is turned into content coordinates with the old zoom, so the zoom may be
        // assigned only after these two lines.
        float contentX = (offsetX + focusX) / zoom;
        float contentY = (offsetY + focusY) / zoom;
        zoom = newZoom;
        // Chooses the offset that maps the same content point back under the focus. At zoom 1,
        // offset 0 and focus x 300 going to zoom 2, contentX is 300 and the new offsetX is 300 * 2
        // - 300 = 300; panTo may still clamp it near the edges.
        panTo(contentX * zoom - focusX, contentY * zoom - focusY);
    }

    private void panTo(float x, float y) {
        // The largest offset is the view size times (zoom - 1), where the scaled content's far
        // edge meets the view's far edge. At zoom 2 and width 1000 that is 1000; at zoom 1 the
        // offset is always 0.
        offsetX = Math.max(0f, Math.min(getWidth() * (zoom - 1f), x));
        offsetY = Math.max(0f, Math.min(getHeight() * (zoom - 1f), y));
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those swallowed below, so a pinch is tracked
        // whatever the children do.
        scaleDetector.onTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                // A new first finger starts a new gesture and clears the pan and pinch state of
                // the last one.
                panning = false;
                scaling = false;
                // While zoomed in, a drag pans here instead of reaching a scrolling parent.
                getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger cancels the children; further fingers of the same
                // pinch are just consumed.
                if (!scaling) {
                    scaling = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    cancelChildren(ev);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    return true;
                }
                if (zoom > 1f) {
                    // Distance is measured from the down point, not from the last point, so slow
                    // drift adds up until it passes the slop.
                    if (!panning && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                        panning = true;
                        cancelChildren(ev);
                    }
                    if (panning) {
                        // The offset moves against the finger: dragging 40 px to the right lowers
                        // offsetX by 40, which shows content further left.
                        panTo(offsetX - (ev.getX() - lastX), offsetY - (ev.getY() - lastY));
                        lastX = ev.getX();
                        lastY = ev.getY();
                        return true;
                    }
                }
                // Kept current while not panning, so the first pan step's delta starts from the
                // latest point.
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            default:
                // Up, cancel and pointer-up events of a pinch or pan stay here, since the children
                // already received their cancel.
                if (scaling || panning) {
                    return true;
                }
                break;
        }

        // The children get a copy in content coordinates; the original event is left unchanged for
        // the caller.
        MotionEvent childEvent = MotionEvent.obtain(ev);
        Matrix toContent = new Matrix();
        toContent.setTranslate(offsetX, offsetY);
        // Adds the offset and then divides by the zoom, the inverse of dispatchDraw's transform.
        // At zoom 2 and offsetX 300, a touch at x 100 becomes (100 + 300) / 2 = 200, and content x
        // 200 is drawn at 200 * 2 - 300 = 100.
        toContent.postScale(1f / zoom, 1f / zoom);
        childEvent.transform(toContent);
        super.dispatchTouchEvent(childEvent);
        childEvent.recycle();
        // Always taken, so that a second finger can still start a pinch.
        return true;
    }

    /**
     * Sends the children a cancel copy of the event, so a press they began, such as a pending
     * click, is dropped when this view takes the gesture.
     */
    private void cancelChildren(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The transform is restored before the mini map, so the map is drawn in view coordinates
        // and stays fixed in the corner at any zoom.
        canvas.save();
        canvas.translate(-offsetX, -offsetY);
        canvas.scale(zoom, zoom);
        super.dispatchDraw(canvas);
        canvas.restore();

        // The outer rectangle is the whole content at a fifth of the view's size, 10 px from the
        // corner; the paint draws outlines only.
        if (miniMapEnabled && zoom > 1f) {
            float scale = 0.2f;
            float width = getWidth() * scale;
            float height = getHeight() * scale;
            miniMapPaint.setColor(Color.GRAY);
            canvas.drawRect(10f, 10f, 10f + width, 10f + height, miniMapPaint);
            miniMapPaint.setColor(Color.WHITE);
            // The inner rectangle is the visible part at the same scale. With width 1000, zoom 2
            // and offsetX 500, content 250 to 750 is visible, so left is 10 + 250 * 0.2 = 60 and
            // the width is 200 / 2 = 100.
            float left = 10f + offsetX / zoom * scale;
            float top = 10f + offsetY / zoom * scale;
            canvas.drawRect(left, top, left + width / zoom, top + height / zoom, miniMapPaint);
        }
    }
}
