package app.callback;

/**
 * 计时事件监听
 */
public interface TimerListener {
    // 计时开始
    void onBegin();

    // 计时更新
    void onSchedule(int scheduleMinute, int leaveMin, int stopMin);

    // 计时结束
    void onFinish();
}
