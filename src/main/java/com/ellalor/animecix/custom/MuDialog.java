/*
 * Fluent wrapper around MaterialAlertDialogBuilder with the app's dialog theme. Each setter passes
 * its argument to the builder and returns this, so calls can be chained before show().
 */
package com.ellalor.animecix.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;

public class MuDialog {
    AlertDialog dialog;
    MaterialAlertDialogBuilder builder;

    public MuDialog(Context context) {
        // Every dialog built here uses the app's Material alert dialog theme overlay.
        builder = new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_App_MaterialAlertDialog);
    }

    public MuDialog setTitleText(String text) {
        builder.setTitle(text);
        return this;
    }

    public MuDialog setCancelButton(String title, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(title, onClickListener);
        return this;
    }

    public MuDialog setConfirmButton(String title, DialogInterface.OnClickListener onClickListener) {
        builder.setPositiveButton(title, onClickListener);
        return this;
    }

    public MuDialog setNeutralButton(String title, DialogInterface.OnClickListener onClickListener) {
        builder.setNeutralButton(title, onClickListener);
        return this;
    }

    public void show() {
        // Builds and shows the dialog. An exception from either step is logged, not thrown, so the
        // caller gets no signal of failure.
        try {
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Short.log(e);
        }

    }

    public MuDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MuDialog setItems(CharSequence[] item, DialogInterface.OnClickListener onClickListener) {
        builder.setItems(item, onClickListener);
        return this;
    }

    public MuDialog setSingleChoiceItems(CharSequence[] item, int i, DialogInterface.OnClickListener onClickListener) {
        builder.setSingleChoiceItems(item, i, onClickListener);
        return this;
    }

    /**
     * Returns null until show() has created the dialog.
     */
    public AlertDialog getDialog() {
        return dialog;
    }

    public MuDialog setCustomView(View view) {
        builder.setView(view);
        return this;
    }

    public MuDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;

    }
}
