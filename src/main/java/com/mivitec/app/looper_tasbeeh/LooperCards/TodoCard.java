package com.mivitec.app.looper_tasbeeh.LooperCards;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivitec.app.looper_tasbeeh.R;

/**
 * To-do card: a list of items, each with a check box, its text and a delete control, and the count
 * of checked items. The pinned card of TodoFragment takes its quick-add items.
 */
public class TodoCard extends LooperCard {

    private LinearLayout mItemsLayout;
    private TextView mProgressView;
    private View mPinView;

    public TodoCard(Context context) {
        super(context, null, R.attr.counterCardStyle);
        inflate(context, R.layout.todo_card, this);
        initLooperCard(context);

        mItemsLayout = findViewById(R.id.legacy_todo_items);
        mProgressView = findViewById(R.id.legacy_todo_progress);
        mPinView = findViewById(R.id.legacy_todo_pin);

        findViewById(R.id.legacy_todo_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddItemClicked();
            }
        });

        onProgressUpdate();
    }

    public void setPinned(boolean pinned) {
        mPinView.setVisibility(pinned ? VISIBLE : GONE);
    }

    /**
     * Adds an empty item, which takes the focus for typing.
     */
    public void onAddItemClicked() {
        addItem("", false).requestFocus();
        onProgressUpdate();
    }

    private EditText addItem(String text, boolean checked) {
        final View itemView = inflate(mContext, R.layout.legacy_todo_item, null);

        CheckBox checkBox = itemView.findViewById(R.id.legacy_todo_check);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onProgressUpdate();
            }
        });

        itemView.findViewById(R.id.legacy_todo_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemsLayout.removeView(itemView);
                onProgressUpdate();
            }
        });

        EditText textView = itemView.findViewById(R.id.legacy_todo_text);
        textView.setText(text);
        mItemsLayout.addView(itemView);
        return textView;
    }

    /**
     * Shows how many items are checked, for example "1 of 2 done".
     */
    @Override
    public void onProgressUpdate() {
        int done = 0;
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            if (((CheckBox) mItemsLayout.getChildAt(i).findViewById(R.id.legacy_todo_check)).isChecked())
                done++;
        }
        mProgressView.setText(done + " of " + mItemsLayout.getChildCount() + " done");
    }

    /**
     * Fields: title, card id, creation stamp, then one field per item: "1" or "0" for its check,
     * followed by its encoded text (so it may hold commas).
     */
    @Override
    public String getData() {
        String data = getCommonData();
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            View itemView = mItemsLayout.getChildAt(i);
            boolean checked = ((CheckBox) itemView.findViewById(R.id.legacy_todo_check)).isChecked();
            String text = ((EditText) itemView.findViewById(R.id.legacy_todo_text)).getText().toString();
            data += "," + (checked ? "1" : "0") + Uri.encode(text);
        }
        return data;
    }

    @Override
    public void restoreData(String data) {
        String[] strings = data.split(",");
        restoreCommonData(strings);
        for (int i = 3; i < strings.length; i++) {
            addItem(Uri.decode(strings[i].substring(1)), strings[i].charAt(0) == '1');
        }
        onProgressUpdate();
    }

    @Override
    public CardType getCardType() {
        return CardType.TODO;
    }
}
