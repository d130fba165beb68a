/*
 * Callback with one no-argument method, onAction, for a single event.
 */
package app.callback;

public interface ActionListener {
    void onAction();
}
