package listener;

/**
 * Callback that takes no arguments and returns nothing.
 */
public interface VoidCallback {
    void run();
}
