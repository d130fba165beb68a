/*
 * Builds a vertical floating panel that lists saved plans and offers a way to create a new one,
 * with the title bar, empty-state text and create button styled per business channel from Sppt.
 * The adapter's plantNames list is the shared source for rows: the constructor fills it from
 * PlantManager, row taps load a plan into PlantManager and ClickPointManager, the delete path and
 * PlantListenerRegistry callbacks edit it in place, and updatePlanList then refreshes rows and
 * swaps between the list and the empty text. hintWindow is created lazily and reused, and its
 * dismissal, like the hide button, reports to the ActionListener.
 */
package app.clickpoint;

import app.callback.ActionListener;
import app.callback.OpenCloseListener;
import app.alraro.ScaledLayout;
import app.icons.ChannelIcons;
import listener.ItemClickListener;
import listener.PlantNameListener;
import app.planlist.PlantListAdapter;
import app.plant.ClickPointManager;
import app.plant.PlantListenerRegistry;
import app.plant.PlantManager;
import app.speedmode.SpeedModeProvider;
import app.theme.ThemeColors;
import app.util.ResourceLoader;
import app.util.StateDrawables;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevex.commonlib.api.Sppt;
import com.obrevex.gamescript.bean.PlantBean;
import com.obrevex.gamescript.bean.PlantNameBean;
import com.obrevex.gamescript.manager.PlantPlayManager;

import java.util.List;

/**
 * 点击动作方案列表
 * <p>
 * 展示一个方案列表和创建方案的按钮
 */
public class ScriptListView extends ScaledLayout {
    public PlantListAdapter adapter; // 方案列表的适配器，控制列表的渲染
    /**
     * Stays null for channels other than aiqu, bike, jwy and wyss; triggerCreatePlan and
     * updatePlanList both check for that.
     */
    public View createPlanButton = null; // 创建方案名的按钮，有的渠道不需要
    public final ActionListener listener; // 悬浮窗点击事件
    public ListView planList; // 方案列表
    public TextView emptyText; // 空数据展示
    /**
     * Built on the first row tap or replaced by createNewPlan; every switch, delete or new plan
     * dismisses it only if it is currently showing.
     */
    public MovableDialog hintWindow; // 渲染界面实例

    /**
     * 创建方案列表布局
     *
     * @param context  上下文环境
     * @param listener 悬浮窗事件回调
     */
    public ScriptListView(final Activity context, ActionListener listener) {
        super(context);
        this.listener = listener;
        // Children stack top to bottom: the channel title bar if any, the fixed-height list area,
        // then the wyss create button.
        setOrientation(VERTICAL);

        // 不同渠道默认会显示的方案标题、隐藏按钮、创建按钮不同
        if (Sppt.getBusinessChannel(context).equals("aiqu")
                || Sppt.getBusinessChannel(context).equals("bike")
                || Sppt.getBusinessChannel(context).equals("jwy")) {
            // 创建标题布局容器
            final RelativeLayout titleLayout = new RelativeLayout(context);
            // The title bar exists only for aiqu, bike and jwy: a centred background image, the
            // hide text at the top left and the add icon pinned top right.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final Drawable backgroundDrawable = ResourceLoader.loadDrawable(context, ChannelIcons.getDialogTitleIcon(context));
            final ImageView background = new ImageView(context);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            background.setImageDrawable(backgroundDrawable);
            // Bike gets a 317 by 42 background, aiqu and jwy get 281 by 87, each run through the
            // same scaling.
            int width = scaleFrom720(Sppt.getBusinessChannel(context).equals("bike") ? 317 : 281);
            int height = Sppt.getBusinessChannel(context).equals("bike") ? scaleFrom720(42) : scaleFrom720(87);
            RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(width, height);
            backgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleLayout.addView(background, backgroundParams);

            // 创建标题上的“隐藏”按钮
            TextView title = new TextView(context);
            title.setPadding(scaleFrom1080(48), scaleFrom1080(42), scaleFrom1080(48), scaleFrom1080(42));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(Color.parseColor(ThemeColors.getAccentColor(context)));
            title.setText("隐藏");
            RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLayout.addView(title, tp);
            // The hide text does nothing itself except call the ActionListener's onAction.
            title.setOnClickListener(v -> onHideClicked(v));
            addView(titleLayout, titleParams);

            // 创建标题上的“添加方案”按钮
            final ImageView titleAddButton = new ImageView(context);
            titleAddButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            titleAddButton.setImageDrawable(ResourceLoader.loadDrawable(context, "script_add_new_rt.png"));
            RelativeLayout.LayoutParams titleAddButtonParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleAddButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            titleAddButtonParams.width = scaleFrom720(50);
            titleAddButtonParams.height = scaleFrom720(50);
            titleAddButtonParams.topMargin = scaleFrom720(24);
            titleAddButtonParams.rightMargin = scaleFrom720(32);
            titleLayout.addView(titleAddButton, titleAddButtonParams);
            // The add icon re-clicks createPlanButton, which for these three channels is always
            // the text button built in the switch below, so both routes reach createNewPlan.
            titleAddButton.setOnClickListener(v -> triggerCreatePlan(v));
        }

        // 创建方案列表区域容器
        ViewGroup layout = new RelativeLayout(context);
        // The list area keeps a fixed scaled height of 240 whether it shows rows or only the empty
        // text.
        addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleFrom720(240)));

        // 创建空列表时的“页面上不存在方案”文本元素
        emptyText = new TextView(context);
        // A fixed id lets the aiqu, bike and jwy create button be placed BELOW this text through a
        // RelativeLayout rule.
        emptyText.setId(16811537);
        emptyText.setTextColor(Color.parseColor("#36454F"));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText("未创建方案");
        // 布局该文本及其之下的方案列表视图
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // wyss centres the text in the list area, the other three channels place it 40 scaled
        // units from the top and centred horizontally, and any other channel adds no rule.
        if (Sppt.getBusinessChannel(context).equals("wyss")) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (Sppt.getBusinessChannel(context).equals("aiqu") || Sppt.getBusinessChannel(context).equals("bike") || Sppt.getBusinessChannel(context).equals("jwy")) {
            layoutParams.topMargin = scaleFrom720(40);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        layout.addView(emptyText, layoutParams);

        // 创建方案列表区域
        planList = new ListView(context);
        // planList reuses the very same params object as emptyText, so both get identical rules
        // and margins and occupy the same spot; the visibility pairs below and in updatePlanList
        // always show exactly one of them.
        layout.addView(planList, layoutParams);
        // The adapter reports two events: a tap carrying the row view, which switches plans, and a
        // position-only call, which asks to delete that row.
        adapter = new PlantListAdapter(context, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 切换到选中的方案
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                // 清除当前点位
                ClickPointManager.getInstance().stopAll();
                ClickPointManager.INSTANCE.clearViews();
                if (hintWindow != null && hintWindow.isShowing()) {
                    hintWindow.dismiss();
                }
                // 加载新选定的方案
                PlantBean plant = PlantManager.getInstance().loadPlant(context, adapter.plantNames.get(position).plantName);
                PlantManager.INSTANCE.setCurrentPlant(plant);
                // Built once and reused on later taps; createNewPlan may replace it with a fresh
                // instance.
                if (hintWindow == null)
                    hintWindow = new MovableDialog(context, ScriptListView.this::onHintDismissed);
                hintWindow.show();
                ClickPointManager.INSTANCE.addPlantViews(context, plant);
            }

            @Override
            public void onItemClick(final int position) {
                // Only the onClose result deletes; onOpen is empty, so the other outcome keeps the
                // plan.
                new ConfirmDialog(context, new OpenCloseListener() {
                    @Override
                    public void onClose() {
                        // 若删除的是当前选择的方案，则清除已加载的方案
                        if (adapter.getSelectedPosition() == position) {
                            adapter.setSelectedPosition(-1);
                            clearSelectedPlant();
                        } else if (adapter.getSelectedPosition() > position) {
                            adapter.setSelectedPosition(adapter.getSelectedPosition() - 1);
                        }
                        // 删除该方案并更新列表
                        PlantNameBean bean = adapter.plantNames.get(position);
                        adapter.plantNames.remove(position);
                        PlantManager.getInstance().deletePlant(context, bean.plantName);
                        updatePlanList(adapter.plantNames);
                    }

                    @Override
                    public void onOpen() {
                    }
                });
            }
        });
        // 加载适配器数据，更新视图
        adapter.plantNames.clear();
        adapter.plantNames.addAll(PlantManager.getInstance().getPlantNames(context));
        planList.setPadding(scaleFrom720(24), 0, scaleFrom720(24), 0);
        planList.setAdapter(adapter);
        // Initial empty-state toggle; updatePlanList repeats it after every later change to the
        // list.
        emptyText.setVisibility(adapter.plantNames.isEmpty() ? View.VISIBLE : View.GONE);
        planList.setVisibility(adapter.plantNames.isEmpty() ? View.GONE : View.VISIBLE);

        // 不同渠道创建不同样式的方案按钮
        switch (Sppt.getBusinessChannel(context)) {
            case "aiqu":
            case "bike":
            case "jwy":
                // 创建“创建新方案”按钮
                final TextView textView = new TextView(context);
                // The corner radius is used for all four corners.
                float radius = SpeedModeProvider.getCornerRadius(context);
                textView.setBackground(StateDrawables.createRoundRectSelector(Color.parseColor(ThemeColors.getAccentColor(getContext())), Color.parseColor("#50C878"), radius, radius, radius, radius));
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setText("创建新方案");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textView.setPadding(0, scaleFrom720(15), 0, scaleFrom720(15));
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = scaleFrom720(120);
                textParams.rightMargin = scaleFrom720(120);
                textParams.bottomMargin = scaleFrom720(20);
                textParams.topMargin = scaleFrom720(40);
                // Sits under the empty text and, like it, is shown only while there are no plans;
                // updatePlanList keeps the two in step.
                textParams.addRule(RelativeLayout.BELOW, emptyText.getId());
                createPlanButton = textView;
                layout.addView(textView, textParams);
                textView.setVisibility(adapter.plantNames.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case "wyss":
                // 创建“创建新方案按钮”
                final CreatePlanButton linearLayout = new CreatePlanButton(context);
                // For wyss the button goes into the outer vertical layout below the list area, and
                // its visibility is never changed afterwards, so it stays shown even when plans
                // exist.
                linearLayout.setBackground(StateDrawables.createRoundedSelector(Color.parseColor("#F86938"), Color.parseColor("#F28140"), scaleFrom1080(12)));
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleFrom1080(120));
                createPlanButton = linearLayout;
                linearParams.leftMargin = scaleFrom720(120);
                linearParams.rightMargin = scaleFrom720(120);
                linearParams.bottomMargin = scaleFrom720(20);
                addView(createPlanButton, linearParams);
                break;
        }

        // 创建方案按钮的事件回调
        if (createPlanButton != null) {
            createPlanButton.setOnClickListener(v -> createNewPlan(context, v));
        }

        // 监听方案的变化，更新页面视图
        PlantListenerRegistry.getInstance().addListener(new PlantNameListener() {
            @Override
            public void onRemove(PlantNameBean plantName) {
                if (planList == null || adapter == null)
                    return;
                // 移除同名方案，更新列表
                boolean contains = false;
                for (PlantNameBean name : adapter.plantNames) {
                    if (TextUtils.equals(name.plantName, plantName.plantName)) {
                        // 发现重名方案，删除元素，更新列表
                        contains = true;
                        adapter.plantNames.remove(name);
                        break;
                    }
                }
                if (contains)
                    updatePlanList(adapter.plantNames);
            }

            @Override
            public void onRename(PlantNameBean plantName) {
                if (planList == null || adapter == null)
                    return;
                // 按编号同步方案名称
                boolean contains = false;
                // Rows are matched by num rather than name and renamed in place; the row count is
                // unchanged, so a notify is enough without updatePlanList.
                for (PlantNameBean name : adapter.plantNames) {
                    if (name.num == plantName.num) {
                        contains = true;
                        name.plantName = plantName.plantName;
                        break;
                    }
                }
                if (contains)
                    adapter.notifyDataSetChanged(); // 方案列表有更新，动态渲染
            }

            @Override
            public void onAdd(PlantNameBean plantName) {
                if (planList == null || adapter == null)
                    return;
                // 方案名是否已在列表中
                boolean contains = false;
                // A name already listed is skipped, so a repeated onAdd for the same plan never
                // creates a duplicate row.
                for (PlantNameBean name : adapter.plantNames) {
                    if (TextUtils.equals(name.plantName, plantName.plantName)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    // 列表中不存在该方案时加入列表并更新视图
                    adapter.plantNames.add(plantName);
                    updatePlanList(adapter.plantNames);
                }
            }
        });
    }

    /**
     * 视图添加到布局
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("ScriptListView", "onAttachedToWindow");
    }

    /**
     * 视图从布局中移除
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("ScriptListView", "onDetachedFromWindow");
    }

    /**
     * 点击创建方案按钮
     */
    private void triggerCreatePlan(View v) {
        // Does nothing when the channel has no create button.
        if (createPlanButton != null) {
            createPlanButton.performClick();
        }
    }

    /**
     * 点击隐藏按钮
     */
    private void onHideClicked(View v) {
        if (listener != null) {
            listener.onAction();
        }
    }

    /**
     * 创建新方案流程
     */
    private void createNewPlan(Activity context, View v) {
        // Refuses while PlantPlayManager reports a plan running, before any state is touched.
        if (PlantPlayManager.get().isRunning()) {
            // 如果方案正在执行，则不能创建新方案
            Toast.makeText(context, "方案正在执行，不可创建", Toast.LENGTH_SHORT).show();
            return;
        }

        // 通知悬浮窗回调
        if (listener != null) listener.onAction();
        if (hintWindow != null && hintWindow.isShowing()) {
            hintWindow.dismiss();
        }

        // 清除当前选中的方案
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
        // 重置布局中的点位
        ClickPointManager.getInstance().stopAll();
        ClickPointManager.INSTANCE.clearViews();
        // A fresh MovableDialog replaces the old one but is not shown here; the next row tap calls
        // show on it.
        hintWindow = new MovableDialog(context, this::onHintDismissed);

        // 使用新方案，布局以默认点位
        PlantManager.getInstance().createDefaultPlant(context);
        PlantManager.INSTANCE.addDefaultClickPoint(context);
    }

    /**
     * 清除选定的方案
     */
    public final void clearSelectedPlant() {
        // Same teardown as a row switch but ends with no current plan; the delete path calls it
        // after setting the selection to -1.
        ClickPointManager.getInstance().stopAll();
        ClickPointManager.INSTANCE.clearViews();
        if (hintWindow != null && hintWindow.isShowing()) {
            hintWindow.dismiss();
        }
        PlantManager.getInstance().setCurrentPlant(null);
    }

    /**
     * 方案布局的回调，通知悬浮窗监听器
     */
    private void onHintDismissed() {
        // Passed to every MovableDialog this view creates as its dismiss callback.
        if (listener != null) listener.onAction();
    }

    /**
     * 更新列表界面
     *
     * @param names - 最新的方案名称
     */
    public void updatePlanList(List<PlantNameBean> names) {
        // Notifies first, then derives emptiness from names, treating null as empty; the create
        // button is toggled only for aiqu, bike and jwy. Example: after the last plan is deleted,
        // emptyText and that button show and planList hides.
        adapter.notifyDataSetChanged();
        boolean empty = names == null || names.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (createPlanButton != null) {
            if (Sppt.getBusinessChannel(getContext()).equals("aiqu") || Sppt.getBusinessChannel(getContext()).equals("bike") || Sppt.getBusinessChannel(getContext()).equals("jwy")) {
                createPlanButton.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        }
        planList.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

}
