/*
 * Callback for dismissal, plus a tagged string result delivered through onResult.
 */
package app.callback;

public interface DismissListener {
    void onDismiss();

    void onResult(String tag, String result);
}
