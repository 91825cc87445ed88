/*
 * Acts as a RecyclerView and a nested-scrolling parent for scrollable children, and decides for
 * each gesture whether the child or this list scrolls. onNestedScrollAccepted records the child as
 * the target and resets the flags. onNestedScroll then records whether the child consumed the
 * first vertical step or left it unconsumed. While a target is set, dispatchTouchEvent first
 * offers each event to the child with interception blocked through dispatchingTouch. It dispatches
 * the event a second time, with interception allowed, when the child did not handle it or a parent
 * scroll was requested. onStopNestedScroll drops the target once it cannot scroll further in one
 * direction.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.recyclerview.widget.RecyclerView;

public class NestedRecycler extends RecyclerView implements NestedScrollingParent {
    private View nestedScrollTarget = null;
    private boolean childScrolled = false;
    private boolean parentScrollRequested = false;
    /**
     * True only during the first super.dispatchTouchEvent pass while a target is set.
     * onInterceptTouchEvent reads it so that this list cannot take that pass from the child.
     */
    private boolean dispatchingTouch = false;

    public NestedRecycler(Context context) {
        super(context);
    }

    public NestedRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecycler(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        final boolean nestedFlag = nestedScrollTarget != null;
        if (nestedFlag) dispatchingTouch = true;
        boolean result = super.dispatchTouchEvent(e);
        if (nestedFlag) {
            dispatchingTouch = false;
            // let this view handle the event when the child did not or asked the parent to scroll
            if (!result || parentScrollRequested) {
                // dispatchingTouch is false again at this point, so onInterceptTouchEvent may
                // return true and this list can take over the gesture.
                result = super.dispatchTouchEvent(e);
            }
        }
        return result;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts any nested scroll whose axes mask is not zero, whether horizontal or vertical.
        return axes != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) && (!dispatchingTouch);
    }

    @Override
    public void onNestedScrollAccepted(View child, final View aTarget, int axes) {
        if (axes != 0) {
            nestedScrollTarget = aTarget;
            childScrolled = false;
            parentScrollRequested = false;
        }
        super.onNestedScrollAccepted(child, aTarget, axes);
    }

    @Override
    public void onNestedScroll(final View aTarget, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(aTarget,dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed);
        // Only the first decisive report in a gesture counts, because once childScrolled is set,
        // later reports are ignored until onStopNestedScroll resets it.
        if (aTarget == nestedScrollTarget && !childScrolled) {
            if (dyConsumed != 0) {
                childScrolled = true;
                parentScrollRequested = false;
            }
            else if (dyConsumed == 0 && dyUnconsumed != 0) {
                parentScrollRequested = true;

                if(aTarget.getParent()!=null){
                    // Lets the child's parent intercept touches again, so the outer scroll can
                    // take over.
                    aTarget.getParent().requestDisallowInterceptTouchEvent(false);
                }

            }
            else if (dyUnconsumed == 0) {
                // Reached only when dyConsumed and dyUnconsumed are both 0, as in a purely
                // horizontal step. Dropping the target makes later events skip the two-pass
                // dispatch.
                nestedScrollTarget = null;
            }
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        // canScrollVertically(1) checks for room downward and canScrollVertically(-1) for room
        // upward. The target is kept only while the child can still scroll both ways.
        if (nestedScrollTarget != null
                && (!nestedScrollTarget.canScrollVertically(1) || !nestedScrollTarget.canScrollVertically(-1))) {
            nestedScrollTarget = null;
        }
        childScrolled = false;
        parentScrollRequested = false;
    }
}
