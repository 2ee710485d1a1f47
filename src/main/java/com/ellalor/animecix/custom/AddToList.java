/*
 * Lets the logged-in user add one title to one of their lists through dialogs. The user is read
 * from shared preferences when the object is built. show() starts a ListsFactory request and shows
 * a spinner dialog; its callback swaps in a picker of list names. A pick starts an EditListFactory
 * add for the title and shows the spinner again. The listener is told true only when the add
 * returns a model. Only one dialog is held at a time, because each new one dismisses the last, and
 * destroy() releases both factories and any open dialog.
 */
package com.ellalor.animecix.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.ellalor.animecix.R;
import com.ellalor.animecix.factories.EditListFactory;
import com.ellalor.animecix.factories.ListsFactory;
import com.ellalor.animecix.listeners.OnItemAddListener;
import com.ellalor.animecix.models.List;
import com.ellalor.animecix.models.User;

import java.util.ArrayList;

public class AddToList {
    Context context;

    MaterialAlertDialogBuilder materialAlertDialogBuilder;
    private AlertDialog dialog;

    private final int titleId;
    private ListsFactory listsFactory;
    private EditListFactory editListFactory;
    OnItemAddListener onItemAddListener;
    private User user;

    public AddToList(Context context, int titleId, OnItemAddListener onItemAddListener) {
        this.context = context;
        this.titleId = titleId;
        this.onItemAddListener = onItemAddListener;

        // The user is stored as Gson JSON under "User". When nothing is saved, user stays null and
        // show() only shows a toast.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        String savedUser = sharedPreferences.getString("User", null);

        if (savedUser != null)
            user = new Gson().fromJson(savedUser, User.class);

    }

    /**
     * Can be called more than once. Each part is torn down only if it exists, and the dialog
     * reference is cleared.
     */
    public void destroy() {
        if (listsFactory != null)
            listsFactory.destroy();
        if (editListFactory != null)
            editListFactory.destroy();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show() {
        if (user != null) {
            // The spinner shows until onFinish calls showLists. That call's createDialog dismisses
            // the spinner before the picker appears.
            listsFactory = new ListsFactory(context, user.getId(), new ListsFactory.Listener() {
                @Override
                public void onFinish(ArrayList<List> result) {
                    showLists(result);
                }
            });
            listsFactory.get();
            showProgress();
        } else
            Toast.makeText(context, "Giriş yapılmadı.", Toast.LENGTH_SHORT).show();
    }

    private void showLists(ArrayList<List> result) {
        createDialog();
        materialAlertDialogBuilder.setTitle("Eklemek İçin Liste Seçin");
        ArrayList<String> strings = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        // A list named "watchlist" is inserted at index 0 of both arrays under a display label,
        // and other lists are appended. This keeps strings and ids index-aligned, so which maps to
        // the right id. For example, [A, watchlist, B] becomes [label, A, B].
        for (List listData : result) {
            if (listData.getName().equals("watchlist")) {
                strings.add(0, "İzleme Listesi");
                ids.add(0, listData.getId());
            } else {
                strings.add(listData.getName());
                ids.add(listData.getId());
            }
        }
        materialAlertDialogBuilder.setItems(strings.toArray(new String[0]), (dialog, which) -> {
            clickToList(strings, ids, which);
        });
        materialAlertDialogBuilder.setNegativeButton("İptal", (dialog, which) -> {
        });
        showDialog();
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void clickToList(ArrayList<String> strings, ArrayList<Integer> ids, int which) {
        // The dialog is closed whether or not the add succeeded. The listener hears only about a
        // non-null model.
        editListFactory = new EditListFactory(context, ids.get(which), new EditListFactory.Listener() {
            @Override
            public void onFinish(EditListFactory.Model model) {
                if (model != null) {
                    onItemAddListener.onFinish(true);
                }
                dismiss();
            }
        }, false);

        EditListFactory.Item item = new EditListFactory.Item();
        item.itemType = "title";
        item.itemId = titleId;

        editListFactory.add(item);

        // The spinner replaces the picker until EditListFactory reports back through onFinish.
        showProgress();
    }

    private void createDialog() {
        // Any dialog still showing is dismissed before a new builder is made, so two dialogs are
        // never held at once.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_App_MaterialAlertDialog);
    }

    private void showDialog() {
        // Does nothing until createDialog has made a builder.
        if (materialAlertDialogBuilder != null) {
            dialog = materialAlertDialogBuilder.show();
        }
    }

    private void showProgress() {
        createDialog();
        RelativeLayout containerLayout = new RelativeLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.setMargins(15, 15, 15, 15);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminate(true);
        containerLayout.addView(progressBar);
        materialAlertDialogBuilder.setView(containerLayout);
        showDialog();
    }

}
