package com.mivitec.app.looper_tasbeeh.LooperCards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivitec.app.looper_tasbeeh.R;

import java.util.Locale;

/**
 * Tasbeeh counter card: a tap on the count adds one, the decrease button takes one away, a tap on
 * the target picks it, and the menu resets the count. Like the counters of the newer tabs, it runs
 * while a target is set and the count is below it.
 */
public class CounterCard extends LooperCard {

    private int mCount = 0;
    private int mTarget = 0;

    private String[] mPhrases;
    private TextView mPhraseView;
    private TextView mValueView;
    private TextView mTargetView;

    public CounterCard(Context context) {
        super(context, null, R.attr.counterCardStyle);
        inflate(context, R.layout.counter_card, this);
        initLooperCard(context);

        mPhrases = getResources().getStringArray(R.array.tasbeeh_phrases_list);
        mPhraseView = findViewById(R.id.legacy_counter_phrase);

        mValueView = findViewById(R.id.legacy_counter_value);
        mValueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mCount++;
                onProgressUpdate();
            }
        });

        findViewById(R.id.legacy_counter_decrease).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mCount--;
                onProgressUpdate();
            }
        });

        mTargetView = findViewById(R.id.legacy_counter_target);
        mTargetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showNumberDialog(Math.max(mTarget, 1));
            }
        });

        addMenuItem("Reset").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mCount = 0;
                onProgressUpdate();
            }
        });

        onProgressUpdate();
    }

    @Override
    protected void onNumberPicked(int number) {
        mTarget = number;
        onProgressUpdate();
    }

    @Override
    public void onProgressUpdate() {
        mValueView.setText(String.format(Locale.US, "%02d", mCount));
        mTargetView.setText("Target: " + String.format(Locale.US, "%02d", mTarget));
        // The phrase cycles with the count; a count below zero shows the first phrase.
        mPhraseView.setText(mPhrases[Math.max(mCount, 0) % mPhrases.length]);
        setRunning(mTarget != 0 && mCount < mTarget);
    }

    /**
     * Fields: title, card id, creation stamp, count, target.
     */
    @Override
    public String getData() {
        return getCommonData() + "," + mCount + "," + mTarget;
    }

    @Override
    public void restoreData(String data) {
        String[] strings = data.split(",");
        restoreCommonData(strings);
        mCount = Integer.parseInt(strings[3]);
        mTarget = Integer.parseInt(strings[4]);
        onProgressUpdate();
    }

    @Override
    public CardType getCardType() {
        return CardType.COUNTER;
    }
}
