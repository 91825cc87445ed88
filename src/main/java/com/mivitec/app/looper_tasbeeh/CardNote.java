/*
 * An editable note that switches on each tap between the full text and one ellipsized line. The
 * choice is stored in the card's LooperCardData and saved through the activity-scoped
 * CardViewModel. setData must be called before the first tap, since the click reads mData, and the
 * view's context must be a FragmentActivity for the cast when saving.
 */
package com.mivitec.app.looper_tasbeeh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.mivitec.app.looper_tasbeeh.model.LooperCardData;

/**
 * A card's note. A tap switches between the whole note and its first line, and the choice is kept
 * in the card's showNotes.
 */
public class CardNote extends AppCompatEditText {
    private LooperCardData mData;

    public CardNote(Context context) {
        this(context, null);
    }

    public CardNote(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteClicked();
            }
        });
    }

    public void setData(LooperCardData data) {
        mData = data;
    }

    /**
     * Multiline, with no line cap and no ellipsis; this undoes updateCollapseUI.
     */
    public void updateExpandUI() {
        setSingleLine(false);
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
    }

    /**
     * One line, cut with an ellipsis at its end.
     */
    public void updateCollapseUI() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    private void onNoteClicked() {
        // The flag is flipped first, so the branch below reads the new value.
        mData.setShowNotes(!mData.showNotes());
        if (mData.showNotes()) {
            updateExpandUI();
        }
        else {
            updateCollapseUI();
        }
        // The view model is looked up on the activity, so the activity's other views share it;
        // updateCard picks the save call by the card's type.
        ViewModelProviders.of((FragmentActivity) getContext()).get(CardViewModel.class).updateCard(mData);
    }
}
