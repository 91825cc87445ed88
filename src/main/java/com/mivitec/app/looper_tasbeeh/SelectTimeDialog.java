/*
 * Wraps a title-less dialog with three number pickers for a time of at most 23:59:59, and tells a
 * listener which button closed it. The caller reads the values through the getters after
 * onOkClicked; the same dialog can be shown again.
 */
package com.mivitec.app.looper_tasbeeh;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

/**
 * Hours, minutes and seconds pickers with OK and Cancel. The picked values stay for the next show.
 */
public class SelectTimeDialog {
    private final Dialog dialog;
    private final NumberPicker hoursPicker;
    private final NumberPicker minutesPicker;
    private final NumberPicker secondsPicker;
    /**
     * May stay null; both buttons then just close the dialog.
     */
    private SelectTimeDialogListener listener;

    public SelectTimeDialog(Context context) {
        dialog = new Dialog(context);
        // requestFeature must come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_time_dialog);
        // The window wraps its content, and the transparent background lets the layout's own shape
        // show.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        hoursPicker = dialog.findViewById(R.id.select_time_hours);
        hoursPicker.setMinValue(0);
        // With these ranges the longest time that can be picked is 23 h 59 min 59 s.
        hoursPicker.setMaxValue(23);
        minutesPicker = dialog.findViewById(R.id.select_time_minutes);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        secondsPicker = dialog.findViewById(R.id.select_time_seconds);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);

        Button ok = dialog.findViewById(R.id.ok);
        Button cancel = dialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus makes each picker take in a value typed into its edit field.
                hoursPicker.clearFocus();
                minutesPicker.clearFocus();
                secondsPicker.clearFocus();
                // Dismissed before the listener runs, after the pickers have taken in typed
                // values, so the getters give the final values.
                dialog.dismiss();
                if (listener != null) {
                    listener.onOkClicked();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing resets the pickers here, so after Cancel the getters still give the
                // values left on the wheels.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancelSelectionClicked();
                }
            }
        });
    }

    public void setSelectTimeDialogListener(SelectTimeDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public int getHours() {
        return hoursPicker.getValue();
    }

    public int getMinutes() {
        return minutesPicker.getValue();
    }

    public int getSeconds() {
        return secondsPicker.getValue();
    }
}
