package com.mivitec.app.looper_tasbeeh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

/** Test helper: the main window's tabs and a card's menu, as a user reaches them. */
final class Cards {

    /** Selects the tab and returns the view of its first card (null where it has none). */
    static View open(AppTest test, int tab) {
        MainActivity main = LooperActivityHolder.MAIN_ACTIVITY;
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(tab).select();
        test.settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                RecyclerView list = fragment.getView().findViewById(R.id.looper_recycler_view);
                return list == null ? null : list.getChildAt(0);
            }
        }
        return null;
    }

    /** Opens the card's menu and taps the item with this text. */
    static void menu(AppTest test, View card, String text) {
        card.findViewById(R.id.card_menu_button).performClick();
        ViewGroup items = card.findViewById(R.id.card_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) {
                items.getChildAt(i).performClick();
                test.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }
}
