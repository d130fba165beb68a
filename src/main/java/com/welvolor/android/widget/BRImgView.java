/*
 * ImageView that can draw an animated GIF with the framework Movie decoder instead of its
 * drawable. After loadGif, onDraw picks the frame from the time since loading, scales it to fit,
 * centers it and invalidates to draw again. release drops the movie, so the view goes back to
 * normal drawing.
 */
package com.welvolor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 图片控件，可播放 GIF 动图
 */
public class BRImgView extends ImageView {

    private Movie movie;
    private long movieStart;

    public BRImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 播放 GIF（读取整个流） */
    @SuppressWarnings("deprecation")
    public void loadGif(InputStream stream) {
        movie = Movie.decodeStream(stream);
        movieStart = SystemClock.uptimeMillis();
        // Movie drawing needs a software layer rather than hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        invalidate();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        // A null movie from a failed decode, or a zero duration, falls back to normal ImageView
        // drawing.
        if (movie == null || movie.duration() <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Elapsed time modulo duration loops the animation: 2500 ms into a 1000 ms GIF shows the
        // frame at 500 ms.
        movie.setTime((int) ((SystemClock.uptimeMillis() - movieStart) % movie.duration()));
        // The smaller ratio keeps the whole frame visible. The offsets below are divided by scale
        // because the canvas is already scaled.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, (getWidth() / scale - movie.width()) / 2, (getHeight() / scale - movie.height()) / 2);
        canvas.restore();
        invalidate();
    }

    public void release() {
        movie = null;
        setImageDrawable(null);
    }
}
