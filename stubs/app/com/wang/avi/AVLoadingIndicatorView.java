/*
 * Stand-in for the AVLoadingIndicatorView loading-indicator library, which no package registry
 * reachable here serves. The app only inflates it from a layout and shows or hides it, so the
 * framework's indeterminate ProgressBar does the real work.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
