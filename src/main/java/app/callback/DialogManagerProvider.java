/*
 * Exposes a TouchDragHandler to callers through getMovableDialogManager.
 */
package app.callback;

import app.touch.TouchDragHandler;

public interface DialogManagerProvider {
    TouchDragHandler getMovableDialogManager();
}
