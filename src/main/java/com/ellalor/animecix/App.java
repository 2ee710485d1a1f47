package com.ellalor.animecix;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraMailSender;
import org.acra.data.StringFormat;

import java.util.HashMap;
import java.util.Map;

@AcraCore(buildConfigClass = BuildConfig.class, reportFormat = StringFormat.JSON)
@AcraMailSender(mailTo = "crash-reports@mail.example" , reportFileName = "smt-error" , resSubject = R.string.hataBody)
@AcraDialog(resText = R.string.hata , resTheme = R.style.AlertDialogError , resTitle = R.string.hata_title)
public class App extends Application {

    public static App instance; // application instance for code that needs the app context

    private final Map<String, RoomDatabase> databases = new HashMap<>();
    private RequestQueue queue;

    /** The app's one request queue: every request goes through it, so no queue is left running. */
    public static synchronized RequestQueue queue(Context context) {
        App app = (App) context.getApplicationContext();
        if (app.queue == null) app.queue = Volley.newRequestQueue(app);
        return app.queue;
    }

    /** One Room instance for each database file, shared by the screens, adapters and factories. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends RoomDatabase> T database(Context context, Class<T> type, String name) {
        App app = (App) context.getApplicationContext();
        RoomDatabase db = app.databases.get(name);
        if (db == null) {
            db = Room.databaseBuilder(app, type, name).allowMainThreadQueries().build();
            app.databases.put(name, db);
        }
        return (T) db;
    }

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
