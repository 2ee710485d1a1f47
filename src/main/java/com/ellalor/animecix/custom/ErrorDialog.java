/*
 * Dialog that shows an error's status code, description and title from the error_view_layout. Its
 * reload button hides the dialog and calls the listener set with setListener. Its contact button
 * opens a mail compose intent about the shown error code, and falls back to a MuDialog with
 * contact text. show(error) shows the dialog first so its views exist, then fills them. Failures
 * in these paths are logged through Short.log rather than thrown.
 */
package com.ellalor.animecix.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.views.ErrorView;

public class ErrorDialog extends Dialog {
    public ErrorDialog(Context context) {
        super(context);
        this.context = context;
    }


    public ErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ErrorDialog(Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    com.ellalor.animecix.models.Error error;

    Context context;
    TextView errorCode;
    TextView errorDesc;
    TextView errorTitle;

    ErrorView.Listener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView inflates the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.error_view_layout);
        Button button = findViewById(R.id.reloadButton);
        // Nothing happens when no listener is set. Otherwise the dialog is hidden before onReload
        // runs, and any exception is logged.
        button.setOnClickListener(view -> {
            if(listener != null){
                try{
                    this.hide();
                    listener.onReload();
                }catch (Exception e){
                    Short.log(e);
                }
            }
        });
        errorCode = findViewById(R.id.errorCode);
        errorDesc = findViewById(R.id.errorDesc);
        errorTitle = findViewById(R.id.errorTitle);

        Button button1 = findViewById(R.id.button);
        button1.setOnClickListener(view -> {

            try{
                // Uri.encode escapes the subject and the body, which includes the error code now
                // shown, for the mailto query.
                Intent i = new Intent(Intent.ACTION_VIEW);

                i.setData(Uri.parse("mailto:" + "support@mail.example" + "?subject=" + Uri.encode("Bir sorunum var") + "&body=" + Uri.encode("AnimeciX'te gezinirken " + errorCode.getText() + " hata kodu ile karşılaştım.") ));

                context.startActivity(i);
            }catch (Exception e){
                // startActivity throws when no app can handle the intent; in that case a plain
                // contact dialog is shown instead.
                Short.log(e);
                try{
                    new MuDialog(context)
                            .setTitleText("İletişim")
                            .setMessage("Bizimle support@mail.example üzerinden iletişime geçebilirsiniz.")
                            .setConfirmButton("Tamam",((dialog, i) -> {

                            })).show();
                }catch (Exception ex){
                    Short.log(ex);
                }
            }

        });

    }

    public void setListener(ErrorView.Listener listener) {
        this.listener = listener;
    }

    public void setError(com.ellalor.animecix.models.Error error) {
        this.error = error;

        try{
            // The view fields are null until onCreate runs, so before the first show only the
            // error object is stored.
            if (errorCode != null) {
                errorCode.setText(error.getStatusCode() + "");
                errorDesc.setText(error.getErrorDesc());
                errorTitle.setText(error.getErrorText());
            }
        }catch (Exception e){
            Short.log(e);
        }

    }

    public void show(com.ellalor.animecix.models.Error error){
        try{
            // On the first show, super.show() runs onCreate, which finds the views that setError
            // then fills.
            super.show();
            setError(error);
        }catch (Exception e){
            Short.log(e);
        }
    }

    @Override
    public void cancel() {
        try{
            // Cancels only while the dialog is showing, and logs any exception instead of throwing
            // it.
            if(this.isShowing())
                super.cancel();
        }catch (Exception e){
            Short.log(e);
        }
    }

    public interface Listener {
        void onReload();
    }
}
