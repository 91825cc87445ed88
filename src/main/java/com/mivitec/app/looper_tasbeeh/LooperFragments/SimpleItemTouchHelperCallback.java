/*
 * Connects ItemTouchHelper to the card adapter so that cards can be reordered by dragging.
 * getMovementFlags allows only up and down drags and gives no swipe directions, so no swipe
 * gesture can start even though swiping is enabled. Each move notifies the dragged holder and then
 * the adapter. Holders that implement ItemTouchHelperViewHolder are also told when a drag starts
 * and when it ends.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        int swipeFlags = 0;
        // makeMovementFlags packs the drag directions and the empty swipe set into the single int
        // that ItemTouchHelper expects.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * The source holder must implement ItemTouchHelperViewHolder, because this cast is unchecked,
     * unlike the instanceof tests in the other callbacks. Returning true tells ItemTouchHelper the
     * move was applied, so the drag continues from the new slot.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView,  RecyclerView.ViewHolder source,  RecyclerView.ViewHolder target) {
        ((ItemTouchHelperViewHolder) source).onItemMoved();
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped( RecyclerView.ViewHolder source,int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any state other than ACTION_STATE_IDLE marks the start of a drag; the idle state is
        // reported when it is released.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper calls this once the drag has ended and the item's animation has
        // finished, so onItemClear runs last.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
