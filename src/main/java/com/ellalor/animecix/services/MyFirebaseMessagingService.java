/*
 * Handles Firebase Cloud Messaging callbacks. On a token refresh it reads usr_id from the FR
 * preferences and, only for a positive id, sends the token and id to a server through
 * Short.GetUrl. A message with data is turned into a notification whose tap opens
 * LinkResolverActivity when the lin value contains /episode/ and MainActivity otherwise, with the
 * link passed as the url extra. The notify preference can switch these notifications off.
 */
package com.ellalor.animecix.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.activities.LinkResolverActivity;
import com.ellalor.animecix.activities.MainActivity;
import com.ellalor.animecix.custom.VoidListener;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Static, so the values from the latest onNewToken call are shared across the process;
     * isLogged is true only when user_id is above 0.
     */
    public static int user_id;
    public static boolean isLogged;

    /**
     * Called when a new token is issued; registers it with the server if a user is logged in.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        SharedPreferences prefs = getSharedPreferences("FR", MODE_PRIVATE);
        // A missing usr_id entry reads as 0, which leaves isLogged false and skips registration.
        user_id = prefs.getInt("usr_id", 0);
        isLogged = user_id > 0;
        if (isLogged) sendRegistrationToServer(token, user_id);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // A message with an empty data map posts nothing here; missing tit or bod keys give a null
        // title or body.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            String title = data.get("tit");
            String body = data.get("bod");
            String link = data.get("lin");
            // Defaulting to an empty string keeps link.contains from throwing; an empty link opens
            // MainActivity.
            if (link == null) link = "";
            sendNotification(title, body, link);
        }
    }

    private void sendRegistrationToServer(String token, int usrId) {
        String url = "https://m.notify-host.example/bildirim/kaydet.php?t=" + token + "&id=" + usrId;
        // Only failures are handled: the VolleyError text is shown as a short toast.
        Short.GetUrl(this, url, new VoidListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(MyFirebaseMessagingService.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void sendNotification(String title, String body, String link) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean notif = defaultSharedPreferences.getBoolean("notify", true);
        // With the notify preference off (it defaults to on) the message is dropped before any
        // intent or channel is built.
        if (!notif) return;
        Intent intent = new Intent(this, link.contains("/episode/") ? LinkResolverActivity.class : MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", link);
        // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998. Separate ids keep
        // notifications, and the tap intents they carry, from replacing one another unless two
        // draws collide.
        int id = new Random().nextInt(8999) + 1000;
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23, so older releases get FLAG_ONE_SHOT alone; either way
        // the intent can fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, id /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, id /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }


        // Alternates off and on in milliseconds, starting with a wait; on Android O and later the
        // channel's own pattern applies instead.
        long[] pattern = {500, 500, 500, 500};

        String channelId = "animecix";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setVibrate(pattern)
                        .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel with an existing id does not change its importance, light or
        // vibration settings, so these values take effect only the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "My Notifications", NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            channel.setDescription("AnimeciX");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        try {
            Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/notification");
            // Plays the system default notification sound directly; any failure is caught and
            // printed so the notification is still posted below.
            Ringtone r = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            r.play();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The random id serves as both the notification id and the PendingIntent request code.
        notificationManager.notify(id, notificationBuilder.build());
    }
}
