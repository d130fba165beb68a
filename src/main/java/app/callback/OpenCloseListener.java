/*
 * Two-method callback signalling open and close events to its implementer.
 */
package app.callback;

public interface OpenCloseListener {
    void onOpen();
    void onClose();
}
