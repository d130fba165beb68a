package app.callback;

/**
 * Receives the rawX/rawY position on each drag, and onEnd when a touch ends without a drag (a tap).
 */
public interface DragListener {
    void onDrag(float rawX, float rawY);
    void onEnd();
}
