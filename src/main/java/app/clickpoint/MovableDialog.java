/*
 * Shows a ScriptToolbar in an untitled, transparent floating dialog that opens during construction
 * and can be dragged around the screen. The toolbar's playback events are handled here. Starting a
 * script closes the window. Stopping calls stopAll and clearViews on ClickPointManager and then
 * closes it. Reset and start both run the caller's single callback. Drag positions arrive through
 * the toolbar's drag manager and are written straight into the window attributes. show, dismiss
 * and isShowing act on that same Dialog.
 */
package app.clickpoint;

import app.plant.ClickPointManager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.callback.DragListener;
import app.callback.PlaybackListener;
import listener.VoidCallback;

import app.util.DensityUtils;

public class MovableDialog {
    public final Dialog dialog; // 内部的Dialog实例，负责显示和管理浮动窗口
    public ScriptToolbar contentView; // 内容视图，包含所有可交互的控件
    public final Activity activity; // 所属的Activity，用于创建Dialog和获取上下文

    /**
     * 构造函数，初始化浮动窗口对话框。
     *
     * @param activity 所属的Activity，必须传入以确保Dialog能正确创建
     * @param callback 重置或开始时的回调
     */
    public MovableDialog(Activity activity, VoidCallback callback) {
        this.activity = activity; // 保存Activity引用，用于后续Dialog创建和上下文获取
        dialog = new Dialog(activity); // 使用Activity创建Dialog，确保浮动窗口跟随Activity生命周期
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏
        dialog.setCancelable(false); // 不可用返回键取消Dialog
        contentView = new ScriptToolbar(activity, new PlaybackListener() {
            @Override
            public void onStartScript(String name) {
                dialog.dismiss();
            }
            @Override
            public void onStop() {
                ClickPointManager.getInstance().stopAll();
                ClickPointManager.INSTANCE.clearViews();
                dialog.dismiss();
            }
            @Override
            public void onReset() {
                // Reset and start share one callback, so the caller cannot tell them apart from
                // here.
                callback.run();
            }

            @Override
            public void onStart() {
                callback.run();
            }
        });
        contentView.getMovableDialogManager().setListener(new DragListener() {
            private WindowManager.LayoutParams layoutParams;
            @Override
            public void onDrag(float x, float y) {
                layoutParams = dialog.getWindow().getAttributes();
                // This centres the window under the touch point: with x = 500 and a toolbar 200
                // pixels wide, the window's left edge goes to 400. The offsets count from the
                // top-left because the window gravity is LEFT|TOP.
                layoutParams.x = (int) (x - contentView.getWidth() / 2f);
                layoutParams.y = (int) (y - contentView.getHeight() / 2f);
                dialog.getWindow().setAttributes(layoutParams);
            }

            @Override
            public void onEnd() {

            }
        });
        initContentView();

        Window window = dialog.getWindow();
        // With LEFT|TOP gravity, the x and y attributes are offsets from the top-left corner, and
        // both the drag handler and the initial placement rely on that.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // 添加不可获取焦点标志

        dialog.getWindow().setDimAmount(0f);//设置Dialog窗口的背景暗度，0表示完全透明
        dialog.show();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.x = 0;
        // The window opens at the left edge, 200 dp down, and wraps the toolbar's size.
        windowParams.y = DensityUtils.dpToPx(activity, 200);
        dialog.getWindow().setAttributes(windowParams);
    }


    /**
     * 初始化Dialog的内容视图。
     * 将工具栏设置为Dialog的内容视图。
     */
    public final void initContentView() {
        dialog.setContentView(contentView); // 将工具栏设置为Dialog的内容视图
    }

    /**
     * 显示浮动窗口对话框。
     * 可用于外部控制窗口显示时机。
     */
    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show(); // 显示Dialog，使浮动窗口生效
            }
        }
    }

    /**
     * 隐藏浮动窗口对话框。
     * 可用于外部控制窗口隐藏时机。
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss(); // 隐藏Dialog，使浮动窗口消失
        }
    }

    /**
     * 查询浮动窗口是否正在显示。
     *
     * @return 如果窗口正在显示返回true，否则返回false
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
