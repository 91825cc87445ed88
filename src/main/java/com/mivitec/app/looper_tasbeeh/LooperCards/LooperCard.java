package com.mivitec.app.looper_tasbeeh.LooperCards;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mivitec.app.looper_tasbeeh.CardMenu;
import com.mivitec.app.looper_tasbeeh.R;

import java.util.LinkedList;
import java.util.List;

/**
 * A card view of the older, view-based tabs (LooperFragment). Each card inflates its layout into
 * itself, then calls initLooperCard for the parts every card has: the title, the edit toggle and
 * the menu. A card saves itself as one comma-separated string (getData) and reads it back
 * (restoreData).
 */
public abstract class LooperCard extends FrameLayout {

    public enum CardType {
        COUNTER,
        STOPWATCH,
        TIMER,
        TODO
    }

    /**
     * The tab that holds the card is told when the card starts or stops running.
     */
    public interface LooperCardEventsListener {
        void onRunningCardsChanged(boolean isRunning);
    }

    /**
     * The card's edit toggle: it reads "Edit" in read mode and "Done" in edit mode.
     */
    public static class EditModeView extends Button {
        private boolean mEditMode = false;

        public EditModeView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setText("Edit");
        }

        /**
         * Switches the mode and returns true when it is now the edit mode.
         */
        public boolean changeMode() {
            mEditMode = !mEditMode;
            setText(mEditMode ? "Done" : "Edit");
            return mEditMode;
        }

        public boolean isEditMode() {
            return mEditMode;
        }
    }

    protected Context mContext;
    protected EditText mTitleView;
    protected EditModeView mEditView;
    protected int mCardId;
    protected long mCreateTimeStamp;
    protected boolean mIsRunning = false;
    protected LooperCardEventsListener mEventsListener;

    private CardMenu mCardMenu;
    private List<TextView> mMenuItems = new LinkedList<>();

    public LooperCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initLooperCard(Context context) {
        mContext = context;
        // The background shows the selected state that a long click toggles.
        setBackgroundResource(R.drawable.legacy_card_background);

        mTitleView = findViewById(R.id.card_title);
        mEditView = findViewById(R.id.legacy_edit_view);
        mEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditViewClicked();
            }
        });

        // The menu shows once the card adds an item to it.
        mCardMenu = findViewById(R.id.card_menu);
        mCardMenu.setVisibility(GONE);

        disableEdit();
    }

    protected void onEditViewClicked() {
        if (mEditView.changeMode()) {
            enableEdit();
        }
        else {
            disableEdit();
        }
    }

    public void enterEditMode() {
        if (!mEditView.isEditMode())
            onEditViewClicked();
    }

    public void enterReadMode() {
        if (mEditView.isEditMode())
            onEditViewClicked();
    }

    /**
     * The title can be typed into only in edit mode.
     */
    public void enableEdit() {
        mTitleView.setFocusableInTouchMode(true);
        mTitleView.requestFocus();
    }

    public void disableEdit() {
        mTitleView.clearFocus();
        mTitleView.setFocusable(false);
    }

    protected TextView addMenuItem(String text) {
        TextView item = mCardMenu.addMenuItem(text);
        mMenuItems.add(item);
        mCardMenu.setVisibility(VISIBLE);
        return item;
    }

    /**
     * Disabled items stay visible, faded to half opacity, and ignore clicks.
     */
    public void disableMenuItems() {
        for (TextView item : mMenuItems) {
            item.setAlpha(0.5f);
            item.setEnabled(false);
        }
    }

    /**
     * Shows set_target_dialog's picker (1 to 999) at value; OK hands the number to onNumberPicked.
     */
    protected void showNumberDialog(int value) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.set_target_dialog);
        final NumberPicker picker = dialog.findViewById(R.id.target_picker);
        picker.setMinValue(1);
        picker.setMaxValue(999);
        picker.setValue(value);
        dialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus makes the picker take in a value typed into its edit field.
                picker.clearFocus();
                dialog.dismiss();
                onNumberPicked(picker.getValue());
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected void onNumberPicked(int number) {
    }

    /**
     * The listener is told only on a real change between running and not running.
     */
    protected void setRunning(boolean isRunning) {
        if (mIsRunning != isRunning) {
            mIsRunning = isRunning;
            mEventsListener.onRunningCardsChanged(isRunning);
        }
    }

    /**
     * The first three fields of the data of CounterCard, TimerCard and TodoCard: title (encoded,
     * so it may hold commas), card id and creation stamp.
     */
    protected String getCommonData() {
        return Uri.encode(getTitle()) + "," + mCardId + "," + mCreateTimeStamp;
    }

    protected void restoreCommonData(String[] strings) {
        mTitleView.setText(Uri.decode(strings[0]));
        setCardId(Integer.parseInt(strings[1]));
        setCreateTimeStamp(Long.parseLong(strings[2]));
    }

    public void setEventsListener(LooperCardEventsListener listener) {
        mEventsListener = listener;
    }

    public void setCardId(int cardId) {
        mCardId = cardId;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        mCreateTimeStamp = createTimeStamp;
    }

    public long getCreateTimeStamp() {
        return mCreateTimeStamp;
    }

    public boolean isCardSelected() {
        return isSelected();
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public String getTitle() {
        return mTitleView.getText().toString();
    }

    public abstract String getData();

    public abstract void restoreData(String data);

    public abstract CardType getCardType();

    /**
     * Updates what the card shows of its progress.
     */
    public abstract void onProgressUpdate();
}
