/*
 * Downloads a picture from the cover data behind a loading dialog, then shows it as a centered
 * square. A URL containing .gif is streamed into the image view as an animation; any other URL is
 * decoded into a bitmap. The floating button is hidden from the start of showSafely until
 * dismissal. The HTTP response is kept and closed only on dismiss, because the GIF stream is read
 * on the main thread after the handler has returned.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import okhttp3.Response;
import com.welvolor.android.R;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;
import com.welvolor.android.widget.BRImgView;

import java.io.InputStream;

public class CoverDialog extends BaseDialog {
    private final BRLoginResult.CoverData cover;

    private BRImgView coverView;
    private Response response;

    public CoverDialog(BRLoginResult.CoverData cover) {
        setContentView(R.layout.welvolor_cover);
        setCanceledOnTouchOutside(false);
        this.cover = cover;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        coverView = findViewById(R.id.brCover);
        // onClick handles a tap on the cover and also closes the dialog for any other view routed
        // to it.
        BRUtils.setClickListener(coverView, this::onClick);
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        super.applyLayoutParams(lp);

        // The side is the smaller screen side minus 96dp, so 1080 at density 3 gives 792px.
        int size = Math.min(BRUtils.getScreenWidth(), BRUtils.getScreenHeight()) - BRUtils.dp2px(96);
        lp.height = lp.width = size;
        lp.gravity = Gravity.CENTER;
    }

    @Override
    public void showSafely() {
        BRUIFloating.getInstance().setVisible(false);
        final LoadingDialog dialog = new LoadingDialog(R.string.welvolor_loading_text);
        BRUtils.httpGet(cover.getPicUrl(), null, new BRHttpListener() {
            @Override
            protected void handleResponse(Response response) throws Throwable {
                CoverDialog.this.response = response;
                final InputStream is = response.body().byteStream();

                // The choice depends only on whether the URL contains .gif anywhere.
                if (cover.getPicUrl().contains(".gif")) {
                    showCover(is, null, dialog);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    Drawable drawable = new BitmapDrawable(getAppContext().getResources(), bitmap);
                    showCover(null, drawable, dialog);
                }
            }

            @Override
            public boolean checkNetwork(BRValueListener<ConfirmDialog> callback) {
                return true;
            }

            @Override
            protected void onFailure(Throwable error, String message) {
                // Without its picture the cover ends as if closed, and the steps after it go on.
                super.onFailure(error, message);
                dialog.dismiss();
                onDismiss(CoverDialog.this);
            }
        });

        dialog.showSafely();
    }

    private void showCover(final InputStream s, final Drawable d, final LoadingDialog dialog) {
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // On the main thread, the loading dialog closes before the cover shows, and then
                // the image is set.
                dialog.dismiss();
                CoverDialog.super.showSafely();

                if (BRUtils.isNotEmpty(s)) {
                    coverView.loadGif(s);
                } else if (BRUtils.isNotEmpty(d)) {
                    coverView.setImageDrawable(d);
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        BRUIFloating.getInstance().setVisible(true);

        super.onDismiss(dialog);
        BRUtils.closeQuality(response);
        coverView.release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.brCover) {
            // Without a skip URL, a tap on the picture leaves the dialog open; with one, the
            // browser opens and the dialog closes.
            if (!cover.hasSkipUrl()) {
                return;
            }

            BRUtils.openBrowser(cover.getSkipUrl());
        }

        dismiss();
    }
}
