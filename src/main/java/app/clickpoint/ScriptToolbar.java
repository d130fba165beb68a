/*
 * Builds the floating toolbar used while creating or editing a plan: a translucent bar with
 * play/pause, show/hide, add-point, plan and save buttons, plus a close button beside it. Each
 * button acts on the PlantManager, ClickPointManager or PlantPlayManager singletons and reports to
 * the PlaybackListener passed to the constructor. Playing hides the editing buttons until playback
 * is stopped, and closing compares the current plan with its saved copy before ending. Every touch
 * is offered to a TouchDragHandler before the child views see it.
 */
package app.clickpoint;

import app.callback.DialogManagerProvider;
import app.callback.PlaybackListener;
import app.alraro.ScaledLayout;
import app.plant.ClickPointManager;
import app.plant.PlantManager;
import app.touch.TouchDragHandler;
import app.util.ResourceLoader;
import app.util.SelectableTextBinder;
import app.util.ShapeDrawables;
import app.util.StateDrawables;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrevex.gamescript.bean.PlantBean;
import com.obrevex.gamescript.manager.PlantPlayManager;

/**
 * 创建方案/编辑方案的工具栏
 */
public class ScriptToolbar extends ScaledLayout implements DialogManagerProvider {
    /**
     * Returned by getMovableDialogManager and consulted on every dispatched touch.
     */
    public final TouchDragHandler movableDialogManager;
    public PlaybackListener listener;

    /**
     * 创建一个方案编辑的工具栏
     *
     * @param listener - toolbar上按钮的点击操作回调
     */
    public ScriptToolbar(final Activity context, PlaybackListener listener) {
        super(context);
        this.movableDialogManager = new TouchDragHandler(context);
        // The click lambdas below capture the constructor parameter, not this field, so assigning
        // the field later does not change where these buttons report.
        this.listener = listener;
        setBackgroundColor(Color.parseColor("#00000000"));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 创建横向布局
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout bar = new LinearLayout(context);
        // The buttons sit on a rounded translucent black bar; the close icon is added to the outer
        // row, outside that bar.
        bar.setBackgroundDrawable(ShapeDrawables.createRoundedDrawable(Color.parseColor("#A0000000"), scaleFrom1080(45)));
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 横向布局里放播放/暂停按钮、显示隐藏按钮、添加点位按钮、方案按钮、保存按钮
        // 创建播放/暂停按钮
        final ImageView pauseAndPlay = new ImageView(context);
        pauseAndPlay.setBackgroundDrawable(StateDrawables.createSelectedStateDrawable(context, "script_pause.png", "script_play.png"));
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(scaleFrom1080(102), scaleFrom1080(102));
        playParams.leftMargin = scaleFrom1080(15);
        playParams.topMargin = scaleFrom1080(20);
        playParams.rightMargin = scaleFrom1080(15);
        playParams.bottomMargin = scaleFrom1080(20);
        bar.addView(pauseAndPlay, playParams);
        // Starting selected marks the stopped state; the play handler flips the flag first and
        // then acts on the new value.
        pauseAndPlay.setSelected(true);

        // 创建显示/隐藏按钮
        final IconTextButton toggleButton = new IconTextButton(context);
        toggleButton.setStateDrawable(StateDrawables.createSelectedStateDrawable(context, "script_show.png", "script_point_hide.png"));
        SelectableTextBinder binder = new SelectableTextBinder();
        binder.bind(toggleButton.getTextView(), "显示", "隐藏");
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleParams.rightMargin = scaleFrom1080(50);
        toggleParams.leftMargin = scaleFrom1080(50);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View toggleView) {
                // Flip first, then act on the new state: selected stops all click points,
                // unselected starts them again; the button starts unselected.
                toggleButton.setSelected(!toggleButton.isSelected());
                if (toggleButton.isSelected()) {
                    ClickPointManager.getInstance().stopAll();
                } else {
                    ClickPointManager.getInstance().startAll();
                }
            }
        });
        bar.addView(toggleButton, toggleParams);

        // “点位”按钮
        final IconTextButton pointBtn = new IconTextButton(context);
        pointBtn.setImageViewRes("script_add_point.png");
        pointBtn.setText("点位");
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Adds a point through PlantManager and then calls onStart on the listener.
        pointBtn.setOnClickListener(v -> {
            // 添加一个新的点位
            PlantManager.getInstance().addDefaultClickPoint(context);
            // 通知回调
            listener.onStart();
        });
        bar.addView(pointBtn, pointParams);

        // “方案”编辑按钮
        final IconTextButton editBtn = new IconTextButton(context);
        editBtn.setImageViewRes("script_record.png");
        editBtn.setText("方案");
        final LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editParams.leftMargin = scaleFrom1080(50);
        editBtn.setOnClickListener(view -> {
            // Opens the edit dialog on the current plan with the same listener; the dialog
            // instance is not kept.
            new PlantEditDialog(context, PlantManager.getInstance().getCurrentPlant(), listener);
        });
        bar.addView(editBtn, editParams);

        // 创建保存按钮
        final IconTextButton saveBtn = new IconTextButton(context);
        saveBtn.setImageViewRes("script_save.png");
        saveBtn.setText("保存");
        final LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        saveParams.leftMargin = scaleFrom1080(50);
        saveParams.rightMargin = scaleFrom1080(40);
        // Hands saveBtn itself to the save options dialog.
        saveBtn.setOnClickListener(v -> {
            // 弹出保存选项对话框
            showSaveDialog(context, saveBtn, v);
        });
        bar.addView(saveBtn, saveParams);

        // 创建关闭按钮，结束创建方案流程
        final ImageView close = new ImageView(context);
        close.setImageBitmap(ResourceLoader.loadBitmap(context, "script_close.png"));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(scaleFrom1080(48), scaleFrom1080(48));
        closeParams.leftMargin = scaleFrom1080(40);
        layout.addView(close, closeParams);

        // 关闭方案编辑流程
        close.setOnClickListener(view -> {
            confirmClose(context, listener, view);
        });

        // 消费面板其他区域的点击，避免点击穿透导致其它事件被触发
        setOnClickListener(v -> {
            // do nothing
        });

        // 监听点击播放/暂停按钮
        pauseAndPlay.setOnClickListener(v -> {
            // Example: the first tap deselects the button, plays the current plan, hides point,
            // plan, save and close and calls onReset; the next tap reselects it, stops playback
            // and shows them again.
            pauseAndPlay.setSelected(!pauseAndPlay.isSelected());
            if (!pauseAndPlay.isSelected()) {
                // 开始执行方案
                PlantBean plant = PlantManager.getInstance().getCurrentPlant();
                PlantPlayManager.get().playPlant(context, plant);
                // 隐藏掉编辑时的按钮
                pointBtn.setVisibility(View.GONE);
                editBtn.setVisibility(View.GONE);
                saveBtn.setVisibility(View.GONE);
                close.setVisibility(View.GONE);

                listener.onReset();
            } else {
                // 停止执行方案
                PlantPlayManager.get().stopPlant();
                // 重新显示编辑时的按钮
                pointBtn.setVisibility(View.VISIBLE);
                editBtn.setVisibility(View.VISIBLE);
                saveBtn.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 点击关闭按钮
     */
    private void confirmClose(Activity context, PlaybackListener listener, View view) {
        // Reloads the plan last saved under the current name and compares it with the one in
        // memory: an equal copy ends directly with onStop, while a difference or no saved copy
        // opens the unsaved prompt, whose SaveConfirmCallback also ends in onStop.
        String plantName = PlantManager.getInstance().getPlantName();
        PlantManager manager = PlantManager.INSTANCE;
        PlantBean plantBean = manager.getCurrentPlant();
        // 加载上一个保存方案的点位
        PlantBean savedBean = manager.loadPlant(context, plantName);
        // 判断当前方案与加载的方案是否相同，若不同则弹出框提示用户选择是否需要保存
        if (savedBean != null && savedBean.beEquals(plantBean)) {
            listener.onStop();
        } else {
            new PlantNameDialog(context, plantName, "方案未保存", new SaveConfirmCallback(this, listener));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the handler claims the event this returns true, so child buttons never receive that
        // touch; otherwise normal dispatch runs.
        if (this.getMovableDialogManager().onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public TouchDragHandler getMovableDialogManager() {
        return this.movableDialogManager;
    }

    /**
     * Static, so it needs no toolbar instance; it builds a SaveOptionsDialog for the given button
     * and shows its dialog right away.
     */
    public static void showSaveDialog(Activity context, IconTextButton textButton, View v) {
        new SaveOptionsDialog(context, textButton).dialog.show();
    }

}
