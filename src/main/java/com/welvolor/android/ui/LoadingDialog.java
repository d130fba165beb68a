package com.welvolor.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.utils.AccountHistory.AccountRecord;
import com.welvolor.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(int messageId) {
        this(getString(messageId));
    }

    public LoadingDialog(String message) {
        setContentView(R.layout.welvolor_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setMessage(message);
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        super.applyLayoutParams(params);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private static class CircleBitmapDrawable extends BitmapDrawable {

        private Paint circlePaint = new Paint();

        CircleBitmapDrawable(Context context, Bitmap bitmap) {
            super(context.getResources(), bitmap);
            Bitmap sh = getBitmap();
            Shader.TileMode tileX = Shader.TileMode.CLAMP;
            Shader.TileMode tileY = Shader.TileMode.CLAMP;
            circlePaint.setShader(new BitmapShader(sh, tileX, tileY));
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getBitmap().getWidth();
            int height = getBitmap().getHeight();
            int radius = Math.min(width, height) / 2 - 4;
            canvas.drawCircle(width / 2, height / 2, radius, circlePaint);
        }

    }

    private final class AccountAdapter extends BaseAdapter {

        final List<AccountRecord> accounts = new ArrayList<AccountRecord>();

        public void setAccounts(List<AccountRecord> accounts) {
            this.accounts.clear();
            this.accounts.addAll(accounts);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View view = convertView;
            if (BRUtils.isEmpty(view)) {
                view = LayoutInflater.from(getContentView()).inflate(R.layout.welvolor_item_account, parent, false);
            }
            final AccountRecord record = (AccountRecord) getItem(position);
            TextView tv = (TextView) view.findViewById(R.id.brAccount);
            tv.setText(record.account);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.brAccount) {
                        selectAccount(LoadingDialog.this, record);
                    } else if (v.getId() == R.id.brDelete) {
                        removeAccount(LoadingDialog.this, record);
                    }
                }
            };
            BRUtils.setClickListener(view.findViewById(R.id.brAccount), listener);
            BRUtils.setClickListener(view.findViewById(R.id.brDelete), listener);
            return view;
        }

    }

    public class LinkSpan extends ClickableSpan {

        private final String title;
        private final String url;

        LinkSpan(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            v.cancelPendingInputEvents();
            LoadingDialog.openLink(LoadingDialog.this, title, url);
        }

        @Override
        public void updateDrawState(TextPaint p) {
            p.setUnderlineText(false);
            p.setAntiAlias(true);
        }
    }

}
