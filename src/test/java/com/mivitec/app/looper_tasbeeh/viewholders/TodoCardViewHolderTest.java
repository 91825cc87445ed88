package com.mivitec.app.looper_tasbeeh.viewholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.mivitec.app.looper_tasbeeh.model.CardRoundTripTest.column;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivitec.app.looper_tasbeeh.AppTest;
import com.mivitec.app.looper_tasbeeh.MainActivity;
import com.mivitec.app.looper_tasbeeh.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The to-do job: add, type, check, keep across a restart, delete. */
public class TodoCardViewHolderTest extends AppTest {

    private ViewGroup rows() {
        // The rows sit in the tab at index 4, and the add button is found on their parent view.
        return tab(4).getView().findViewById(R.id.todo_items_layout);
    }

    private String items() {
        return column("SELECT mItems FROM todo_card");
    }

    private View row(ViewGroup rows, int index, int id) {
        return rows.getChildAt(index).findViewById(id);
    }

    @Test
    public void itemsAreTypedCheckedKeptAndDeleted() {
        ActivityController<MainActivity> c = startMain();
        tab(4);
        menu(R.id.main_action_add);
        ViewGroup rows = rows();
        View add = ((View) rows.getParent()).findViewById(R.id.todo_add_item);

        add.performClick();
        add.performClick();
        settle();
        // Each item is stored as text;-;checked;-;-;, one after another, so two blank unchecked
        // items give this string.
        assertEquals(";-;false;-;-;;-;false;-;-;", items());
        // Row 1 is the newer item, and it is stored second.
        EditText text = (EditText) row(rows, 1, R.id.todo_item_text);
        assertTrue(text.isFocused()); // the new item takes the focus
        text.setText("milk");
        settle();
        assertEquals(";-;false;-;-;milk;-;false;-;-;", items());
        // Checking row 0 flips only the first item's flag.
        row(rows, 0, R.id.todo_item_check).performClick();
        settle();
        assertEquals(";-;true;-;-;milk;-;false;-;-;", items());

        // A full teardown and a new start make the rows come from the stored string.
        c.pause().stop().destroy();
        startMain();
        rows = rows();
        assertEquals(2, rows.getChildCount());
        assertEquals("", ((EditText) row(rows, 0, R.id.todo_item_text)).getText().toString());
        assertTrue(((CheckBox) row(rows, 0, R.id.todo_item_check)).isChecked());
        assertEquals("milk", ((EditText) row(rows, 1, R.id.todo_item_text)).getText().toString());

        // Deleting row 0 drops its whole segment, leaving only milk's.
        row(rows, 0, R.id.todo_item_delete).performClick();
        settle();
        assertEquals(1, rows.getChildCount());
        assertEquals("milk;-;false;-;-;", items());
    }
}
