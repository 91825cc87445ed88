package com.mivitec.app.looper_tasbeeh;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows (or shrinks) a view from the height it has when the animation is made to newHeight.
 */
public class IncDropDownAnim extends Animation {
    private final View view;
    private final int startHeight;
    private final int newHeight;

    public IncDropDownAnim(View view, int newHeight) {
        this.view = view;
        this.startHeight = view.getLayoutParams().height;
        this.newHeight = newHeight;
        setDuration(300);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = startHeight + (int) ((newHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
