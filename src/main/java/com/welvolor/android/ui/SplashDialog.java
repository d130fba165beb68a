/*
 * One class serves two dialogs. The splash path shows an image full screen: either a given one, or
 * a drawable found by name for the current orientation. It stays for ConfigStore.getSplashMode()
 * seconds, then run() dismisses it and runs the static pendingCallback. ConfigStore's shown flag
 * makes later calls run their callback at once. The picker path, built with a listener, loads
 * trumpet entries from /trumpet/list and lets the user add, rename or enter one. An entered item
 * is checked with /trumpet/check and handed to the listener. Static helpers give the separate
 * listener classes access to private state, and the first row counts down to automatic entry until
 * the user acts.
 */
package com.welvolor.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.TrumpetInfo;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The default splash to display.
 */
public class SplashDialog extends BaseDialog implements Runnable {

    /**
     * Set only for a non-null callback, so showSplash with null leaves any earlier callback in
     * place.
     */
    private static Runnable pendingCallback;
    /**
     * The last splash created; a new one cancels it after the new one is displayed.
     */
    private static SplashDialog currentSplash;

    /**
     * When splash is already displayed, execute the given callback immediately;
     * if not so, display the splash and keep the given callback.
     *
     * @param callback callback to be executed after the splash is closed
     */
    public static void showSplash(Runnable callback) {
        // Types 2 and 3 hand the call to their own classes, which show their own image through
        // showSplash(int, Runnable): the shown flag and callback logic there apply to every type.
        if (ConfigStore.getSplashType()==2) {
            BRUISplash2.showSplash(callback);
        } else if(ConfigStore.getSplashType()==3) {
            BRUISplash3.showSplash(callback);
        } else {
            showSplash(0, callback);
        }
    }

    /** Shows the given image, or with 0 the host's welvolor_splash_port/_land. */
    static void showSplash(int contentId, Runnable callback) {
        // displaySplash sets this flag before showing, so calls made while a splash is up run
        // their callback straight away.
        if(ConfigStore.isSplashShown()) {
            if (BRUtils.isNotEmpty(callback)) {
                callback.run();
            }
        } else {
            if (BRUtils.isNotEmpty(callback)) {
                pendingCallback = callback;
            }

            SplashDialog splash = new SplashDialog(contentId);
            splash.displaySplash();

            // The cancel removes the old splash's timer in onCancel, so only the newer splash runs
            // pendingCallback.
            if (BRUtils.isNotEmpty(currentSplash)) {
                currentSplash.cancel();
            }
            currentSplash = splash;
        }
    }

    private SplashDialog(int contentId) {
        super();
        // A value of 0 after the lookup means no drawable with that name was found. No content is
        // set, and displaySplash then closes at once.
        if (contentId == 0 && BRUtils.isPortrait()) {
            contentId = getSplashResourceId("welvolor_splash_port");
        } else if (contentId == 0) {// 屏幕横置时
            contentId = getSplashResourceId("welvolor_splash_land");
        }
        if (contentId != 0) {
            setContentView(createSplashView(contentId));
        }
    }

    private int getSplashResourceId(String split) {
        // getIdentifier returns 0 when no drawable has that name, and the constructor then sets no
        // content.
        return getAppContext().getResources().getIdentifier(split, "drawable", getAppContext().getPackageName());
    }

    private View createSplashView(int contentId) {
        ImageView trumpet = new ImageView(getAppContext());
        trumpet.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the whole screen and crops whatever overflows instead of letterboxing.
        trumpet.setScaleType(ImageView.ScaleType.CENTER_CROP);
        trumpet.setImageResource(contentId);
        return trumpet;
    }

    @Override
    public void setContentView(View content, ViewGroup.LayoutParams params) {
        // The caller's params are ignored; content always fills the window.
        super.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override protected void setupWindow(Window window) {
        super.setupWindow(window);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 全屏并隐藏导航栏
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public void displaySplash() {
        // The flag is reset when showing throws, so a later showSplash call can try again.
        ConfigStore.getInstance().setSplashShown(true);

        if (BRUtils.isNotEmpty(getContentView())) {
            BRLogger.d("[onSplash] showing...");
            try {
                super.create();
                super.show();
            } catch (Throwable e) {
                ConfigStore.getInstance().setSplashShown(false);
                BRLogger.w(e);
            }
        } else {
            // With no image, the splash closes at once and the callback runs synchronously.
            run();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The picker keeps the base behaviour. A splash instead schedules run(): a splash mode of
        // 3 gives 3000 ms.
        if (trumpetListener != null) {
            super.onShow(dialog);
            return;
        }
        int duration = ConfigStore.getSplashMode() * 1000;
        getContentView().postDelayed(this, duration);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Removing the pending run keeps a cancelled splash from dismissing itself and running the
        // callback.
        getContentView().removeCallbacks(this);
        super.onCancel(dialog);
    }

    @Override
    public void run() {
        BRLogger.d("[onSplash] closed.");
        SdkManager.getPlatform().doNothing();
        dismiss();
        if (BRUtils.isNotEmpty(pendingCallback)) {
            pendingCallback.run();
        }
    }

    /** 小号选择：选中（进入）的小号交给监听 */
    private BRValueListener<TrumpetInfo> trumpetListener;
    /**
     * Rows come from the listener classes through adapterOf and the adapter's static accessors.
     */
    private TrumpetAdapter trumpetAdapter;
    /**
     * Shows loading, empty or retry text; it is clickable only after a failed load.
     */
    private TextView statusView;
    /**
     * The one row whose editor is open; opening another row resets it.
     */
    private TrumpetViewHolder editingHolder;
    /**
     * True until the user adds, edits or renames; while true, the first row counts down to entry.
     */
    private boolean autoEnter = true;
    /**
     * False while an add request is in flight, so repeated taps on brTptAdd send one request.
     */
    private boolean requestDone = true;

    /**
     * 显示小号选择列表
     */
    static SplashDialog showTrumpets(BRValueListener<TrumpetInfo> listener) {
        SplashDialog picker = new SplashDialog(listener);
        picker.showSafely();
        return picker;
    }

    private SplashDialog(BRValueListener<TrumpetInfo> listener) {
        super();
        trumpetListener = listener;
        setContentView(R.layout.welvolor_trumpet);
        setTitle(getString(R.string.welvolor_trumpet_title));
        // The picker cannot be closed by touch or back; it closes through onTrumpetEdited.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        trumpetAdapter = new TrumpetAdapter(getContext());
        ((ListView) findViewById(R.id.brTptList)).setAdapter(trumpetAdapter);
        statusView = findViewById(R.id.brTptStatus);
        BRUtils.setClickListener(findViewById(R.id.brTptAdd), this);
        loadTrumpets();
    }

    private void loadTrumpets() {
        // The retry listener is removed during loading; TrumpetListListener sets it again on
        // failure.
        statusView.setOnClickListener(null);
        statusView.setText(R.string.welvolor_loading_text);
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/trumpet/list"), null, new TrumpetListListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on a plain splash stop here.
        if (trumpetListener == null) {
            return;
        }
        if (v == statusView) {
            loadTrumpets();
        } else if (v.getId() == R.id.brTptAdd && requestDone) {
            // requestDone is set back by TrumpetInfoListener on both success and failure.
            // autoEnter is cleared so the new entry inserted at row 0 does not start a countdown.
            setRequestDone(this, false);
            autoEnter = false;
            BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/trumpet/add"), null, new TrumpetInfoListener(this));
        }
    }

    static void onTrumpetsLoaded(SplashDialog picker) {
        // Once hidden, the status view is not made visible again by this class.
        if (picker.trumpetAdapter.getCount() == 0) {
            picker.statusView.setText(R.string.welvolor_trumpet_empty);
        } else {
            picker.statusView.setVisibility(View.GONE);
        }
    }

    static void onTrumpetAdded(SplashDialog picker) {
        onTrumpetsLoaded(picker);
    }

    /** 第一行倒计时自动进入，用户操作过后不再自动进入 */
    static void onFirstItemBound(SplashDialog picker, TrumpetViewHolder holder) {
        // getView calls this on every rebind of row 0, and each call restarts the countdown from
        // zero.
        if (picker.autoEnter) {
            holder.startCountdown();
        }
    }

    static void onItemEditing(SplashDialog picker, TrumpetViewHolder holder) {
        picker.autoEnter = false;
        // Keeps a single editor open, resetting the previous row's editor and submit button.
        if (picker.editingHolder != null && picker.editingHolder != holder) {
            picker.editingHolder.resetEditor();
        }
        picker.editingHolder = holder;
    }

    static void enterTrumpet(SplashDialog picker, TrumpetInfo trumpet) {
        // TrumpetEditListener shows the picker again if the check fails.
        picker.hide();
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/trumpet/check"),
                new BRHashMap("trumpetToken", trumpet.getTrumpetToken()), new TrumpetEditListener(picker, trumpet));
    }

    static void submitAlias(SplashDialog picker, TrumpetViewHolder holder, TrumpetInfo trumpet, String alias) {
        picker.autoEnter = false;
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/trumpet/set_remark"),
                new BRHashMap("trumpetToken", trumpet.getTrumpetToken()).put("remark", alias),
                new TrumpetSubmitListener(picker, holder, trumpet, alias));
    }

    static void setRequestDone(SplashDialog picker, boolean done) {
        picker.requestDone = done;
    }

    static TrumpetAdapter adapterOf(SplashDialog picker) {
        return picker.trumpetAdapter;
    }

    static TextView statusViewOf(SplashDialog picker) {
        return picker.statusView;
    }

    void onTrumpetEdited(TrumpetInfo trumpet) {
        // Dismisses before notifying, so the listener runs with the picker already gone.
        dismiss();
        trumpetListener.onValue(trumpet);
    }

    /**
     * Keeps its own list instead of ArrayAdapter's storage, so getCount, getItem and getItemId all
     * read the trumpets field.
     */
    class TrumpetAdapter extends ArrayAdapter {

        final int layoutId = R.layout.welvolor_item_trumpet;
        final LayoutInflater inflater;
        List<TrumpetInfo> trumpets = new ArrayList<>();

        /**
         * Static accessors let the listener classes reach the private setters.
         */
        static void accessAddTrumpet(TrumpetAdapter adapter, TrumpetInfo trumpet) {
            adapter.addTrumpet(trumpet);
        }

        static void accessSetTrumpets(TrumpetAdapter adapter, List trumpets) {
            adapter.setTrumpets(trumpets);
        }

        TrumpetAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the given list itself, not a copy; the status text is then updated from the new
         * count.
         */
        private void setTrumpets(List<TrumpetInfo> trumpets) {
            this.trumpets = trumpets;
            notifyDataSetChanged();
            SplashDialog.onTrumpetsLoaded(SplashDialog.this);
        }

        private void addTrumpet(TrumpetInfo trumpet) {
            // Inserted at the front, so the new entry becomes row 0.
            trumpets.add(0, trumpet);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return trumpets.size();
        }

        @Override
        public Object getItem(int position) {
            return getTrumpet(position);
        }

        public TrumpetInfo getTrumpet(int position) {
            return trumpets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrumpetViewHolder holder;

            // Recycled views carry their holder in the tag, so one holder may be rebound to a
            // different entry.
            if (BRUtils.isEmpty(convertView)) {
                convertView = inflater.inflate(layoutId, parent, false);

                holder = new TrumpetViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TrumpetViewHolder) convertView.getTag();
            }
            // Only row 0 may count down; a holder recycled into another row stops any countdown it
            // still has queued.
            if (position == 0) {
                SplashDialog.onFirstItemBound(SplashDialog.this, holder);
            } else {
                holder.stopCountdown();
            }
            holder.bind(trumpets.get(position));

            return convertView;
        }
    }

    /**
     * The holder is itself the Runnable for its countdown ticks and the click listener for its
     * row.
     */
    class TrumpetViewHolder extends BRUtils.Worker implements View.OnClickListener {

        private static final int COUNTDOWN_SECONDS = 15;

        private TrumpetInfo trumpet;
        private int countdown = 0;

        private View rootView;
        private View editorView;

        private View writeButton;
        private TextView nameText;
        private TextView enterButton;
        private EditText inputField;
        private TextView cancelButton;
        private TextView submitButton;
        private ProgressBar delayBar;

        TrumpetViewHolder(View rootView) {
            this.rootView = rootView.findViewById(R.id.brTptView);
            this.editorView = rootView.findViewById(R.id.brTptEditor);

            nameText = rootView.findViewById(R.id.brTptName);
            writeButton = rootView.findViewById(R.id.brTptWrite);
            enterButton = rootView.findViewById(R.id.brTptEnter);
            inputField = rootView.findViewById(R.id.brTptInput);
            cancelButton = rootView.findViewById(R.id.brTptCancel);
            submitButton = rootView.findViewById(R.id.brTptSubmit);
            delayBar = rootView.findViewById(R.id.brTptDelay);
            // One progress step per second of the countdown.
            delayBar.setMax(COUNTDOWN_SECONDS);

            BRUtils.setClickListener(nameText, this);
            BRUtils.setClickListener(writeButton, this);
            BRUtils.setClickListener(enterButton, this);
            BRUtils.setClickListener(cancelButton, this);
            BRUtils.setClickListener(submitButton, this);
        }

        void bind(TrumpetInfo trumpet) {
            this.trumpet = trumpet;
            nameText.setText(trumpet.getRemark());
            inputField.setText(trumpet.getRemark());

            // Binding always returns the row to display mode, closing any editor left open on a
            // recycled holder.
            switchView(rootView, editorView);
        }

        void switchView(View toShow, View toHide) {
            toShow.setVisibility(View.VISIBLE);
            toHide.setVisibility(View.GONE);
            if (toShow == editorView) {
                inputField.requestFocus();
                // The keyboard opens with the editor and closes when the display view returns.
                BRUtils.showSoftInput();
            } else {
                BRUtils.hideSoftInput(toShow);
            }
        }

        @Override public void onClick(View v) {
            if (v.getId() == R.id.brTptName || v.getId() == R.id.brTptWrite) {
                switchView(editorView, rootView);// 点击别号输入操作 显示输入框
                SplashDialog.onItemEditing(SplashDialog.this, this);
            } else if (v.getId() == R.id.brTptEnter) {
                SplashDialog.enterTrumpet(SplashDialog.this, trumpet);
            } else if (v.getId() == R.id.brTptCancel) {
                // Cancelling restores the saved remark and discards the typed text.
                inputField.setText(trumpet.getRemark());

                switchView(rootView, editorView);
            } else if (v.getId() == R.id.brTptSubmit) {
                // The button stays disabled until TrumpetSubmitListener calls resetSubmitButton.
                cancelButton.setVisibility(View.GONE);// 隐藏取消按钮
                submitButton.setText(R.string.welvolor_submitting);// 更新提交按钮文字
                submitButton.setEnabled(false);

                String aliasName = String.valueOf(inputField.getText());
                SplashDialog.submitAlias(SplashDialog.this, this, trumpet, aliasName);
            }
            // Every tap on the row cancels its automatic entry.
            stopCountdown();
        }

        void resetSubmitButton() {
            cancelButton.setVisibility(View.VISIBLE);
            submitButton.setText(R.string.welvolor_button_submit);
            submitButton.setEnabled(true);
        }

        void resetEditor() {
            switchView(rootView, editorView);// 切换到正常显示页面
            resetSubmitButton();// 恢复提交按钮样式
        }

        /**
         * Starting from 0, the first tick sets progress 1 and the fifteenth tick, 14 s later, sets
         * 15. The tick 15 s after the start raises countdown to 16 and clicks enter.
         */
        @Override protected void onRunning() throws Throwable {
            delayBar.setProgress(countdown + 1);
            countdown++;
            if (countdown <= COUNTDOWN_SECONDS) {
                enterButton.postDelayed(this, 1000);
            } else {
                enterButton.performClick();
            }
        }

        void startCountdown() {
            // Stopping first removes any queued run, so repeated starts never stack several ticks;
            // each start counts the full 15 s again.
            stopCountdown();
            // Restarts at zero, so the bar begins empty.
            countdown = 0;
            delayBar.setVisibility(View.VISIBLE);
            enterButton.post(this);
        }

        void stopCountdown() {
            // Removing this Runnable drops the queued tick, so a stopped row never enters on its
            // own.
            enterButton.removeCallbacks(this);
            delayBar.setVisibility(View.GONE);
        }
    }
}
