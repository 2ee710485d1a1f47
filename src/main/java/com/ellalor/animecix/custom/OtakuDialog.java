/*
 * Shows a dialog that turns a watched-time total in milliseconds into a tiered title and an
 * HTML-formatted description, and offers a static helper that maps the same total to the title
 * alone. Callers set the time with setMiliseconds before the dialog is first created, because
 * onCreate reads it only then. show and cancel log failures instead of throwing them, and the OK
 * button cancels the dialog.
 */
package com.ellalor.animecix.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.activities.CommunityActivity;

public class OtakuDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Watched time in milliseconds; at the default 0 no tier matches, so the layout's own texts
     * stay in place.
     */
    private long miliseconds;
    public OtakuDialog(Context context) {
        super(context);
    }

    public OtakuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OtakuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.otaku_layout);
        try {
            TextView bigText = findViewById(R.id.textView24);
            TextView desc = findViewById(R.id.textView25);
            Button okbutton = findViewById(R.id.button2);
            // The listener is attached before the null check, so the button can still close the
            // dialog when the title view is missing.
            okbutton.setOnClickListener(this);
            if(bigText == null) {
                return;
            }
            // Rounds to whole seconds, then to whole hours: 5,400,000 ms gives 5400 s, which is
            // 1.5 h, rounded to 2.
            double sec = Math.round(((double) miliseconds / 1000));
            double watchedHour = Math.round(sec / 3600);
            // toIntExact throws for counts beyond the int range, and the catch below logs that.
            int hours = Math.toIntExact(Math.round(watchedHour));
            // These are independent ifs, not else-ifs, so each higher threshold overwrites the
            // texts set before it and the highest tier passed wins; 1 hour or less sets nothing.
            // For example, 120 hours passes 1, 30, 50 and 100 and ends on the over-100 texts.
            if(hours > 1) {
                bigText.setText("Daha Yeni Başladık!");
                desc.setText(CommunityActivity.fromHtml("Yaklaşık <font color=#B4FE98>"+hours+"</font> saat anime izledin. Böyle devam et!"));
            } if(hours > 30) {
                bigText.setText("Gelişiyorsun!");
                desc.setText(CommunityActivity.fromHtml("Yaklaşık <font color=#B4FE98>" + hours + "</font> saat anime izledin. Böyle devam et!"));
            } if(hours > 50) {
                bigText.setText("Durmak yok!");
                desc.setText(CommunityActivity.fromHtml("<font color=#B4FE98>" + hours + "</font> saati geride bıraktın! Otaku hücreleri kanında oluşmaya başladı bile!"));
            } if(hours > 100) {
                bigText.setText("Otakuluk yolunda!");
                desc.setText(CommunityActivity.fromHtml("<font color=#B4FE98>" + hours + "</font> saati geride bıraktın! Otaku olma yolunda emin adımlarla ilerliyorsun!"));
            } if(hours > 200) {
                bigText.setText("Mutasyon başladı!");
                desc.setText(CommunityActivity.fromHtml("Tam <font color=#B4FE98>" + hours + "</font> saati geride bıraktın! Genlerin değişmeye başladı ve bu değişimi hissediyorsun."));
            } if(hours > 300) {
                bigText.setText("Otaku Çırağı");
                desc.setText(CommunityActivity.fromHtml("Tam <font color=#B4FE98>" + hours + "</font> saati geride bıraktın! Artık kendine bir Otaku diyebilirsin. Yine de gidecek çok yolun var!"));
            } if(hours > 500) {
                bigText.setText("Tam bir Otaku!");
                desc.setText(CommunityActivity.fromHtml("Tam <font color=#B4FE98>" + hours + "</font> saati geride bıraktın! Otakuluk hücrelerine işledi. Tebrikler!"));
            } if(hours > 1000) {
                bigText.setText("Otaku Master");
                desc.setText(CommunityActivity.fromHtml("Tamı tamına <font color=#B4FE98>" + hours + "</font> saat anime izledin! Artık bu iş üstadısın! Fakat her zaman daha büyük bir balık vardır."));
            } if(hours > 2000) {
                bigText.setText("Otaku Lordu");
                desc.setText(CommunityActivity.fromHtml("Emrinize âmâdeyiz lordum! Yaklaşık <font color=#B4FE98>" + hours + "</font> saat anime izlediniz. \n\n\nŞöyle bir yaslanın.... Buraya kadar gelmek nelere mal oldu?"));
            }
        } catch (Exception e) {
            // Any failure while filling the views, including a missing description view, is logged
            // and leaves whatever texts were already set.
            com.ellalor.animecix.Short.log(e);
        }
    }

    public static String getBigTextByMiliseconds(long miliseconds) {
        // Uses the same two-step rounding as onCreate; dividing by 3600.0 keeps the fraction so it
        // rounds rather than truncates, so 5400 s gives 1.5, rounded to 2.
        double watchedHour = Math.round(Math.round(((double) miliseconds / 1000)) / 3600.0);
        // The ranges are disjoint and upper-inclusive, matching the strict lower bounds in
        // onCreate, so exactly 30 hours stays in the first tier.
        if(watchedHour > 1 && watchedHour <= 30) {
            return "Daha Yeni Başladık!";
        }
        if(watchedHour > 30 && watchedHour <= 50) {
            return "Gelişiyorsun!";
        }
        if(watchedHour > 50 && watchedHour <= 100) {
            return "Durmak yok!";
        }
        if(watchedHour > 100 && watchedHour <= 200) {
            return "Otakuluk yolunda!";
        }
        if(watchedHour > 200 && watchedHour <= 300) {
            return "Mutasyon başladı!";
        }
        if(watchedHour > 300 && watchedHour <= 500) {
            return "Otaku Çırağı";
        }
        if(watchedHour > 500 && watchedHour <= 1000) {
            return "Tam bir Otaku!";
        }
        if(watchedHour > 1000 && watchedHour <= 2000) {
            return "Otaku Master";
        }
        if(watchedHour > 2000) {
            return "Otaku Lordu";
        }
        // Reached only for 1 hour or less, which also gets the first title, whereas onCreate
        // leaves the layout texts in that case.
        return "Daha Yeni Başladık!";
    }

    /**
     * Returns this so calls can be chained; call it before the dialog is first shown, because
     * onCreate reads the value only then.
     */
    public OtakuDialog setMiliseconds(long miliseconds) {
        this.miliseconds = miliseconds;
        return this;
    }

    @Override
    public void show() {
        try {
            // Any exception from showing is logged instead of thrown to the caller.
            super.show();
        } catch (Exception e) {
            com.ellalor.animecix.Short.log(e);
        }
    }

    @Override
    public void cancel() {
        try {
            // Skips cancelling a dialog that is not on screen; any other exception is logged.
            if(isShowing()) {
                super.cancel();
            }
        } catch (Exception e) {
            com.ellalor.animecix.Short.log(e);
        }
    }

    @Override
    public void onClick(View view) {
        // The OK button closes the dialog through the guarded cancel.
        cancel();
    }
}
