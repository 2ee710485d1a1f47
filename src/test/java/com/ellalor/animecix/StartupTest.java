/*
 * Runs Robolectric tests against the stub server of what MainActivity does at launch: the status
 * gate and the settings it stores, the closed and congested branches, moving old history into
 * Room, the home rows and where their items lead, the offline fallback, the notice dialog and the
 * drawer. Each test resets the stub in setUp and may load it with Stub.set. It then builds the
 * activity and polls with Stub.waitFor until the asynchronous result shows. The package-level
 * helpers homeList and nextStarted are shared with PremiumTest.
 */
package com.ellalor.animecix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.ellalor.animecix.activities.EpisodeActivity;
import com.ellalor.animecix.activities.MainActivity;
import com.ellalor.animecix.activities.NewsActivity;
import com.ellalor.animecix.activities.TitleActivity;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.dialogs.NoticeDialogFragment;
import com.ellalor.animecix.models.Episode;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Application app;

    @Before
    public void setUp() {
        Stub.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Waits until the adapter has at least one row; callers take that as the sign that the home
     * feed, cached or fresh, has arrived.
     */
    static RecyclerView homeList(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.homeList);
        Stub.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Counts rows without waiting, so it reports the state at that moment, zero included.
     */
    private static int rows(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.homeList)).getAdapter().getItemCount();
    }

    /** The item view at a row and position, laid out on a tall screen. */
    private static View item(RecyclerView list, int row, int position) {
        // Gives the list a fixed size of 1080 by 8000 pixels and lays it out by hand; the tall
        // height lets every row, and the first item of each nested rv_child list, get a view
        // holder, which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        RecyclerView child = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rv_child);
        return child.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main);
    }

    static Intent nextStarted(android.app.Activity activity) {
        // A one-slot array holds the intent because the lambda can capture only effectively final
        // locals; each poll takes an intent off the shadow's queue, so a permission request is
        // dropped and polling goes on until a real start appears.
        Intent[] found = new Intent[1];
        Stub.waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(found[0].getAction()));
        return found[0];
    }

    private static int pings(String name) {
        try {
            // optInt gives 0 for a name that was never pinged.
            return new JSONObject(Stub.state()).getJSONObject("pings").optInt(name);
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void statusGateWritesSettingsLoadsHomeAndPings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        homeList(controller.get());
        SharedPreferences comments = prefs("comments");
        // Once home loads, the status answer must be stored in comments (direct use, ad unit, user
        // agent and up_video), with up_video stored again in FR.
        assertTrue(comments.getBoolean("useDirect", false));
        assertEquals("ca-app-pub-0000000000000000/0000000000", comments.getString("a_d", null));
        assertTrue(comments.getString("ua", "").startsWith("Mozilla/5.0 (Linux; Android 10"));
        assertTrue(comments.getBoolean("up_video", false));
        assertTrue(prefs("FR").getBoolean("up_video", false));
        Stub.waitFor(() -> pings("app_up") == 1);

        // Taking the activity through pause, stop and destroy must send exactly one app_down ping.
        controller.pause().stop().destroy();
        Stub.waitFor(() -> pings("app_down") == 1);
    }

    @Test
    public void statusClosedCongestedOrCommentsOffTakeTheirBranches() {
        // With closed set to true, a dialog must show a congestion message, its positive button
        // must restart MainActivity, and no home rows may load.
        Stub.set("{\"status\":{\"closed\":true}}");
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("yoğunluk nedeniyle"));
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(closed).getComponent().getClassName());
        assertEquals(0, rows(closed));

        // The app is open here, but with current at 2000 and comments disabled the congestion view
        // must show, commentsDisabled must be stored, and the fifth drawer item must be sub.
        Stub.set("{\"status\":{\"closed\":false,\"current\":2000,\"commentsDisabled\":true}}");
        MainActivity busy = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) busy.findViewById(R.id.navView)).getMenu();
        Stub.waitFor(() -> busy.findViewById(R.id.congestion).getVisibility() == View.VISIBLE);
        assertTrue(prefs("comments").getBoolean("commentsDisabled", false));
        assertEquals(R.id.sub, menu.getItem(4).getItemId());
        // Half a second more gives any late home load time to show; the row count must still be
        // zero.
        Stub.idleFor(500);
        assertEquals(0, rows(busy));
    }

    @Test
    public void legacyHistoryMovesIntoTheDatabase() {
        // Old history is a JSON array in EPISODE with its numbers as strings; the move must turn
        // title_id 1 and episode_number 2 into integers in the history-4 database.
        prefs("EPISODE").edit().putString("historyJson", "[{\"id\":502,\"name\":\"Kaze no Tabibito\","
                + "\"title_id\":\"1\",\"season_number\":\"1\",\"episode_number\":\"2\"}]").apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        // These checks run straight after setup with no wait, so the move and its toast must
        // already be done.
        assertEquals("Geçmiş yenilendi.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("EPISODE").contains("historyJson"));
        Episode episode = Room.databaseBuilder(app, AppDatabase.class, "history-4").allowMainThreadQueries().build()
                .historyDao().getAll().get(0);
        assertEquals(502, episode.getId());
        assertEquals(Integer.valueOf(1), episode.getTitleId());
        assertEquals(Integer.valueOf(2), episode.getEpisodeNumber());
    }

    @Test
    public void homeFeedShowsTheRowsAndOpensItems() {
        // A watched episode is stored in history-4 before launch, and the test then expects five
        // rows and a HOME cache that names the Kaldığın yerden devam et row.
        Episode watched = new Episode();
        watched.setId(502);
        watched.setTitleId(1);
        watched.setSeasonNumber(1);
        watched.setEpisodeNumber(2);
        watched.setName("Kaze no Tabibito");
        Room.databaseBuilder(app, AppDatabase.class, "history-4").allowMainThreadQueries().build()
                .historyDao().insertAll(Collections.singletonList(watched));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = homeList(activity);
        assertEquals(5, rows(activity));
        assertTrue(prefs("HOME").getString("HOME", "").contains("Kaldığın yerden devam et"));

        // Row 1 holds the watched episode and opens EpisodeActivity at episode 2, row 3 opens
        // NewsActivity for news 1, and row 4 opens TitleActivity.
        item(list, 1, 0).performClick();
        Intent episode = nextStarted(activity);
        assertEquals(EpisodeActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals(2, episode.getIntExtra("episode", 0));
        item(list, 3, 0).performClick();
        Intent news = nextStarted(activity);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1, news.getIntExtra("id", 0));
        item(list, 4, 0).performClick();
        assertEquals(TitleActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Loading the feed must also store template 1 with its translator in the separate template
        // database; the test polls, since that write may land after the rows show.
        Stub.waitFor(() -> "Rüzgar Fansub".equals(Room.databaseBuilder(app, AppDatabase.class, "template")
                .allowMainThreadQueries().build().templateDao().getById("1").translator));
    }

    @Test
    public void failingHomecacheKeepsTheCachedRowsAndOffersRetry() {
        // A cached HOME of one empty row, together with a failing /homecache.json, must leave that
        // single row on screen and an offline snackbar.
        prefs("HOME").edit().putString("HOME", "[{\"name\":\"Önbellek\",\"items\":[]}]").apply();
        Stub.set("{\"failing\":[\"/homecache.json\"]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stub.waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(1, rows(activity));
        assertEquals("Çevrimdışısınız",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // Once the stub stops failing, the snackbar's retry loads the fresh feed: four rows, one
        // fewer than in homeFeedShowsTheRowsAndOpensItems, which stored a watched episode first.
        Stub.set("{\"failing\":[]}");
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Stub.waitFor(() -> rows(activity) == 4);
    }

    @Test
    public void deniedHomecacheEndsOfflineToo() {
        // A denied answer, as against a failing one, must end in the same offline snackbar, with
        // the wait capped at 5000.
        Stub.set("{\"denied\":[\"/homecache.json\"]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stub.waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null, 5000);
        assertEquals("Çevrimdışısınız",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void noticeShowsOnceUntilClosed() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stub.waitFor(() -> notice(first) != null);
        View view = notice(first).getView();
        assertEquals("Yeni bölümler her cuma ekleniyor.",
                ((TextView) view.findViewById(R.id.notice_body)).getText().toString());
        // Closing the notice stores false under key 7 in NOTICE; because the default is true, the
        // assertion needs a stored value.
        view.findViewById(R.id.closeNotice).performClick();
        Stub.waitFor(() -> notice(first) == null);
        assertFalse(prefs("NOTICE").getBoolean("7", true));

        // A second launch waits for home plus 1.5 seconds, enough time for the notice if one were
        // coming, and must show none.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeList(second);
        Stub.idleFor(1500);
        assertEquals(null, notice(second));
    }

    /**
     * Returns the first NoticeDialogFragment the fragment manager holds, or null if there is none.
     */
    private static Fragment notice(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NoticeDialogFragment) return fragment;
        }
        return null;
    }

    @Test
    public void drawerShowsTheUserAndSharesOrOpensDiscord() {
        // A stored user with an avatar path makes the drawer header show the display name and
        // turns the second menu item into Çıkış Yap.
        prefs("USER").edit().putString("User", "{\"id\":2,\"display_name\":\"Deneme Kullanıcı\","
                + "\"avatar\":\"storage/avatars/2.png\"}").apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.navView);
        assertEquals("Deneme Kullanıcı", ((TextView) nav.getHeaderView(0).findViewById(R.id.userName)).getText());
        assertEquals("Çıkış Yap", nav.getMenu().getItem(1).getTitle().toString());

        // The discord item must start a VIEW intent on the invite link; shareApp must start a
        // chooser wrapping a text share whose text ends in id= followed by the package name.
        nav.getMenu().performIdentifierAction(R.id.discord, 0);
        Intent discord = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, discord.getAction());
        assertEquals("https://discord.com/invite/example-invite", discord.getDataString());
        nav.getMenu().performIdentifierAction(R.id.shareApp, 0);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
    }
}
