package com.mivitec.app.looper_tasbeeh.viewholders.subviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.model.TodoItem;

/**
 * One row of a to-do card: its check box, its editable text and a delete control. The row is
 * inflated from todo_item_view once and then rebound to other items through bind.
 */
public class TodoItemView extends LinearLayout {

    /**
     * The card's holder saves the card when the row changes its item, and removes the row's item
     * on delete.
     */
    public interface TodoItemListener {
        void onItemChanged(TodoItemView view);
        void onItemDeleted(TodoItemView view);
    }

    private CheckBox checkBox;
    private EditText textView;
    private TextView deleteView;
    private TodoItem mItem;
    private TodoItemListener mListener;

    public TodoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = findViewById(R.id.todo_item_check);
        textView = findViewById(R.id.todo_item_text);
        deleteView = findViewById(R.id.todo_item_delete);

        // A click, unlike a checked-change listener, is not fired by bind's setChecked.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItem.setChecked(checkBox.isChecked());
                mListener.onItemChanged(TodoItemView.this);
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemDeleted(TodoItemView.this);
            }
        });

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mItem != null) {
                    mItem.setText(editable.toString());

                    // As with the card title, only typing (the field has the focus) is saved; the
                    // text set by bind is not.
                    if (textView.isFocused()) {
                        mListener.onItemChanged(TodoItemView.this);
                    }
                }
            }
        });
    }

    public void bind(TodoItem item, TodoItemListener listener) {
        mItem = item;
        mListener = listener;
        checkBox.setChecked(item.isChecked());
        textView.setText(item.getText());
    }

    public TodoItem getItem() {
        return mItem;
    }

    public void focusText() {
        textView.requestFocus();
    }
}
