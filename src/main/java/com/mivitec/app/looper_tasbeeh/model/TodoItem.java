package com.mivitec.app.looper_tasbeeh.model;

/**
 * One line of a to-do card. Text and check are stored through TodoItemsConverter; the new-item
 * flag is not stored: it marks an item just added, whose row takes the focus when it is shown.
 */
public class TodoItem {
    private String text;
    private boolean checked;
    private boolean newItem;

    public TodoItem(String text, boolean checked, boolean newItem) {
        this.text = text;
        this.checked = checked;
        this.newItem = newItem;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }
}
