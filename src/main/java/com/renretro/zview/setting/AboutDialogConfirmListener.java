package com.renretro.zview.setting;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Confirm button of the enquiry dialog: it mails the subject and the content.
 */
class AboutDialogConfirmListener implements DialogInterface.OnClickListener {

    final AboutActivity activity;
    private final EditText nameField;
    private final EditText valueField;

    /**
     * About dialog confirm event handler
     * @param activity The AboutActivity instance
     * @param nameField The name EditText
     * @param valueField The value EditText
     */
    AboutDialogConfirmListener(AboutActivity activity, EditText nameField, EditText valueField) {
        this.activity = activity;
        this.nameField = nameField;
        this.valueField = valueField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameField.getText().toString();
        String value = valueField.getText().toString();

        // If either field is empty, nothing is sent. Text made only of spaces still passes.
        if (!name.equals("") && !value.equals("")) {
            activity.sendEmail(name, value);
        }
    }

}
