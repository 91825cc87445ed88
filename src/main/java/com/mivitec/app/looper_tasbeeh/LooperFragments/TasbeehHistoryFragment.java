/*
 * Shows the tasbeeh history as rows of a Hijri date and a count, collected from every counter card
 * the main activity holds. onCreateView inflates the layout, keeps the row container in
 * historyLayout and fills it through updateCards. updateCards and clearHistory both work on that
 * container, so neither may be called before onCreateView has run. Each history entry is a pair of
 * a timestamp in milliseconds and an integer count.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivitec.app.looper_tasbeeh.LooperActivityHolder;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.configs.LooperMainConfig;
import com.mivitec.app.looper_tasbeeh.model.CounterCardData;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.acra.ACRA;

public class TasbeehHistoryFragment extends Fragment {
    /**
     * Parent of all history rows; it stays null until onCreateView assigns it.
     */
    private LinearLayout historyLayout;

    /**
     * Converts epoch milliseconds to an Umm al-Qura calendar date in the form "day month-name
     * year". The month name is in English unless the default locale's language is "ar", in which
     * case the Arabic name replaces it.
     */
    private String formatHijriDate(Long time) {
        UmmalquraCalendar c = new UmmalquraCalendar();
        c.setTimeInMillis(time);
        String s = c.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.LONG, Locale.ENGLISH);
        if(Locale.getDefault().getLanguage().equals("ar")) {
            s = c.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.LONG, new Locale("ar"));
        }
        StringBuilder date = new StringBuilder();
        date.append(c.get(UmmalquraCalendar.DAY_OF_MONTH))
                .append(" ")
                .append(s)
                .append(" ")
                .append(c.get(UmmalquraCalendar.YEAR));

        return date.toString();
    }

    public TasbeehHistoryFragment() {}

    public void clearHistory() {
        historyLayout.removeAllViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        ACRA.log.d("TasbeehHistoryFragment",
                "on create");

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.tasbeeh_history_fragment, container, false);

        historyLayout = rootView.findViewById(R.id.history_layout);

        ACRA.log.d("TasbeehHistoryFragment",
                "size of history is:" + LooperActivityHolder.MAIN_ACTIVITY.getTasbeehHistory().size());

        // The history is read from the activity held in LooperActivityHolder.MAIN_ACTIVITY, so
        // that holder must already be set when this view is created.
        updateCards(LooperActivityHolder.MAIN_ACTIVITY.getTasbeehHistory());
        return rootView;
    }

    public void updateCards(List<LooperCardData> cards) {
        final LinkedList<Pair<Long,Integer>> tasbeehHistory = new LinkedList<>();
        for (LooperCardData c : cards) {
            // Every card in the list must be a CounterCardData, or this cast throws
            // ClassCastException.
            CounterCardData counterCardData = (CounterCardData) c;
            ACRA.log.d("TasbeehHistoryFragment",
                    counterCardData.getmTitle());
            // Entries are appended card by card in list order and are not sorted, so each card's
            // entries stay grouped together.
            tasbeehHistory.addAll(counterCardData.getMTasbeehHistory());
        }

        //reset ui and update with new changes
        historyLayout.removeAllViews();
        // Each row is inserted at index 0, which reverses the collected order: entries gathered as
        // A, B, C are shown as C, B, A.
        for (Pair<Long, Integer> historyEntry : tasbeehHistory)
        {
            LinearLayout historyRow = (LinearLayout) View.inflate(this.getContext(), R.layout.history_card, null);
            TextView historyDate = historyRow.findViewById(R.id.history_card_date);
            historyDate.setTypeface(LooperMainConfig.GetInstance().getRegularFont());
            historyDate.setText(formatHijriDate(historyEntry.first));

            TextView historyScore = historyRow.findViewById(R.id.history_card_value);
            historyScore.setTypeface(LooperMainConfig.GetInstance().getRegularFont());

            historyScore.setText(Integer.toString(historyEntry.second));

            // newest entries go to the top of the list
            historyLayout.addView(historyRow, 0);
        }
    }
}
