/*
 * Shows a server or network error in a view that stays hidden until setError fills in the status
 * code, description and details. Reload hides the view again and hands control to the listener's
 * onReload. The contact button opens a mailto link carrying the shown code and the error details,
 * and falls back to a dialog giving the contact address if that fails. The static helpers turn a
 * Volley NetworkResponse into a status code and a localized message, and they treat a null
 * response as code 0.
 */
package com.ellalor.animecix.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.NetworkResponse;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.custom.MuDialog;

public class ErrorView extends ConstraintLayout {

    private View rootView;
    private com.ellalor.animecix.models.Error error;
    TextView errorCode, errorDesc;
    Context context;
    Listener listener;

    public ErrorView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        try {
            // With this as root, inflate attaches the layout and returns this view itself, so
            // rootView.setVisibility hides or shows the whole ErrorView.
            rootView = inflate(getContext(), R.layout.error_view_layout, this);

            Button reload = rootView.findViewById(R.id.reloadButton);
            reload.setOnClickListener(v->{
                if(listener != null) {
                    try {
                        if(rootView != null)
                            rootView.setVisibility(GONE);

                        // The view is hidden before onReload runs, so a listener that hits a new
                        // error can show it again with setError.
                        listener.onReload();
                    } catch (Exception e) {
                        Short.log(e);
                    }
                }
            });
            errorCode = rootView.findViewById(R.id.errorCode);
            errorDesc = rootView.findViewById(R.id.errorDesc);

            rootView.setVisibility(GONE);

            Button button = rootView.findViewById(R.id.button);
            button.setOnClickListener(v -> {
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                    // Uses the code text now on screen and the details of the last error passed to
                    // setError. If setError has not run, error is null, this line throws, and the
                    // catch below shows the dialog instead.
                    emailIntent.setData(Uri.parse("mailto:" + "contact@mail.example" + "?subject=" + Uri.encode("Bir sorunum var") + "&body=" + Uri.encode("AnimeciX'te gezinirken " + errorCode.getText() + " hata kodu ile karşılaştım.\n\n" + error.getErrorDetails())));
                    context.startActivity(emailIntent);
                } catch (Exception e) {
                    Short.log(e);
                    try {
                        new MuDialog(context)
                                .setTitleText("İletişim")
                                .setMessage("Bizimle contact@mail.example üzerinden iletişime geçebilirsiniz.")
                                .setConfirmButton("Tamam", (dialog, which) -> {
                                })
                                .show();
                    } catch (Exception ex) {
                        Short.log(ex);
                    }
                }
            });
        } catch (Exception e) {
            Short.log(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onReload();
    }

    public void setError(com.ellalor.animecix.models.Error error) {
        try {
            // Does nothing if inflation failed in init, since the text views were never found.
            if(rootView != null) {
                this.error = error;
                // Concatenating with an empty string renders the integer as text, e.g. 404 becomes
                // "404".
                errorCode.setText("" + error.getStatusCode());
                errorDesc.setText(error.getErrorDesc() + "\n\n" + error.getErrorDetails());
                rootView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            Short.log(e);
        }
    }

    /**
     * A null response gives 0, which statusText maps to its default message.
     */
    public static int statusCode(NetworkResponse response) {
        return response != null ? response.statusCode : 0;
    }

    public static String statusText(NetworkResponse response) {
        return response != null ? statusText(response.statusCode) : statusText(0);
    }

    /**
     * 404, 500 and 522 each have their own message, 503 and 303 share one, and every other code, 0
     * included, gets the default connection message.
     */
    public static String statusText(int code) {
        switch(code) {
            case 404:
                return "Bulunamadı.";
            case 500:
                return "Sunucuda bilinmeyen bir hata meydana geldi.\n\nBu durum genellikle girmeye " +
                        "çalıştığınız sayfa başka bir yere taşındığında ortaya çıkar.";
            case 503:
            case 303:
                return "Sunucu bakımda olabilir.\n\n Bizimle iletişime geçerek daha detaylı bilgi alabilirsiniz.";
            case 522:
                return "Zaman aşımı.";
            default:
                return "Lütfen internet bağlantınızı kontrol ediniz.\n\nİndirdiğiniz bölümleri sol menüde bulunan 'İndirilenler' kısmında bulabilirsiniz.\n\nBunun bir hata olduğunu düşünüyorsanız bizimle iletişime geçebilirsiniz.\n\n";
        }
    }

}
