/*
 * Handles every touch event through one switch that shares four fields. Down records the anchor
 * position. Pointer-down records the spacing a pinch starts from. Pointer-up ends the pinch. Each
 * move applies either a scale ratio or a position delta and then re-anchors, so each step measures
 * only the change since the event before.
 */
package dalsario.selfie.camera.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves and sizes the view it is set on: one finger drags it by the finger's movement, and two
 * fingers scale it by the change of the distance between them. It consumes the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * This is the last screen position of the first pointer. Raw coordinates are used because
     * translating the view moves its local frame, which would distort a delta taken from getX.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Distance between the first two fingers on screen at the last event, or 0 with fewer than
     * two fingers down.
     */
    private float lastSpacing;
    /**
     * Set when a finger of a pinch lifts: the finger left may be another pointer than the one
     * last recorded, so its next move only records where it is.
     */
    private boolean dragPaused;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpacing = 0;
                dragPaused = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Scaling waits until pointer-down has set a starting spacing above 0, which also
                // keeps the division below from dividing by zero.
                if (event.getPointerCount() >= 2 && lastSpacing > 0) {
                    float spacing = spacing(view, event);
                    // The ratio multiplies the current scale. For example, fingers moving from 20
                    // apart to 40 apart at scale 1 give 1 * 40 / 20 = 2.
                    float scale = view.getScaleX() * spacing / lastSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    lastSpacing = spacing;
                } else if (event.getPointerCount() == 1 && !dragPaused) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                }
                // This is cleared and re-anchored on every move. The surviving finger therefore
                // skips only one move and drags from there on, instead of jumping by the gap to
                // the pointer recorded before.
                dragPaused = false;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so later events of the gesture come here and
        // the view's own onTouchEvent and click handling do not run.
        return true;
    }

    /**
     * The event's coordinates are in the view's own, scaled, frame; multiplying by the scale
     * gives the distance on screen, so the scale does not feed back into itself.
     */
    private static float spacing(View view, MotionEvent event) {
        // Only pointer indices 0 and 1 count, so a third finger does not affect the scale.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }
}
