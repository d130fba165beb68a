package com.welvolor.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import okhttp3.Response;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;

import java.io.InputStream;

/**
 * Downloads an image, then installs it on the main thread next to the given drawable as state
 * drawables.
 */
class ConfirmDialogIconListener extends BRHttpListener {
    final ConfirmDialog holder;
    final Drawable drawable;

    ConfirmDialogIconListener(ConfirmDialog holder, Drawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    protected void handleResponse(Response response) throws Throwable {
        // Decoding consumes the whole stream here, so the response can be closed right after
        // posting the swap.
        InputStream is = response.body().byteStream();
        Bitmap bitmap = BitmapFactory.decodeStream(is);

        final Drawable other = new BitmapDrawable(holder.getAppContext().getResources(), bitmap);

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                setStateDrawables(null, drawable, other);
            }
        });

        response.close();
    }

    /**
     * Failures are ignored, leaving the current drawables in place.
     */
    @Override
    protected void onFailure(Throwable error, String message) {

    }

    @Override
    public boolean checkNetwork(BRValueListener<BulletinDialog> callback) {
        return true;
    }
}
