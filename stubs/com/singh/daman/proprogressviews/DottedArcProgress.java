// Stand-in for the ProProgressViews library: a plain indeterminate progress spinner.
package com.singh.daman.proprogressviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DottedArcProgress extends ProgressBar {
    public DottedArcProgress(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public DottedArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
