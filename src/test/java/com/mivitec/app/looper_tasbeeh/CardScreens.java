package com.mivitec.app.looper_tasbeeh;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

/** Base of the card tests: the main window's tabs and a card's menu, as a user reaches them. */
abstract class CardScreens extends AppTest {

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    void pass(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Selects the tab and returns the view of its first card (null where it has none). */
    View open(int tab) {
        MainActivity main = LooperActivityHolder.MAIN_ACTIVITY;
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(tab).select();
        settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                RecyclerView list = fragment.getView().findViewById(R.id.looper_recycler_view);
                return list == null ? null : list.getChildAt(0);
            }
        }
        return null;
    }

    /** Opens the card's menu and taps the item with this text. */
    void menu(View card, String text) {
        card.findViewById(R.id.card_menu_button).performClick();
        ViewGroup items = card.findViewById(R.id.card_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) {
                items.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }
}
