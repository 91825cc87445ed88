package com.mivitec.app.looper_tasbeeh.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mivitec.app.looper_tasbeeh.LooperFragments.LooperCardsAdapter;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.model.TodoCardData;
import com.mivitec.app.looper_tasbeeh.model.TodoItem;
import com.mivitec.app.looper_tasbeeh.viewholders.subviews.TodoItemView;

/**
 * To-do card: a row per item and an "add item" button. Every change to the items is written back
 * through the shared view model.
 */
public class TodoCardViewHolder extends LooperCardViewHolder {

    private LinearLayout itemsLayout;
    private Button addItemButton;
    private LooperCardsAdapter itemsAdapter;
    private TodoItemView.TodoItemListener itemListener;

    public TodoCardViewHolder(@NonNull View itemView, LooperCardsAdapter adapter) {
        super(itemView);

        itemsAdapter = adapter;
        itemsLayout = itemView.findViewById(R.id.todo_items_layout);

        addItemButton = itemView.findViewById(R.id.todo_add_item);
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItem();
            }
        });

        itemListener = new TodoItemView.TodoItemListener() {
            @Override
            public void onItemChanged(TodoItemView view) {
                mViewModel.updateTodoCard((TodoCardData) mData);
            }

            @Override
            public void onItemDeleted(TodoItemView view) {
                deleteItem(view);
            }
        };
    }

    private void addItem() {
        TodoCardData todo = (TodoCardData) mData;

        // The new item is saved at once, empty, and its row takes the focus for typing.
        TodoItem item = new TodoItem("", false, true);
        todo.getItems().addLast(item);
        mViewModel.updateTodoCard(todo);

        addItemView(item);
    }

    private void deleteItem(TodoItemView view) {
        TodoCardData todo = (TodoCardData) mData;

        todo.getItems().remove(view.getItem());
        mViewModel.updateTodoCard(todo);

        itemsLayout.removeView(view);
        itemsAdapter.cacheTodoItemView(view);
    }

    private void addItemView(TodoItem item) {
        // A row from the adapter's cache is reused before a new one is inflated.
        TodoItemView view = itemsAdapter.getTodoItemView();
        if (null == view) {
            view = (TodoItemView) View.inflate(itemView.getContext(), R.layout.todo_item_view, null);
        }

        view.bind(item, itemListener);
        itemsLayout.addView(view);

        if (item.isNewItem()) {
            item.setNewItem(false);
            view.focusText();
        }
    }

    /**
     * Hands every item row back to the adapter's cache and empties the card's list.
     */
    public void recycleAllTodoItemViews() {
        for (int index = 0; index < itemsLayout.getChildCount(); index++) {
            itemsAdapter.cacheTodoItemView((TodoItemView) itemsLayout.getChildAt(index));
        }

        itemsLayout.removeAllViews();
    }

    public void setViewData(TodoCardData cardData, int position) {
        super.setViewData(cardData, position);

        // The holder can be rebound, so the rows are rebuilt for this card's items.
        recycleAllTodoItemViews();
        for (TodoItem item : cardData.getItems()) {
            addItemView(item);
        }
    }
}
