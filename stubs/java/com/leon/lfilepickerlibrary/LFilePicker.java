// Stand-in for the LFilePicker library (com.leon.lfilepickerlibrary; not served by any registry
// here): the builder that starts its picker Activity for a result with the chosen options.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private final Intent intent = new Intent();

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        intent.putExtra(LFilePickerActivity.START_PATH, startPath);
        return this;
    }

    public LFilePicker withTitle(String title) {
        intent.putExtra(LFilePickerActivity.TITLE, title);
        return this;
    }

    public LFilePicker withMutilyMode(boolean mutilyMode) {
        intent.putExtra(LFilePickerActivity.MUTILY_MODE, mutilyMode);
        return this;
    }

    public LFilePicker withNotFoundBooks(String notFoundBooks) {
        intent.putExtra(LFilePickerActivity.NOT_FOUND_BOOKS, notFoundBooks);
        return this;
    }

    public void start() {
        intent.setClass(activity, LFilePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
