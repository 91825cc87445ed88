package com.mivitec.app.looper_tasbeeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.mivitec.app.looper_tasbeeh.model.LooperCardData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** A card's title, note and menu, on the first launch's counter card. */
public class CardMenuTest extends AppTest {

    @Test
    public void titleNoteDuplicateAndDeleteAreKept() {
        ActivityController<MainActivity> controller = startMain();
        View card = open(1);
        String show = card.getResources().getString(R.string.show_card_notes);
        String hide = card.getResources().getString(R.string.hide_card_notes);
        EditText title = card.findViewById(R.id.card_title);
        title.requestFocus();
        title.setText("Morning");

        CardNote note = card.findViewById(R.id.card_note);
        menu(card, show);
        assertEquals(View.VISIBLE, note.getVisibility());
        menu(card, hide);
        assertEquals(View.GONE, note.getVisibility());
        menu(card, show);
        note.setText("after fajr");
        // A tap folds the shown note to one line, and the card keeps that choice.
        note.performClick();
        settle();

        MainActivity main = recreate(controller);
        card = open(1);
        LooperCardData data = main.getTasbeehHistory().get(0);
        assertEquals("Morning", ((EditText) card.findViewById(R.id.card_title)).getText().toString());
        note = card.findViewById(R.id.card_note);
        assertEquals("after fajr", note.getText().toString());
        assertFalse(data.showNotes());
        assertEquals(1, note.getMaxLines());
        note.performClick();
        assertTrue(data.showNotes());
        // The item reads "Hide note" after the restart, and its first tap hides the note.
        menu(card, hide);
        assertEquals(View.GONE, note.getVisibility());

        menu(card, "Duplicate card");
        assertEquals(2, main.getTasbeehHistory().size());
        menu(card, "Delete card");
        main = recreate(controller);
        assertEquals(1, main.getTasbeehHistory().size());
        assertEquals("Morning", main.getTasbeehHistory().get(0).getmTitle());

        // A new card, shown in the deleted card's place, starts with an empty note.
        menu(open(1), "Delete card");
        pass(1000);
        menu(R.id.main_action_add);
        card = open(1);
        menu(card, show);
        assertEquals("", ((CardNote) card.findViewById(R.id.card_note)).getText().toString());
    }
}
