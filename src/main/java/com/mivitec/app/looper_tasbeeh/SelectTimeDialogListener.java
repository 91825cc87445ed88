package com.mivitec.app.looper_tasbeeh;

/**
 * Told when the user closes a time selection: OK to apply the picked time, cancel to drop it.
 */
public interface SelectTimeDialogListener {
    void onOkClicked();

    void onCancelSelectionClicked();
}
