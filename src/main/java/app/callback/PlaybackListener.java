/*
 * Callback for playback start, stop and reset, plus a start carrying script text.
 */
package app.callback;

public interface PlaybackListener {

    // 开始执行脚本
    void onStart();

    void onStop();

    //重新执行脚本的回调
    void onReset();

    //开始执行脚本的回调
    void onStartScript(String script);
}
