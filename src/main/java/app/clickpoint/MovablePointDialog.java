package app.clickpoint;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.callback.DragListener;
import app.callback.TimerListener;
import app.plant.ClickPointManager;
import app.plant.PlantManager;

import com.obrevex.gamescript.bean.ClickPointBean;
import com.obrevex.gamescript.manager.PlantPlayManager;

/**
 * 可拖动的悬浮点击点
 */
public class MovablePointDialog {

    public final Dialog dialog;
    public final ClickPointView view;

    /**
     * Shows one click point as a borderless, non-focusable floating dialog placed at the bean's
     * pointX/pointY.
     */
    public MovablePointDialog(Activity activity,
                              ClickPointBean clickPointBean,
                              DialogInterface.OnDismissListener dismissListener) {
        dialog = new Dialog(activity);
        dialog.setOnDismissListener(dismissListener);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The back key cannot close the point; it only closes through dismiss() or the popup's
        // delete path.
        dialog.setCancelable(false);

        view = new ClickPointView(activity, clickPointBean);
        // 拖拽回调
        view.getMovableDialogManager().setListener(new DragListener() {
            WindowManager.LayoutParams layoutParams;

            /**
             * 拖拽中回调
             * @param transX 点中心的x坐标
             * @param transY 点中心的y坐标
             */
            @Override
            public void onDrag(float transX, float transY) {
                // Points cannot be moved while a plan runs, so positions stay fixed during
                // playback.
                if (!PlantPlayManager.get().isRunning()) {
                    layoutParams = dialog.getWindow().getAttributes();
                    // transX/transY are the point's center, so subtracting half the view size
                    // gives the window's top-left offset. E.g. a center of 200 with a 78px view
                    // gives x = 161.
                    layoutParams.x = (int) (transX - (float) view.getWidth() / 2);
                    layoutParams.y = (int) (transY - (float) view.getHeight() / 2);
                    // The bean stores the same top-left offset that the constructor later reads
                    // back into p.x/p.y.
                    clickPointBean.pointX = layoutParams.x;
                    clickPointBean.pointY = layoutParams.y;
                    dialog.getWindow().setAttributes(layoutParams);
                }
            }

            /**
             * 拖拽结束回调
             */
            @Override
            public void onEnd() {
                // A tap opens the settings popup; while a plan runs, only a toast is shown.
                if (PlantPlayManager.get().isRunning()) {
                    Toast.makeText(activity, "方案正在执行，不可设置", Toast.LENGTH_SHORT).show();
                } else {
                    new ClickPointPopup(activity, view.getClickPointBean(), new TimerListener() {
                        @Override
                        public void onCancel() {

                        }

                        /**
                         * 点击参数回调
                         * @param repeat 重复点击的次数
                         * @param interval 每次点击的间隔
                         * @param duration 每次点击的持续时间
                         */
                        @Override
                        public void onSchedule(int repeat, int interval, int duration) {
                            view.getClickPointBean().repeat = repeat;
                            view.getClickPointBean().interval = interval;
                            view.getClickPointBean().duration = duration;
                        }

                        @Override
                        public void onDelete() {
                            // A delete from the popup removes the point: first from the plan,
                            // then from the point manager, and then its window is closed.
                            PlantManager.getInstance().removeClickPoint(view.getClickPointBean());
                            ClickPointManager.getInstance().removeView(MovablePointDialog.this);
                            dialog.dismiss();
                        }
                    }).showAt(view);
                }
            }
        });
        setupView();

        // TOP|LEFT gravity makes the layout x/y absolute offsets from the top-left, which the drag
        // math relies on. Not focusable means touches outside the point reach the app behind it.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        //设置不可获取焦点
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //背景不变暗
        dialog.getWindow().setDimAmount(0f);

        // Background, size and position are applied after show(), once the window exists.
        dialog.show();

        // 设置透明背景
        ColorDrawable drawable = new ColorDrawable(Color.parseColor("#00000000"));
        dialog.getWindow().setBackgroundDrawable(drawable);

        // 设置宽高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // pointX/pointY are truncated to whole pixels.
        p.x = (int) clickPointBean.pointX;
        p.y = (int) clickPointBean.pointY;
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 设置按钮可点击显示的文本
     *
     * @param text 文本
     */
    public void setText(String text) {
        view.setText(text);
    }

    /**
     * 添加View
     */
    public final void setupView() {
        // Square content, using the view's size for both width and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                view.getSize(), view.getSize());
        dialog.setContentView(view, layoutParams);
    }

    /**
     * window是否显示可见点弹窗
     *
     * @return true表示显示
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 展示可见点
     */
    public void show() {
        // Shows a hidden point again with the same window; does nothing if it is already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public int getX() {
        return dialog.getWindow().getAttributes().x;
    }

    public int getY() {
        return dialog.getWindow().getAttributes().y;
    }
}
