package app.callback;

/**
 * appendTs is an int in both log methods, not a boolean.
 */
public interface LogListener {
    /**
     * @param log:      日志
     * @param appendTs: 是否追加时间戳
     */
    void onLog(String log, int appendTs);

    /**
     * @param log:   日志
     * @param level: 日志等级
     */
    void onLogWithCode(String log, int appendTs, int level);

    void onReport(String tag, String msg, int level, int label);

    void onClear();
}
