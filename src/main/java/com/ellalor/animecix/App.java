package com.ellalor.animecix;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraMailSender;
import org.acra.data.StringFormat;

@AcraCore(buildConfigClass = BuildConfig.class, reportFormat = StringFormat.JSON)
@AcraMailSender(mailTo = "crash-reports@mail.example" , reportFileName = "smt-error" , resSubject = R.string.hataBody)
@AcraDialog(resText = R.string.hata , resTheme = R.style.AlertDialogError , resTitle = R.string.hata_title)
public class App extends Application {

    public static App instance; // application instance for code that needs the app context

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ACRA.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
