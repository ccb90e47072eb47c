/*
 * Overlay with three states: loading, error and hidden. Loading shows either a progress bar or an
 * SVGA animation. showLoadingMode records when loading began and cancels any pending hide.
 * hideLoading then posts hideRunnable, so the overlay stays up for at least minLoadingInterval
 * milliseconds. showError cancels both the pending hide and the progress animator. Taps on the
 * error panel are passed to the registered ErrorClickListener, and release stops the animator when
 * the owner is torn down.
 */
package com.soldetec.business.nativeh5.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bubu.qingsong.R;
import com.pelraria.svgaplayer.SVGAImageView;
import com.pelraria.svgaplayer.e;

/**
 * 通用loading view，包括进度条loading和带动画loading，支持点击重新加载
 *
 */
public class CommonLoadingView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    private LinearLayout loadingContainer;
    private ErrorClickListener errorListener;

    private CustomProgressBar progressBar;
    private RelativeLayout  normalLoadingView;
    private SVGAImageView svgaImage;

    /**
     * Created anew on each progress-mode show and kept so hideRunnable, showError and release can
     * cancel it.
     */
    private ObjectAnimator progressAnimator;

    /**
     * Wall-clock time of the latest show; hideLoading subtracts it to find how much of the minimum
     * display time is left.
     */
    private long loadStartTime;

    // 最小的loading展示时间
    private int minLoadingInterval = 500;

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating here sets every view field before any public method can run.
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.dn, this);

        errorView = findViewById(R.id.oz);
        emptyView = findViewById(R.id.oy);
        loadingContainer = findViewById(R.id.kw);

        // errorListener is read at click time, so a listener set later still takes effect; with
        // none set the tap does nothing.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorListener != null) {
                    errorListener.onErrorClick();
                }
            }
        });

        // This id comes from another library's R class, and the inflated layout must hold a
        // CustomProgressBar under it.
        progressBar = findViewById(com.chad.library.R.id.loading_progress);
        normalLoadingView = findViewById(R.id.p4);
        // 动画
        svgaImage = findViewById(R.id.lg);
    }

    public void showLoading() {
        showLoadingMode(2);
    }

    // 1为进度条loading，其他为动画loading
    public void showLoadingMode(int loadingMode) {
        loadStartTime = System.currentTimeMillis();
        // Without this, a hide posted by an earlier hideLoading could fire after this show and
        // hide the new loading state.
        removeCallbacks(hideRunnable);

        setVisibility(VISIBLE);

        loadingContainer.setVisibility(VISIBLE);

        // Only the value 1 picks the bar; any other value, including 0 or a negative one, takes
        // the animation branch.
        if(loadingMode == 1) {
            progressBar.setVisibility(VISIBLE);
            setLoadingNormal(false);
            startProgressAnimation();
        } else {
            setLoadingNormal(true);
            progressBar.setVisibility(GONE);
        }

        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }
    
    private void setLoadingNormal(boolean isNormal) {
        normalLoadingView.setVisibility(isNormal ? VISIBLE : GONE);
        if(isNormal) {
            // The current drawable is cast to e. When there is none, the animation asset is loaded
            // by file name; otherwise a() is called on the view instead of loading it again.
            e svgaDrawable = (e) svgaImage.getDrawable();
            if(svgaDrawable == null) {
                com.pelraria.svgaplayer.c.e.a(svgaImage, "loading_icon_white.svga");
            } else {
                svgaImage.a();
            }
        } else {
            svgaImage.b();
        }
    }

    private void startProgressAnimation() {
        // The property name makes the animator call CustomProgressBar.setProgress. With 8 evenly
        // spaced keyframes over 10 s, each of the 7 segments lasts about 1429 ms. The bar
        // therefore jumps from 8 to 60 in the first segment and takes the remaining 8.6 s for the
        // last 40.
        progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", 8f, 60f, 70f, 80f, 85f, 90f, 95f, 100f);
        progressAnimator.setDuration(10 * 1000);
        progressAnimator.start();
    }

    private void cancelProgressAnimation() {
        if(progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    /**
     * A single final instance, so removeCallbacks in showLoadingMode and showError can find the
     * one that hideLoading posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            cancelProgressAnimation();
            setVisibility(GONE);
        }
    };

    public void hideLoading() {
        // Example: shown 200 ms ago with the default 500, the delay is 300. After 800 ms it is 0.
        // Before any show, loadStartTime is 0, so the elapsed time is huge and the delay is 0.
        long delay = System.currentTimeMillis() - loadStartTime;
        delay = (delay >= minLoadingInterval) ? 0 : (minLoadingInterval - delay);

        postDelayed(hideRunnable, delay);
    }

    public void showError() {
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        cancelProgressAnimation();
        errorView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingContainer.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
    }

    public void release() {
        cancelProgressAnimation();
    }

    public void setOnErrorClickListener(ErrorClickListener callback) {
        this.errorListener = callback;
    }

    /**
     * Read by the next hideLoading; zero or a negative value always gives a delay of 0.
     */
    public void setMinLoadingInterval(int minLoadingInterval) {
        this.minLoadingInterval = minLoadingInterval;
    }

    public interface ErrorClickListener {
        void onErrorClick();
    }
}
