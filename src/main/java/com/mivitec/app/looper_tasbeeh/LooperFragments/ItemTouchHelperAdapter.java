/*
 * Lets a drag helper ask the adapter to move an item between two positions.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

}
