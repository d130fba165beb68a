package app.callback;

/**
 * Results of the plan edit panel: delete, add, change or cancel.
 */
public interface LogListener {
    /**
     * @param plantName: 方案名称
     * @param num:       方案编号
     */
    void onDelete(String plantName, int num);

    /**
     * @param plantName: 方案名称
     * @param repeat:    循环次数
     * @param interval:  循环间隔
     */
    void onAdd(String plantName, int repeat, int interval);

    void onChange(String plantName, String newPlantName, int repeat, int interval);

    void onCancel();
}
