/*
 * Shows a notice dialog with a title and an HTML body supplied by the host activity through
 * DialogDataListener, plus a toolbar close icon and a close button that both dismiss it. When
 * either string is missing, the dialog schedules its own dismissal and shows the empty layout in
 * the meantime. dismiss() tells the supplied close listener before closing.
 */
package com.ellalor.animecix.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.ellalor.animecix.R;
import com.ellalor.animecix.activities.CommunityActivity;
import com.ellalor.animecix.listeners.DialogCloseListener;
import com.ellalor.animecix.listeners.DialogData;
import com.ellalor.animecix.listeners.DialogDataListener;

public class NoticeDialogFragment extends DialogFragment {
    /**
     * The Handler is created with the fragment, so it posts onto the looper of the thread that
     * constructed the fragment; it is used only for the delayed self-dismissal.
     */
    Handler handler = new Handler();
    private static final String TAG = "NoticeDialogFragment";
    String title;
    String body;
    private DialogCloseListener dialogCloseListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notice, container, false);
        if (getActivity()!=null){
            if (getActivity() instanceof DialogDataListener){
                DialogData dialogData = ((DialogDataListener) getActivity()).getDialogData();
                title = dialogData.s1();
                body = dialogData.s2();
                dialogCloseListener = dialogData.getDialogCloseListener();
            }

            // Missing data closes the dialog 100 ms later instead of inside onCreateView, and the
            // bare inflated view is returned so creation still completes.
            if (title==null || body==null) {

                handler.postDelayed(this::dismiss,100);
                return view;
            }
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        // The toolbar replaces the activity's support action bar, and its home button shows a
        // close icon; setHasOptionsMenu makes this fragment receive that home click in
        // onOptionsItemSelected.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
            }

            setHasOptionsMenu(true);
        }

        TextView bodyTexView = view.findViewById(R.id.notice_body);
        // The body is treated as HTML and converted by CommunityActivity.fromHtml before it is
        // displayed.
        bodyTexView.setText(CommunityActivity.fromHtml(body));
        Button closeNotice = view.findViewById(R.id.closeNotice);
        closeNotice.setOnClickListener(view1 -> dismiss());
        return view;
    }

    @Override
    public void dismiss() {
        if (dialogCloseListener!=null)dialogCloseListener.onClose();
        super.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
