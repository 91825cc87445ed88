package com.mivitec.app.looper_tasbeeh.viewholders;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitec.app.looper_tasbeeh.CardMenu;
import com.mivitec.app.looper_tasbeeh.CardNote;
import com.mivitec.app.looper_tasbeeh.CardViewModel;
import com.mivitec.app.looper_tasbeeh.LooperActivityHolder;
import com.mivitec.app.looper_tasbeeh.LooperFragments.ItemTouchHelperViewHolder;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.configs.LooperMainConfig;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base holder for every card: title, note, context menu, selection style and creation timestamp.
 * Subclasses hook in through updateStatusbar.
 */
public class LooperCardViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    protected   float          translation;
    protected   CardMenu       mCardMenu;
    protected   EditText       mTitleView;
    protected   TextView       mShowCardNote;
    protected   final CardNote mCardNote;
    protected   LooperCardData mData;

    private CardView           cardView;
    private TextView           creationDateText;

    /** TextView for deleting a card from the context menu. */
    private TextView           deleteMenuItem;
    /** TextView for duplicating a card from the context menu. */
    private TextView           duplicateMenuItem;


    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    public static final long FULL_DAY_24_HOURS_MILLIS = 86400000;

    final protected CardViewModel mViewModel;

    public LooperCardViewHolder(@NonNull View view) {
        super(view);
        // The context must be a FragmentActivity. All holders in that activity share the one
        // activity-scoped CardViewModel.
        mViewModel = ViewModelProviders.of((FragmentActivity) view.getContext()).get(CardViewModel.class);

        mTitleView = view.findViewById(R.id.card_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // translationZ exists only from Lollipop on, so translation stays 0 on older devices.
            translation = view.getTranslationZ();
        }

        creationDateText = view.findViewById(R.id.card_creation_date);
        creationDateText.setTypeface(LooperMainConfig.GetInstance().getThinFont());

        setupMenuItems(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewHolderClickListener();
            }
        });

        cardView = view.findViewById(R.id.card_view);
        mCardNote = view.findViewById(R.id.card_note);

        setupTextWatchers();
    }

    private void onDataBound() { }
    public void updateStatusbar() { }

    private void setupTextWatchers(){
        mTitleView.setTypeface(LooperMainConfig.GetInstance().getBoldFont());

        mTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher can fire before the first bind, while mData is still null.
                if(mData != null){
                    mData.setmTitle(editable.toString());

                    // Only edits made while the field has focus are saved. The setText calls made
                    // during binding update mData but do not write through the view model.
                    if (mTitleView.isFocused()) {
                        mViewModel.updateCard(mData);
                    }
                }
            }
        });

        mCardNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(mData != null) {
                    mData.setNoteText(editable.toString());

                    // Same rule as the title: text set during binding or deleteCardNote is not
                    // written through here.
                    if (mCardNote.isFocused()) {
                        mViewModel.updateCard(mData);
                    }
                }
            }
        });
    }

    private void setupMenuItems(View view) {
        mCardMenu = view.findViewById(R.id.card_menu);

        /** Duplicate item in the menu. */
        duplicateMenuItem = mCardMenu.addMenuItem("Duplicate card");
        duplicateMenuItem.setTypeface(LooperMainConfig.GetInstance().getThinFont());

        /** Delete item in the menu. */
        deleteMenuItem    = mCardMenu.addMenuItem("Delete card");
        deleteMenuItem.setTypeface(LooperMainConfig.GetInstance().getThinFont());

        /** A pointer to the showCardNotes menu item of the card. */
        mShowCardNote = mCardMenu.addMenuItem(itemView.getResources().getString(R.string.show_card_notes));
        mShowCardNote.setTypeface(LooperMainConfig.GetInstance().getThinFont());
    }

    private void enterSelectedState() {
        /* Enter the card in the selected mode if not already selected */
        if (false == mData.isSelected()) {
            mData.setSelected(true);
            LooperActivityHolder.MAIN_ACTIVITY.enterSelectMode();

            /* Add the object to the selection list in the main activity*/
            LooperActivityHolder.MAIN_ACTIVITY.stepSelectedCards(false);
        }

        /* Enter the UI selection mode */
        showSelectedStyle();
    }

    private void showSelectedStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The raised elevation of 40 sets a selected card above normal cards, which use 8.
            itemView.setTranslationZ(40.0f);
        }
        cardView.setBackgroundDrawable(itemView.getResources().getDrawable(R.drawable.selected_card_shape));
    }

    private void showNormalStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.setTranslationZ(8.0f);
        }
        cardView.setBackgroundDrawable(itemView.getResources().getDrawable(R.drawable.card_shape));
        cardView.setRadius(6.0f);
    }

    private void exitSelectedState() {
        /* Exit selection mode */
        if (true == mData.isSelected()) {
            mData.setSelected(false);

            /* Remove the card from the selected list in the main activity */
            LooperActivityHolder.MAIN_ACTIVITY.stepSelectedCards(true);
        }

        /* Show normal UI style */
        showNormalStyle();
    }

    //Enables/disables the duplicate and delete menu items based on the card's deletion status (canBeDeleted())
    private void setMenuItemsEnabled(boolean shouldShow){
        // Disabled items stay visible but faded to half opacity and ignore clicks.
        if(!shouldShow) {
            duplicateMenuItem.setAlpha(0.5f);
            duplicateMenuItem.setEnabled(false);

            deleteMenuItem.setAlpha(0.5f);
            deleteMenuItem.setEnabled(false);
        }
        else{
            duplicateMenuItem.setAlpha(1.0f);
            duplicateMenuItem.setEnabled(true);

            deleteMenuItem.setAlpha(1.0f);
            deleteMenuItem.setEnabled(true);
        }
    }

    private void updateNoteUI() {
        mCardNote.setData(mData);

        // The note text must not be null. An empty note hides the note view and sets the menu item
        // to "show".
        if (!mData.getNoteText().equals("")) {
            /* There are notes */
            mCardNote.setVisibility(View.VISIBLE);
            mShowCardNote.setText(itemView.getResources().getString(R.string.hide_card_notes));

            mCardNote.setText(mData.getNoteText());

            if (mData.showNotes()) {
                mCardNote.updateExpandUI();
            }
            else {
                mCardNote.updateCollapseUI();
            }
        }
        else {
            /* There are no notes */
            mShowCardNote.setText(itemView.getResources().getString(R.string.show_card_notes));
            mCardNote.setVisibility(View.GONE);
            mCardNote.setText("");
        }
    }

    private void updateTitle(int index){
        mTitleView.setText(mData.getmTitle());

        // An empty title leaves the field blank and shows a hint built from the card's position.
        if (!mData.getmTitle().equals("")) {
            mTitleView.setText(mData.getmTitle());
        }
        else {
            mTitleView.setText("");
            mTitleView.setHint(mData.setDisplayTitle(index));
        }
    }

    private void updateSelectionState(){
        /* Enter/exit selected mode based on the selected state of the task */
        if (true == mData.isSelected()) {
            enterSelectedState();
        }
        else{
            exitSelectedState();
        }
    }

    public void addCardNote() {
        mCardNote.setVisibility(View.VISIBLE);
        mCardNote.requestFocus();
        mData.setShowNotes(true);
        mViewModel.updateCard(mData);
    }

    public boolean clearUI() {
        mTitleView.clearFocus();

        /* Close all items in the context menu */
        // True when the menu had items open before this call.
        return mCardMenu.hideItems();
    }

    public void deleteCardNote() {
        mCardNote.setVisibility(View.GONE);
        // Focus is cleared before the text is emptied, so the note watcher does not save. The
        // explicit update below saves instead.
        mCardNote.clearFocus();
        mCardNote.setText("");
        LooperActivityHolder.MAIN_ACTIVITY.hideKeyboard();
        mData.setShowNotes(false);
        mData.setNoteText("");
        mViewModel.updateCard(mData);
    }

    public TextView getDeleteCardTextView() {
        return deleteMenuItem;
    }

    public TextView getDuplicateCardTextView() {
        return duplicateMenuItem;
    }

    public TextView getShowCardNoteTextView() {
        return mShowCardNote;
    }

    /**
     * Implementation for the ItemTouchHelperViewHolder interface methods.
     */
    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }

    @Override
    public void onItemMoved() {
        mData.setMoved(true);
    }

    /**
     * Outside selection mode a click on the card does nothing here.
     */
    public void onViewHolderClickListener() {
        /* In selection mode, a click toggles the selected state of the card. */
        if (LooperActivityHolder.MAIN_ACTIVITY.isInSelectMode() == true) {
            if (true == mData.isSelected()) {
                /* Exit selected state and update the selected status */
                LooperCardViewHolder.this.exitSelectedState();
            }
            else {
                /* Select the task and update the UI selection style */
                LooperCardViewHolder.this.enterSelectedState();
            }
        }
    }

    public void setCreateTimeStamp(){
        //Get the card creation date and time
        Date date = new Date();
        date.setTime(mData.getmCreationTime());

        //Get today's date
        Date today = new Date();
        long todayMs = System.currentTimeMillis();
        today.setTime(todayMs);

        //Get yesterday's date
        Date yesterday = new Date();
        // "Yesterday" means the calendar day of the moment 24 hours before now.
        yesterday.setTime(todayMs - FULL_DAY_24_HOURS_MILLIS);

        String templateStr = "";

        //Date format for displaying time only.
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa", Locale.US);
        //Date format for comparing the calendar day (year, month and day).
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyMMdd", Locale.US);

        // Only the year, month and day are compared. A card made today at 17:30 shows "Today,
        // 05:30 PM", one made yesterday then shows "Yesterday, 05:30 PM", and older ones show e.g.
        // "Jun 14, 05:30 PM".
        if(sdfDate.format(date).equals(sdfDate.format(today))) {
            //For today's task display the time only.
            templateStr = "Today, " + sdfTime.format(date);
        }
        else if (sdfDate.format(date).equals(sdfDate.format(yesterday))) {
            //For yesterday's date, put yesterday and time taken
            templateStr = "Yesterday, " + sdfTime.format(date);
        }
        else {
            //For all the other dates put the day and time taken (e.g, Jun 14, 05:30 PM)
            sdfDate  = new SimpleDateFormat("MMM d, hh:mm aa", Locale.US);
            templateStr = sdfDate.format(date);
        }
        creationDateText.setText(templateStr);
    }

    protected void setViewData(LooperCardData data, int index) {
        // Must be assigned first, because every update below reads mData.
        mData = data;

        updateSelectionState();
        updateTitle(index);
        updateNoteUI();
        setCreateTimeStamp();
        // Closes any menu left open when this holder last showed another card.
        clearUI();

        updateStatusbar();

        onDataBound();

        //Based on the deletable status the card can be deleted.
        setMenuItemsEnabled(mData.canBeDeleted());
    }
}
