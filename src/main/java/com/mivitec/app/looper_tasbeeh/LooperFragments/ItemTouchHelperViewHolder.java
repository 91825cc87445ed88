/*
 * Hooks a view holder gets when a drag selects, moves or releases it.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

    void onItemMoved();
}
