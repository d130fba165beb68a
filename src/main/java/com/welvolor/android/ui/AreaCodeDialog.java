/*
 * Shows a searchable list of area codes in a dialog that slides in from the bottom. The
 * constructor calls setContentView, which binds the keyword box and the list and attaches an
 * AreaCodeAdapter. Each time the dialog shows, onShow loads the full list from ConfigStore into
 * the adapter. Typing in the keyword box runs the adapter's filter, which rebuilds the list from
 * ConfigStore and swaps it in. Tapping a row goes through AreaCodeHolder to onAreaSelected, which
 * here only dismisses, so handling the chosen area belongs in an override.
 */
package com.welvolor.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.data.AreaCode;
import com.welvolor.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家区号选择<br/>
 *
 */
public class AreaCodeDialog extends BaseDialog {

    /** 搜索过滤框 */
    private EditText keywordInput;

    /** 展示区号列表 */
    private ListView areaList;

    /** 区号列表适配器 */
    private AreaCodeAdapter areaAdapter;

    /** 构造 */
    public AreaCodeDialog() {
        // The content view must be set first, because the overridden setContentView creates the
        // views and the adapter that every later step uses.
        this.setContentView(R.layout.welvolor_area_code);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);

        this.setTitle(getString(R.string.welvolor_area_code));
    }

    /** {@inheritDoc} */
    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.applyLayoutParams(layoutParams);
        layoutParams.windowAnimations = R.style.welvolor_bottom_in_out;
        // Height and width both take computeWidth, so the window is as tall as it is wide.
        layoutParams.height = this.computeWidth();
        layoutParams.width = this.computeWidth();
    }

    /**
     * {@inheritDoc}
     *
     * @param layoutResourceId {@inheritDoc}
     */
    @Override
    public void setContentView(int layoutResourceId) {
        super.setContentView(layoutResourceId);
        this.keywordInput = findViewById(R.id.brKeyword);
        this.areaList = findViewById(R.id.brAreaCode);
        this.keywordInput.addTextChangedListener(this.createKeywordWatcher());
        this.areaAdapter = new AreaCodeAdapter(this.getAppContext());
        this.areaList.setAdapter(this.areaAdapter);
    }

    /**
     * 国家号码过滤框更改监听
     * @return 监听对象
     */
    private TextWatcher createKeywordWatcher() {
        return new TextWatcher() {
            /** {@inheritDoc} */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            /** {@inheritDoc} */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            /** {@inheritDoc} */
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs a new filter pass with the whole current text, not only the
                // changed characters.
                AreaCodeDialog.this.areaAdapter.getFilter().filter(String.valueOf(s));
            }
        };
    }

    /**
     * 国家选择
     * @param area 地区区号
     */
    protected void onAreaSelected(AreaCode area) {
        // Base behavior only closes the dialog; the chosen area is ignored unless a subclass
        // overrides this.
        this.dismiss();
    }

    /**
     * {@inheritDoc}
     * @param dialogInterface {@inheritDoc}
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        super.onShow(dialogInterface);
        // Reloading on every show resets the list to the full set, replacing any earlier filter
        // result.
        this.areaAdapter.setAreas(ConfigStore.getAreaCodes());
    }

    /** 国家号码持有对象 */
    private class AreaCodeHolder implements View.OnClickListener {
        /** 国家名称展示框 */
        private TextView nameView;
        /** 国家号码展示框 */
        private TextView codeView;
        /** 国家区号信息 */
        private AreaCode area;

        /**
         * 构造
         *
         * @param itemView 展示控件
         */
        AreaCodeHolder(View itemView) {
            this.nameView = itemView.findViewById(R.id.brArea);
            this.codeView = itemView.findViewById(R.id.brCode);
            // The whole row view is the click target, and the holder itself is the listener, so a
            // tap reports whichever area was bound to that row last.
            BRUtils.setClickListener(itemView, this);
        }

        /**
         * 绑定展示内容
         *
         * @param area 国家区号
         */
        void bind(AreaCode area) {
            this.area = area;
            this.nameView.setText(area.getName());
            // A code such as 86 is shown as +86; an empty code shows an empty label rather than a
            // lone plus sign.
            if (BRUtils.isNotEmpty(area.getCode()))
                this.codeView.setText("+" + area.getCode());
            else
                this.codeView.setText("");
        }

        @Override
        public void onClick(View view) {
            onAreaSelected(this.area);
        }
    }

    /** 国家号码列表适配器 */
    private class AreaCodeAdapter extends ArrayAdapter {
        /** 布局填充器 */
        final LayoutInflater inflater;
        /** 展示条目布局 */
        private final int itemLayout = R.layout.welvolor_item_areacode;
        /** 区号列表 */
        List<AreaCode> areas = new ArrayList<>();


        /**
         * 构造
         *
         * @param context 上下文对象
         */
        public AreaCodeAdapter(Context context) {
            // Resource id 0 is never used for inflation: getView inflates itemLayout itself, and
            // getCount and getItem read the areas list instead of the base adapter's storage.
            super(context, 0);
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * 设置区号列表
         * @param areas 国家区号列表
         */
        private void setAreas(List<AreaCode> areas) {
            // The list is stored by reference, and the list view is told to redraw.
            this.areas = areas;
            this.notifyDataSetChanged();
        }

        /** {@inheritDoc} */
        @Override
        public int getCount() {
            return this.areas.size();
        }

        /** {@inheritDoc} */
        @Override
        public Object getItem(int position) {
            return this.getAreaAt(position);
        }

        /** {@inheritDoc} */
        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change whenever filtering changes the list.
            return position;
        }

        /**
         * 根据索引获取国家区号信息
         *
         * @param index {@link Integer} 索引值
         * @return {@link AreaCode} 国家区号信息
         */
        public AreaCode getAreaAt(int index) {
            return this.areas.get(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AreaCodeHolder holder;
            // A recycled row already carries its holder in its tag, so inflation and view lookups
            // only happen for new rows.
            if (BRUtils.isEmpty(convertView)) {
                convertView = this.inflater.inflate(this.itemLayout, parent, false);
                holder = new AreaCodeHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (AreaCodeHolder) convertView.getTag();

            holder.bind(this.areas.get(position));

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on every call, so the watcher gets a fresh one on each
            // keystroke.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults result = new FilterResults();
                    result.values = new ArrayList<>();
                    // Filtering always starts from ConfigStore's full list, not the list currently
                    // shown, so deleting characters widens the result again. An empty keyword
                    // keeps every entry, and entries with an empty code are kept for every
                    // keyword.
                    for (AreaCode area : ConfigStore.getAreaCodes()) {
                        if (BRUtils.isEmpty(constraint) || BRUtils.isEmpty(area.getCode()) ||
                                area.matches(String.valueOf(constraint))) {
                            ((List) result.values).add(area);
                        }
                    }
                    result.count = ((List) result.values).size();
                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered list replaces areas and the rows refresh.
                    AreaCodeAdapter.this.areas = (List<AreaCode>) results.values;
                    AreaCodeAdapter.this.notifyDataSetChanged();
                }
            };
        }
    }


}
