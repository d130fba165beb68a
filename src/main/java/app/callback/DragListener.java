package app.callback;

/**
 * Receives the rawX/rawY position on each drag, then onEnd when dragging finishes.
 */
public interface DragListener {
    void onDrag(float rawX, float rawY);
    void onEnd();
}
