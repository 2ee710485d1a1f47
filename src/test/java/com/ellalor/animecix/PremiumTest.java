/*
 * Runs Robolectric tests against the stub server for the paid, ad-free tier, the ad path on the
 * episode and watch screens, and push messages with their tokens. Each test starts from a reset
 * stub, and the helpers build on each other the way a user would: home waits for the home list and
 * lets the start-up purchase check run, signedInMain signs in through the drawer and the login
 * screen, and storeAnswers hands a purchase result straight to the billing listener the activity
 * holds. Results are read from toasts, dialogs, the drawer's sub item, the USER preferences and
 * the JSON state the stub reports.
 */
package com.ellalor.animecix;

import static com.ellalor.animecix.StartupTest.homeList;
import static com.ellalor.animecix.StartupTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ellalor.animecix.activities.CommunityActivity;
import com.ellalor.animecix.activities.EpisodeActivity;
import com.ellalor.animecix.activities.LinkResolverActivity;
import com.ellalor.animecix.activities.LoginActivity;
import com.ellalor.animecix.activities.MainActivity;
import com.ellalor.animecix.services.MyFirebaseMessagingService;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private static final String USER = "{\"id\":2,\"email\":\"deneme@example.com\",\"display_name\":\"Deneme Kullanıcı\"}";
    private static final String EPISODE_LINK = "https://anime-site.example/titles/1/season/1/episode/2";
    private Application app;

    @Before
    public void setUp() {
        // Puts the stub back to its starting state, so no test sees answers, failures or push
        // tokens that another test left there.
        Stub.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences user() {
        return app.getSharedPreferences("USER", Context.MODE_PRIVATE);
    }

    private static MainActivity home(MainActivity activity) {
        homeList(activity);
        // Six seconds of virtual main-looper time pass here, so later checks on the sub item see
        // the outcome of that check and not the value from before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the start-up purchase check
        return activity;
    }

    /** A guest opens the app, signs in from the drawer's login and lands on the next home screen. */
    private MainActivity signedInMain() {
        MainActivity guest = home(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((NavigationView) guest.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.login, 0);
        // The login screen is built from the intent that the guest's drawer action started, so it
        // gets whatever extras MainActivity put on that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(guest)).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText("deneme@example.com");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("deneme123");
        login.findViewById(R.id.loginButton).performClick();
        // Waits until login finishes, then builds the next home screen from the intent login
        // started, as a real return to home would.
        Stub.waitFor(login::isFinishing);
        return home(Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get());
    }

    private static MenuItem sub(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navView)).getMenu().findItem(R.id.sub);
    }

    /** The Play store's part, set by the test alone: its answer to a purchase, handed to the app's listener. */
    private static void storeAnswers(MainActivity activity, int responseCode) {
        // Reads the activity's billingClient field and that client's listener field by reflection,
        // so a purchase result can be delivered with no store connection at all.
        Object client = ReflectionHelpers.getField(activity, "billingClient");
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(client, "listener");
        // Passes a null purchase list with the given code; in the billing library's response
        // codes, 1 is a user cancel, 6 an error and 7 an item already owned, which are the three
        // cases purchaseAnswersAndSignedOutSubscribe feeds in.
        listener.onPurchasesUpdated(new BillingResult(responseCode, ""), null);
    }

    @Test
    public void unpaidUserSubscribesAndStaysUnpaid() {
        MainActivity activity = signedInMain();
        assertEquals("Reklamları Kaldır", sub(activity).getTitle().toString());
        // With a default of true, this passes only if false was actually stored for a signed-in
        // user who has no purchase.
        assertFalse(user().getBoolean("subscribed", true));
        // A second home screen, built without signing in again, must still show the unpaid title,
        // so the start-up check on a later launch gives the same answer.
        activity = home(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("Reklamları Kaldır", sub(activity).getTitle().toString());
        assertFalse(user().getBoolean("subscribed", true));

        // A non-zero pDate is put in first, so the check below can see the failed purchase write
        // it back to 0.
        user().edit().putLong("pDate", 123L).apply();
        ((NavigationView) activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.sub, 0);
        // Idling lets the work queued by the tap run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("İşlem sırasında bir hata oluştu.", ShadowToast.getTextOfLatestToast());
        assertEquals("Reklamları Kaldır", sub(activity).getTitle().toString());
        assertFalse(user().getBoolean("subscribed", true));
        assertEquals(0L, user().getLong("pDate", -1));
        // No dialog opens for an unpaid user, unlike the thanks dialog a paid user gets from the
        // same item.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void purchaseAnswersAndSignedOutSubscribe() {
        MainActivity activity = signedInMain();
        storeAnswers(activity, 1);
        assertEquals("Abonelik kullanıcı tarafından iptal edildi.", ShadowToast.getTextOfLatestToast());
        storeAnswers(activity, 6);
        assertEquals("İşlem sırasında bir hata oluştu.", ShadowToast.getTextOfLatestToast());
        // Code 7 counts as a subscription that is active again: the toast says so, the drawer
        // title switches to the premium one, and subscribed is stored as true.
        storeAnswers(activity, 7);
        assertEquals("Aboneliğiniz tekrar aktif!", ShadowToast.getTextOfLatestToast());
        assertEquals("Premium Üyesin ❤", sub(activity).getTitle().toString());
        assertTrue(user().getBoolean("subscribed", false));

        ((NavigationView) activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.sub, 0);
        // With subscribed now true, tapping the same item opens a dialog whose message has to
        // include Gün Kaldı.
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) thanks.findViewById(android.R.id.message)).getText().toString().contains("Gün Kaldı"));

        // Clearing USER removes the signed-in user, so a fresh home screen treats the tap as a
        // guest's and must start LoginActivity; this activity skips home, so nothing waits for the
        // list.
        user().edit().clear().apply();
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) signedOut.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.sub, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(signedOut).getComponent().getClassName());
    }

    @Test
    public void episodeAndWatchScreenGoOnWithoutAnAd() {
        // Sets up a signed-in user, turns the a_d_d flag off in comments, turns the toasts setting
        // on and makes the Play Store's package the installer; the test then expects both screens
        // to carry on and report by toast that there was no ad.
        user().edit().putString("User", USER).apply();
        app.getSharedPreferences("comments", Context.MODE_PRIVATE).edit().putBoolean("a_d_d", false).apply();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("toasts", true).apply();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");

        Intent link = new Intent(app, LinkResolverActivity.class).putExtra("url", EPISODE_LINK);
        Intent intent = nextStarted(Robolectric.buildActivity(LinkResolverActivity.class, link).setup().get());
        EpisodeActivity episode = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        // The episode screen counts as going on when the video area shows and the spinner is gone,
        // even though no ad appeared.
        Stub.waitFor(() -> episode.findViewById(R.id.videoArea).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, episode.findViewById(R.id.progressBar7).getVisibility());
        assertTrue(ShadowToast.showedToast("No ad to show."));

        // Resets the recorded toasts, so the next check can pass only on a toast from the watch
        // screen and not on the one the episode screen left.
        ShadowToast.reset();
        // The same link with /video added resolves to CommunityActivity, the watch screen.
        link.putExtra("url", EPISODE_LINK + "/video");
        Intent watch = nextStarted(Robolectric.buildActivity(LinkResolverActivity.class, link).setup().get());
        assertEquals(CommunityActivity.class.getName(), watch.getComponent().getClassName());
        Robolectric.buildActivity(CommunityActivity.class, watch).setup();
        // Sixteen seconds of virtual looper time pass before the toast is checked, so delayed
        // posts on the watch screen get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(ShadowToast.showedToast("No ad to show."));
    }

    /**
     * Builds push data under the tit, bod and lin keys; a null link leaves lin out, which
     * pushRulesPlainLinkAndNotificationsOff uses for a message with no link.
     */
    private static Bundle message(String link) {
        Bundle data = new Bundle();
        data.putString("tit", "Yeni bölüm");
        data.putString("bod", "Kaze no Tabibito 1. Sezon 2. Bölüm");
        if (link != null) data.putString("lin", link);
        return data;
    }

    @Test
    public void pushMessageShowsNotificationWhoseTapOpensTheEpisode() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message(EPISODE_LINK)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification has to be posted on a channel the service created, here the first one
        // the manager reports.
        assertEquals(manager.getNotificationChannels().get(0).getId(), notification.getChannelId());
        assertEquals("Yeni bölüm", notification.extras.getString(Notification.EXTRA_TITLE));

        // The intent saved inside the content PendingIntent is what a tap would send; resolving it
        // must reach EpisodeActivity with title 1 and episode 2, parsed from
        // /titles/1/season/1/episode/2.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LinkResolverActivity.class.getName(), tap.getComponent().getClassName());
        LinkResolverActivity resolver = Robolectric.buildActivity(LinkResolverActivity.class, tap).setup().get();
        Intent opened = nextStarted(resolver);
        assertEquals(EpisodeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("title", 0));
        assertEquals(2, opened.getIntExtra("episode", 0));
    }

    @Test
    public void eachPushNotificationOpensItsOwnLink() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        String second = EPISODE_LINK.replace("episode/2", "episode/3");
        service.onMessageReceived(new RemoteMessage(message(EPISODE_LINK)));
        service.onMessageReceived(new RemoteMessage(message(second)));
        // Each notification's url extra goes into a set, so order does not matter; if both taps
        // carried the same url, the set would hold one entry and the check would fail.
        java.util.Set<String> links = new java.util.HashSet<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications())
            links.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));
        assertEquals(java.util.Set.of(EPISODE_LINK, second), links);
    }

    @Test
    public void pushRulesPlainLinkAndNotificationsOff() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a lin key, the tap goes to MainActivity instead of the link resolver.
        service.onMessageReceived(new RemoteMessage(message(null)));
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // With notify off, a second message, even one with a link, posts nothing, so the count
        // stays at one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notify", false).apply();
        service.onMessageReceived(new RemoteMessage(message(EPISODE_LINK)));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    private static String pushToken(String userId) {
        try {
            // optString gives an empty string when no token is stored for that id, so the wait
            // below keeps polling instead of throwing.
            return new JSONObject(Stub.state()).getJSONObject("push_tokens").optString(userId);
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void newTokenReachesTheStubForASignedInUser() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // There is no usr_id in FR yet, so this token belongs to no user, and the last assertion
        // checks that it never reached the stub.
        service.onNewToken("token-signed-out");
        app.getSharedPreferences("FR", Context.MODE_PRIVATE).edit().putInt("usr_id", 2).apply();
        service.onNewToken("token-2");
        Stub.waitFor(() -> "token-2".equals(pushToken("2")));
        assertFalse(Stub.state().contains("token-signed-out"));
    }
}
