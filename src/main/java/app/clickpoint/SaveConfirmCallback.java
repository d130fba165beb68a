/*
 * Turns every outcome of the unsaved-plan prompt into a call to the held PlaybackListener's
 * onStop, so dismissing the dialog and returning a name and content both end the editing flow the
 * same way.
 */
package app.clickpoint;

import app.callback.DismissListener;
import app.callback.PlaybackListener;

/**
 * 关闭未保存方案时，提示对话框的回调
 */
public class SaveConfirmCallback implements DismissListener {
    public final ScriptToolbar toolbar;
    public final PlaybackListener callback;

    public SaveConfirmCallback(ScriptToolbar context, PlaybackListener callback) {
        this.toolbar = context;
        this.callback = callback;
    }

    /**
     * 对话框关闭
     */
    @Override
    public void onDismiss() {
        this.callback.onStop();
    }

    /**
     * 对话框结果回调
     */
    @Override
    public void onResult(String name, String content) {
        this.callback.onStop();
    }

}
