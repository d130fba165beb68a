package app.callback;

/**
 * 点位设置事件监听
 */
public interface TimerListener {
    // 取消设置
    void onCancel();

    // 提交点击次数、间隔和持续时间
    void onSchedule(int repeat, int interval, int duration);

    // 删除点位
    void onDelete();
}
