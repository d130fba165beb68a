/*
 * Builds the speed-control panel: a header that depends on the channel, a row with decrease and
 * increase buttons around an "X<n>" label, and for some channels a play/pause icon and notice
 * text. The speed level and play state live in static AiShouYou fields (mSpeed, mIsPlaying) that
 * the rest of the program shares. Each button edits those fields and calls initEngine when
 * playback was stopped. It then passes the computed speed to the engine and the raw level to
 * SpeedH5Starter, and refreshes the label. The views added depend on Sppt.getBusinessChannel:
 * wyss, the aiqu/bike/jwy group, or any other channel, which gets only the button row.
 */
package app.alraro;

import app.callback.ActionListener;
import app.icons.ChannelIcons;
import app.speedcheck.SpeedCalculator;
import app.speedcheck.SpeedChecks;
import app.syneto.SpeedH5Starter;
import app.theme.ThemeColors;
import app.util.DensityUtils;
import app.util.ResourceLoader;
import app.util.DisplayUtils;
import app.util.ScreenUtils;
import app.util.StateDrawables;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevex.commonlib.api.Sppt;
import com.obrevex.speedlib.api.AiShouYou;

public class SpeedControlView extends ScaledLayout {

    public static final String TAG = SpeedControlView.class.getSimpleName();

    /**
     * Static, so one engine initialisation covers every instance; initEngine reads and writes it
     * under the AiShouYou class lock.
     */
    public static boolean isInit = false;
    /**
     * Receives onAction when the hide text is tapped; if it is null, the tap does nothing.
     */
    public ActionListener callback;

    public SpeedControlView(Activity activity, ActionListener callback) {
        super(activity);
        this.callback = callback;
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, DensityUtils.dpToPx(activity, 12.0f));
        int screenWidth = DisplayUtils.getScreenWidth(activity);

        String notice;
        // A custom notice is used only when the custom speed interface exists and returns
        // non-empty text; otherwise the built-in warning text is shown.
        if (AiShouYou.getCustomSpeedInterface() != null && !TextUtils.isEmpty(AiShouYou.getCustomSpeedInterface().notice())) {
            notice = AiShouYou.getCustomSpeedInterface().notice();
        } else {
            notice = "提示：本加速建议卡牌游戏使用，其他游戏可能会有违反游戏规则 请玩家自行承担后果";
        }
        // This is the notice colour for aiqu, bike and jwy; the wyss branch replaces it with the
        // accent colour.
        int noticeColor = Color.parseColor("#F32B0C");
        Drawable icon = ResourceLoader.loadDrawable(activity, ChannelIcons.getDialogTitleIcon(activity));
        // wyss gets a bold italic title with the notice directly beneath it. aiqu, bike and jwy
        // get an image header with a hide action, and their notice is added later beside the icon.
        // Any other channel gets no header.
        if (Sppt.getBusinessChannel(activity).equals("wyss")) {
            TextView titleView = new TextView(activity);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setTextColor(Color.parseColor(ThemeColors.getAccentColor(activity)));
            titleView.setText(Html.fromHtml("<i><b>调速器</b></i>"));
            LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleViewParams.topMargin = scaleFrom1080(60);
            addView(titleView, titleViewParams);

            noticeColor = Color.parseColor(ThemeColors.getAccentColor(activity));
            addNoticeView(activity, noticeColor, notice, this);
        } else if (Sppt.getBusinessChannel(activity).equals("aiqu") || Sppt.getBusinessChannel(activity).equals("bike") || Sppt.getBusinessChannel(activity).equals("jwy")) {
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            addView(relativeLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(icon);
            // bike uses a wide, short image of 317 by 42, the other two channels 281 by 87, both
            // passed through scaleFrom720.
            int imageWidth = scaleFrom720(Sppt.getBusinessChannel(activity).equals("bike") ? 317 : 281);
            int imageHeight = Sppt.getBusinessChannel(activity).equals("bike") ? scaleFrom720(42) : scaleFrom720(87);
            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            imageViewParam.topMargin = DensityUtils.dpToPx(activity, 9.0f);
            imageViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayout.addView(imageView, imageViewParam);

            TextView hideTextView = new TextView(activity);
            hideTextView.setPadding(scaleFrom1080(48), scaleFrom1080(42), scaleFrom1080(48), scaleFrom1080(42));
            hideTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            hideTextView.setTextColor(Color.parseColor(ThemeColors.getAccentColor(activity)));
            hideTextView.setText("隐藏");

            RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // No RelativeLayout rules are set, so the hide text sits at the top-start corner, in
            // the same area as the centred image.
            relativeLayout.addView(hideTextView, tvParam);

            hideTextView.setOnClickListener(this::onHideClicked);
        }

        LinearLayout speedLl = new LinearLayout(activity);
        speedLl.setOrientation(LinearLayout.HORIZONTAL);
        speedLl.setGravity(Gravity.CENTER);
        // Worked example with getScreenShortSide returning 1080 and dpToPx(3) returning 9:
        // 1080*0.96*267/645 ≈ 429.19, minus 9 gives 420.19. Times 0.40449 that is ≈ 169.97; minus
        // 4 plus 40 gives 205.97, truncated to 205 px.
        int speedRowHeight = (int) (((ScreenUtils.getScreenShortSide(activity) * 0.96f * 267f / 645f - DensityUtils.dpToPx(activity, 3.0f)) * 0.4044943820224719f - 4) + 40);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, speedRowHeight);
        addView(speedLl, layoutParams);


        TextView textView = new TextView(activity);
        // This uses the screen width, not the short side. With a width of 1080 and dpToPx(3) = 9:
        // (429.19 - 9) / 267 * 53 ≈ 83.4, truncated to 83 px.
        int speedLabelHeight = (int) ((screenWidth * 0.96 * 267f / 645f - DensityUtils.dpToPx(activity, 3.0f)) / 267f * 53f);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(scaleFrom720(360), speedLabelHeight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.parseColor(ThemeColors.getAccentColor(activity)));
        // A stored speed of 0 is treated as unset and raised to 1, the lowest level the decrease
        // button allows.
        if (AiShouYou.mSpeed == 0) {
            AiShouYou.mSpeed = 1;
        }
        textView.setText("X" + AiShouYou.mSpeed);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.parseColor("#E4E4E4"));

        int pressBgColor = Color.parseColor(ThemeColors.getSecondaryColor(activity));
        int textColor = Color.parseColor(ThemeColors.getHighlightColor(activity));
        int borderColor = Color.parseColor(ThemeColors.getAccentColor(activity));

        // This is null for channels other than wyss, aiqu, bike and jwy; every later use is
        // guarded by a null check or a channel test.
        View speedIcon = createSpeedIcon(activity, screenWidth);

        TextView subTextView = new TextView(activity);

        subTextView.setText("减速");
        subTextView.setLineSpacing(1, 0.8f);
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subTextView.setGravity(Gravity.CENTER);
        subTextView.getPaint().setFakeBoldText(true);
        subTextView.setTextColor(Color.parseColor(ThemeColors.getAccentColor(activity)));

        StateListDrawable selector = new StateListDrawable();
        int[] normal = {};
        int[] pressed = {android.R.attr.state_pressed};

        GradientDrawable drawNormal = new GradientDrawable();
        // textColor, the highlight colour, fills the normal background behind an accent border;
        // the pressed fill uses the secondary colour and has no border.
        drawNormal.setColor(textColor);
        drawNormal.setStroke(DensityUtils.dpToPx(getContext(), 1.5f), borderColor);
        drawNormal.setCornerRadius(DensityUtils.dpToPx(getContext(), 5.0f));

        GradientDrawable drawPressed = new GradientDrawable();
        drawPressed.setColor(pressBgColor);
        drawPressed.setCornerRadius(DensityUtils.dpToPx(getContext(), 5.0f));

        // The empty state set matches every state, so it must be added after the pressed entry,
        // because StateListDrawable uses the first entry that matches.
        selector.addState(pressed, drawPressed);
        selector.addState(normal, drawNormal);
        subTextView.setBackgroundDrawable(selector);

        speedLl.addView(subTextView, new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 56.0f), DensityUtils.dpToPx(getContext(), 45.0f)));

        // Decrease lowers mSpeed by one but not below 1, then reapplies the speed even when the
        // level did not change. For example, at X1 a tap keeps X1 but still applies
        // computeSpeed(1), and it calls initEngine if playback was stopped.
        subTextView.setOnClickListener(v1 -> {
            try {
                if (AiShouYou.mSpeed > 1) {
                    AiShouYou.mSpeed--;
                }

                // mIsPlaying is set before initEngine runs, and the icon is deselected because its
                // selected state means stopped.
                if (!AiShouYou.mIsPlaying) {
                    AiShouYou.mIsPlaying = true;
                    if (speedIcon != null) speedIcon.setSelected(false);
                    initEngine(activity);
                }
                // The engine receives the computed speed, while the H5 starter and the label
                // receive the raw level.
                AiShouYou.aiShouYouSpeed(SpeedCalculator.computeSpeed(AiShouYou.mSpeed));
                SpeedH5Starter.startH5Speed(v1.getContext(), AiShouYou.mSpeed);
                textView.setText("X" + AiShouYou.mSpeed);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        });


        // Adding the label here, after the decrease button, gives the row order decrease, label,
        // increase.
        speedLl.addView(textView, textViewParams);

        TextView addTextView = new TextView(getContext());

        addTextView.setText("加速");
        addTextView.setLineSpacing(1, 0.8f);
        addTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addTextView.setGravity(Gravity.CENTER);
        addTextView.getPaint().setFakeBoldText(true);
        addTextView.setTextColor(Color.parseColor(ThemeColors.getAccentColor(activity)));

        StateListDrawable addSelector = new StateListDrawable();

        // The same two GradientDrawable instances back both selectors, so a change to drawNormal
        // or drawPressed shows on both buttons.
        addSelector.addState(pressed, drawPressed);
        addSelector.addState(normal, drawNormal);
        addTextView.setBackgroundDrawable(addSelector);

        speedLl.addView(addTextView, new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 56.0f), DensityUtils.dpToPx(getContext(), 45.0f)));

        // Increase mirrors the decrease handler, capped at SpeedCalculator.getMaxSpeed(). At the
        // cap a tap leaves mSpeed unchanged but still applies it and starts playback if stopped.
        addTextView.setOnClickListener(v1 -> {
            try {
                if (AiShouYou.mSpeed < SpeedCalculator.getMaxSpeed()) {
                    AiShouYou.mSpeed++;
                }

                if (!AiShouYou.mIsPlaying) {
                    AiShouYou.mIsPlaying = true;
                    if (speedIcon != null) speedIcon.setSelected(false);
                    initEngine(activity);
                }
                AiShouYou.aiShouYouSpeed(SpeedCalculator.computeSpeed(AiShouYou.mSpeed));
                SpeedH5Starter.startH5Speed(v1.getContext(), AiShouYou.mSpeed);
                textView.setText("X" + AiShouYou.mSpeed);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        });

        // aiqu, bike and jwy put the icon and the notice side by side in one row under the
        // buttons. wyss adds only the icon, since its notice already sits under the title. Other
        // channels add neither.
        if (Sppt.getBusinessChannel(activity).equals("aiqu") || Sppt.getBusinessChannel(activity).equals("bike") || Sppt.getBusinessChannel(activity).equals("jwy")) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams iconRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            iconRowParams.topMargin = DensityUtils.dpToPx(getContext(), 2.0f);

            linearLayout.addView(speedIcon);

            addNoticeView(activity, noticeColor, notice, linearLayout);

            addView(linearLayout, iconRowParams);
        } else {
            if (Sppt.getBusinessChannel(activity).equals("wyss")) {
                addView(speedIcon);
            }
        }

        // Toggles playback. Stopping applies speed 1.0, while starting applies the computed speed
        // for mSpeed. The flag flips only after the engine call, and the selected state marks
        // "stopped". Channels without the icon have no toggle.
        if (speedIcon != null) speedIcon.setOnClickListener(v1 -> {
            try {
                float speed = AiShouYou.mIsPlaying ? 1.0f : SpeedCalculator.computeSpeed(AiShouYou.mSpeed);
                // initEngine runs on every toggle but returns early once isInit is set or when no
                // speed feature is enabled.
                initEngine(activity);
                AiShouYou.aiShouYouSpeed(speed);
                // The H5 starter is given mSpeed in both directions, including when stopping.
                SpeedH5Starter.startH5Speed(v1.getContext(), AiShouYou.mSpeed);
                AiShouYou.mIsPlaying = !AiShouYou.mIsPlaying;
                speedIcon.setSelected(!AiShouYou.mIsPlaying);
            } catch (
                    Throwable ex) {
                ex.printStackTrace();
            }
        });
    }

    private void onHideClicked(final View view) {
        if (callback != null) {
            callback.onAction();
        }
    }


    /**
     * Initialises the native engine at most once while isInit stays true; isInit is set after the
     * try, so a throwing init also counts. It returns without setting isInit when SpeedChecks
     * reports no speed feature enabled, so a later call can still initialise.
     */
    public static void initEngine(Context ctx) {
        // Locking on AiShouYou.class keeps two callers from both seeing isInit as false and
        // initialising twice.
        synchronized (AiShouYou.class) {
            if (!SpeedChecks.isAnySpeedEnabled(AiShouYou.getSpeedBean())) {
                return;
            }
            if (!isInit) {
                try {
                    Log.e("GGTAG", "开始初始化");
                    // Passes the app's native library directory and the engine, day-time and
                    // clock-time flags from the speed bean.
                    AiShouYou.aiShouYouInit(ctx, ctx.getApplicationInfo().nativeLibraryDir, AiShouYou.getSpeedBean().isEngineOpen(), AiShouYou.getSpeedBean().isDayTimeOpen(), AiShouYou.getSpeedBean().isClockTimeOpen());
                    Log.e("GGTAG", "准备就绪 3");
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                isInit = true;
            }
        }
    }

    /**
     * Adds a notice TextView to group with LinearLayout parameters. Only the jwy, aiqu, bike and
     * wyss channels get one; any other channel adds nothing.
     */
    public final void addNoticeView(Context ctx, int noticeColor, String notice, ViewGroup group) {
        switch (Sppt.getBusinessChannel(ctx)) {
            case "jwy":
            case "aiqu":
            case "bike":
                TextView noticeTv = new TextView(ctx);
                noticeTv.setText(notice);
                noticeTv.setGravity(Gravity.START);
                noticeTv.setTextColor(noticeColor);
                // bike shows the notice at 13 sp and aiqu and jwy at 8 sp, all with 20 dp side
                // margins. wyss uses 12 sp with 55 dp side margins and a 5 dp top gap.
                noticeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Sppt.getBusinessChannel(ctx).equals("bike") ? 13 : 8);
                LinearLayout.LayoutParams noticeParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                noticeParam.leftMargin = DensityUtils.dpToPx(ctx, 20.0f);
                noticeParam.rightMargin = DensityUtils.dpToPx(ctx, 20.0f);
                group.addView(noticeTv, noticeParam);
                break;
            case "wyss":
                TextView noticeTv2 = new TextView(ctx);
                noticeTv2.setText(notice);
                noticeTv2.setGravity(Gravity.START);
                noticeTv2.setTextColor(noticeColor);
                noticeTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                LinearLayout.LayoutParams noticeParam2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                noticeParam2.topMargin = DensityUtils.dpToPx(ctx, 5.0f);
                noticeParam2.leftMargin = DensityUtils.dpToPx(ctx, 55.0f);
                noticeParam2.rightMargin = DensityUtils.dpToPx(ctx, 55.0f);
                group.addView(noticeTv2, noticeParam2);
                break;
        }
    }

    /**
     * Returns a view not yet attached, with its layout params already set, or null for any other
     * channel. The selected state starts as !mIsPlaying, so selected means stopped in both
     * variants.
     */
    public final View createSpeedIcon(Activity activity, int screenWidth) {
        switch (Sppt.getBusinessChannel(activity)) {
            case "jwy":
            case "aiqu":
            case "bike":
                ImageView imageView = new ImageView(activity);
                Drawable stateListDrawable = StateDrawables.createSelectedStateDrawable(activity, ChannelIcons.getPauseIcon(activity), ChannelIcons.getPausePressIcon(activity));
                imageView.setBackgroundDrawable(stateListDrawable);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setSelected(!AiShouYou.mIsPlaying);
                // The cast truncates the float first, then integer division follows. With
                // getScreenShortSide returning 1080 and dpToPx(3) = 9: (int)420.19 = 420,
                // 420*106/267 = 166, /2 = 83. Adding dpToPx(2) = 6 gives an 89 px square.
                int halfIconSize = (int) (ScreenUtils.getScreenShortSide(activity) * 0.96f * 267f / 645f - DensityUtils.dpToPx(getContext(), 3.0f)) * 106 / 267 / 2;
                int iconSize = DensityUtils.dpToPx(activity, 2.0f) + halfIconSize;
                LinearLayout.LayoutParams imLp = new LinearLayout.LayoutParams(iconSize, iconSize);
                // For a 1080 px wide screen this is 1080/11.5 ≈ 93.9, truncated to 93 px.
                imLp.leftMargin = (int) (screenWidth / 11.5f);
                imageView.setLayoutParams(imLp);
                return imageView;
            case "wyss":
                SpeedToggleView playPauseView = new SpeedToggleView(activity);
                playPauseView.setBackgroundDrawable(StateDrawables.createRoundedSelector(Color.parseColor(ThemeColors.getAccentColor(activity)), Color.parseColor("#F28140"), scaleFrom1080(120)));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scaleFrom1080(120));
                layoutParams.leftMargin = scaleFrom1080(150);
                layoutParams.rightMargin = scaleFrom1080(150);
                playPauseView.setSelected(!AiShouYou.mIsPlaying);
                playPauseView.setLayoutParams(layoutParams);
                return playPauseView;
        }
        return null;
    }

    /**
     * Parameters for placing this panel in a FrameLayout: full width, with the height wrapping the
     * content.
     */
    public FrameLayout.LayoutParams createLayoutParams(Activity activity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
