/*
 * Two-method callback: onConfirm for confirmation, onCancel for cancellation.
 */
package app.callback;

public interface ConfirmListener {
    void onConfirm();
    void onCancel();
}
