/*
 * WebView that lets its owner watch gestures and scrolling. Each touch goes first to an optional
 * GestureDetector and then to the normal WebView handling. Each scroll change is passed on as the
 * new left and top offsets only. Both hooks may be null and can be set or replaced at any time.
 */
package com.example.gonymac.litefb.object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that feeds its touches to a GestureDetector and reports its scroll changes.
 */
public class CustomWebView extends WebView {

    public interface OnScrollListener {
        void onScrollChanged(int x, int y);
    }

    private GestureDetector gestureDetector;
    private OnScrollListener onScrollListener;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setOnScrollChangedCallback(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // The detector's result is ignored, so the page still gets every touch for scrolling and
        // links.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t);
        }
    }
}
