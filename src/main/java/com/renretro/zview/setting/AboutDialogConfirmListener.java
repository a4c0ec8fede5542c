package com.renretro.zview.setting;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Confirm button of the enquiry dialog: it mails the subject and the content.
 */
class AboutDialogConfirmListener implements DialogInterface.OnClickListener {

    final AboutActivity activity;
    private final EditText subjectField;
    private final EditText contentField;

    /**
     * About dialog confirm event handler
     * @param activity The AboutActivity instance
     * @param subjectField The subject EditText
     * @param contentField The content EditText
     */
    AboutDialogConfirmListener(AboutActivity activity, EditText subjectField, EditText contentField) {
        this.activity = activity;
        this.subjectField = subjectField;
        this.contentField = contentField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String subject = subjectField.getText().toString();
        String content = contentField.getText().toString();

        // If either field is empty, nothing is sent. Text made only of spaces still passes.
        if (!subject.equals("") && !content.equals("")) {
            activity.sendEmail(subject, content);
        }
    }

}
