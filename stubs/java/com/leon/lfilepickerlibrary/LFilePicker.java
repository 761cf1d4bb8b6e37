/*
 * Stand-in for LFilePicker (not served): starts the picker screen (ui.LFilePickerActivity, to be
 * declared in the manifest) for a result; the activity gets RESULT_OK with the chosen files'
 * absolute paths as the string list extra "paths".
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {

    private Activity activity;
    private boolean multipleMode = true;
    private int iconStyle;
    private String notFoundFiles;
    private int requestCode;
    private String[] fileFilter;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** true: tick several files and confirm; false: one tap picks one file. */
    public LFilePicker withMultipleMode(boolean multiple) {
        this.multipleMode = multiple;
        return this;
    }

    /** Look of the row marks; the stand-in's rows are plain text in every style. */
    public LFilePicker withIconStyle(int style) {
        this.iconStyle = style;
        return this;
    }

    /** Toast shown when confirming with nothing ticked. */
    public LFilePicker withNotFoundBooks(String text) {
        this.notFoundFiles = text;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** File name endings to list, e.g. ".ppt"; null lists every file. */
    public LFilePicker withFileFilter(String[] filter) {
        this.fileFilter = filter;
        return this;
    }

    public void start() {
        if (activity == null) {
            throw new IllegalStateException("LFilePicker needs withActivity()");
        }
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_MULTIPLE, multipleMode);
        intent.putExtra(LFilePickerActivity.EXTRA_ICON_STYLE, iconStyle);
        intent.putExtra(LFilePickerActivity.EXTRA_NOT_FOUND, notFoundFiles);
        intent.putExtra(LFilePickerActivity.EXTRA_FILTER, fileFilter);
        activity.startActivityForResult(intent, requestCode);
    }
}
