/*
 * Builds a vertical, end-aligned menu from card_menu_layout. Its button toggles an items container
 * between visible and gone, and addMenuItem appends text rows to that container. hideItems closes
 * it for outside callers and reports whether it was open, so a caller can tell a real close from a
 * call that changed nothing.
 */
package com.mivitec.app.looper_tasbeeh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A card's context menu: its button shows or hides the items below it. The holders add the items
 * and set their listeners.
 */
public class CardMenu extends LinearLayout {
    /**
     * Set once in the constructor, after inflate; addMenuItem, hideItems and the button's listener
     * all rely on it.
     */
    private LinearLayout itemsLayout;

    public CardMenu(Context context) {
        this(context, null);
    }

    public CardMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        // With this as root, the layout's views are attached to this menu, so the findViewById
        // calls below can find them; it must run before those calls.
        inflate(context, R.layout.card_menu_layout, this);

        itemsLayout = findViewById(R.id.card_menu_items);
        View menuButton = findViewById(R.id.card_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemsLayout.getVisibility() == View.VISIBLE) {
                    // Closing goes through hideItems, so the button and outside callers hide the
                    // items the same way, as GONE with no space kept.
                    hideItems();
                }
                else {
                    itemsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public TextView addMenuItem(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 8 dp converted to pixels by MainActivity.dpToPx, used on all four sides.
        int padding = MainActivity.dpToPx(8);
        item.setPadding(padding, padding, padding, padding);
        // Items are appended in call order, so the first one added shows on top.
        itemsLayout.addView(item);
        return item;
    }

    /**
     * Returns true when the items were shown before this call.
     */
    public boolean hideItems() {
        boolean wasShown = itemsLayout.getVisibility() == View.VISIBLE;
        itemsLayout.setVisibility(View.GONE);
        return wasShown;
    }
}
