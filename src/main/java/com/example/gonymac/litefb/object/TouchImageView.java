/*
 * ImageView that starts fitted and centred and turns pinch gestures into a scale matrix clamped
 * between 1x and maxZoom. The first pinch copies the fitted matrix and switches to MATRIX mode, so
 * zooming builds on the fitted layout. zoom holds the running total, so each step scales only by
 * the ratio of the new total to the old one.
 */
package com.example.gonymac.litefb.object;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its image fitted and centred, and pinch-zooms it between 1x and the maximum zoom.
 */
public class TouchImageView extends ImageView {

    private float maxZoom = 3f;
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: zoom 2 and a factor of 2 give 4, which the default maxZoom of 3 clamps
                // to 3. The matrix then scales by 3/2 about the pinch focus.
                float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                Matrix matrix = new Matrix(getImageMatrix()); // the fitted matrix on the first scale
                setScaleType(ScaleType.MATRIX);
                matrix.postScale(newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = newZoom;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
