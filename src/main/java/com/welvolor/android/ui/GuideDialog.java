/*
 * Shows a run of guide pictures once per guide key, then opens the welfare dialog attached to the
 * current floating container. showSafely checks a stored set of seen keys. For an unseen key it
 * walks the key's picture list, downloading each picture and showing the dialog when the first one
 * arrives. Every click and every failed download moves on to the next picture. When the list runs
 * out, the key is added to the set, so later calls go straight to the welfare dialog.
 */
package com.welvolor.android.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import okhttp3.Response;
import okhttp3.ResponseBody;
import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;
import com.welvolor.android.utils.BRUtils.Worker;
import com.welvolor.android.widget.BRImgView;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GuideDialog extends BaseDialog {
    /* Preference key of the guides already shown */
    static final String SHARED_KEY = "guides";
    /**
     * Created again on each showSafely call, so a later call starts over from the first picture.
     */
    private Iterator<BRLoginResult.ControlGuide.GuideImage> guides;
    /**
     * Response of the picture currently shown, held until the next picture's response arrives and
     * only closed then.
     */
    private Response response;
    private BRImgView imageView;

    public GuideDialog() {
        setContentView(R.layout.welvolor_user_guide);
    }

    /**
     * In portrait the picture wraps its height and sits at the bottom; in landscape it wraps its
     * width and sits at the start edge. The image's params are cast to FrameLayout's, so the
     * layout must place it directly in a FrameLayout.
     */
    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        imageView = findViewById(R.id.brImage);
        BRUtils.setClickListener(imageView, this);
        // A click anywhere shows the next picture
        BRUtils.setClickListener(findViewById(R.id.brLayout), this);
        FrameLayout.LayoutParams lps =
                (FrameLayout.LayoutParams) imageView.getLayoutParams();
        if (BRUtils.isPortrait()) {
            lps.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lps.gravity = Gravity.BOTTOM;
        } else {
            lps.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            lps.gravity = Gravity.START;
        }
        imageView.setLayoutParams(lps);
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        super.applyLayoutParams(params);
        if (BRUtils.isPortrait()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // 横屏
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Guide settings are read from the float configuration of the stored login result on every
     * call.
     */
    private BRLoginResult.ControlGuide getWelfareConfig() {
        return ConfigStore.getLoginResult()
                .getFloatConf();
    }

    /**
     * Seen keys are kept in BRShared under SHARED_KEY. A missing set reads as empty, so every
     * guide shows the first time.
     */
    private boolean shouldShowGuide() {
        String guideKey = getWelfareConfig().welfareTips.key;
        Set<String> set =
                BRShared.get(SHARED_KEY, new HashSet<String>());
        return !set.contains(guideKey);
    }

    private String pickImageUrl(BRLoginResult.ControlGuide.GuideImage guide) {
        // The orientation is checked at download time, so a rotation in the middle of a sequence
        // only affects later pictures.
        return BRUtils.isPortrait() ? guide.portPic : guide.landPic;
    }

    @Override
    public void showSafely() {
        // The base showSafely is not called here. The window first appears through showImage, once
        // the first picture has downloaded.
        if (!shouldShowGuide()) {
            // Guide already shown: go straight to the welfare dialog
            showWelfareDialog();
            return;
        }
        // GuideImages: multiple guide pictures shown one after another
        guides = getWelfareConfig().welfareTips.list
                .iterator();
        showNextImage();
    }

    @Override
    public void onClick(View view) {
        showNextImage();
    }

    private void showWelfareDialog() {
        BaseDialog welfareDialog = new ControlDialog();
        // The current floating view must be a FloatingContainer, or this cast throws.
        FloatingContainer container =
                (FloatingContainer) BRUIFloating.getCurrent();
        container.attachDialog(welfareDialog);
        welfareDialog.show();
    }

    private void showNextImage() {
        // Also reached at once for an empty picture list, so such a guide is marked seen and goes
        // straight to the welfare dialog.
        if (!guides.hasNext()) {
            String guideKey = getWelfareConfig().welfareTips.key;
            Set<String> set =
                    BRShared.get(SHARED_KEY, new HashSet<String>());
            // Remember that this guide was shown
            set.add(guideKey);
            BRShared.put(SHARED_KEY, set);
            showWelfareDialog();
            return;
        }
        // next() advances before the download starts, so a picture that fails to load is skipped
        // for good.
        String url = pickImageUrl(guides.next());
        BRUtils.httpGet(url, null, new BRHttpListener() {
            @Override
            protected void handleResponse(final Response response0) throws Throwable {
                // The previous picture's response is closed only now, once its replacement has
                // arrived.
                if (BRUtils.isNotEmpty(response)) {
                    BRUtils.closeQuality(response);
                }
                response = response0;
                ResponseBody responseBody = response0.body();
                InputStream is = responseBody.byteStream();
                // The type is chosen by URL text alone. "a/b.gif?x=1" contains ".gif" and is
                // handed on as a raw stream, while "a/b.png" is decoded to a bitmap here, before
                // the hop to the main thread.
                if (!url.contains(".gif")) {
                    Drawable drawable =
                            new BitmapDrawable(getAppContext().getResources(),
                                    (BitmapFactory.decodeStream(is)));
                    showImage(null, drawable);
                } else {
                    showImage(is, null);
                }
            }

            @Override
            protected void onFailure(Throwable e, String msg) {
                // Try to show the next picture when loading failed
                // Note: Run in main thread
                BRUtils.mainThread(new Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        showNextImage();
                    }
                });
            }

            @Override
            public boolean checkNetwork(BRValueListener<ConfirmDialog> reload) {
                return true;
            }
        });
    }

    /**
     * The stream wins when both arguments are set. The first picture shows the window through
     * BaseDialog's showSafely; the super call avoids this class's override, which would restart
     * the sequence.
     */
    private void showImage(final InputStream is, final Drawable drawable) {
        BRUtils.mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                if (!GuideDialog.super.isShowing()) {
                    GuideDialog.super.showSafely();
                }
                if(BRUtils.isNotEmpty(is)){
                    imageView.loadGif(is);
                } else if(BRUtils.isNotEmpty(drawable)) {
                    imageView.setImageDrawable(drawable);
                }
            }
        });
    }
}
