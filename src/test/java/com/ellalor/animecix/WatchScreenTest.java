/*
 * Robolectric tests of the watch screen, together with the static helpers that drive it, which
 * StreamOnTvTest imports too. A test opens an episode with watch, which starts the screen the way
 * Short.openVideo does and keeps its controller in screen so tearDown can close it; page then
 * plays the embed page's part by finishing the load, waiting for the injected script and calling
 * the bridge method that the stub page's #source element names. player and playing read what the
 * ExoPlayer view holds, and dialog, choose and button work the latest AlertDialog, each running
 * the main looper before returning. The static app and screen are the shared state, and setUp
 * resets both.
 */
package com.ellalor.animecix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.ellalor.animecix.activities.CommunityActivity;
import com.ellalor.animecix.activities.EpisodeActivity;
import com.ellalor.animecix.activities.LinkResolverActivity;
import com.ellalor.animecix.activities.SeasonActivity;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.databases.LogDatabase;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class WatchScreenTest {
    /**
     * The sibnet shell page of episode 1's video 1001, the next video the list offers after the
     * Standart one fails.
     */
    static final String EP1 = "https://video.sibnet.ru/shell.php?videoid=1001";
    /** The media stays unprepared (its loads are retried), so the player keeps the position the app gave it. */
    static final String UNPREPARED = "{\"failing\": [\"/v/stub/1001.mp4\"]}";
    /**
     * Static so that the helpers, and StreamOnTvTest through them, reach the application without a
     * test instance.
     */
    static Application app;
    /**
     * The last watch screen a test built, or null when the test opened none, in which case
     * tearDown skips it.
     */
    static ActivityController<CommunityActivity> screen;

    @Before
    public void setUp() {
        Stub.reset();
        app = RuntimeEnvironment.getApplication();
        screen = null;
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        // Runs 1.2 s of real time on the main looper so work posted by the closing screen runs
        // before the next test resets the stub.
        Stub.idleFor(1200);
    }

    static void pref(String key, Object value) {
        // A String goes to the default preferences; any other value is cast to Boolean and goes to
        // the comments file, so an Integer would throw ClassCastException. commit writes at once,
        // before the screen reads it.
        if (value instanceof String) PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        else app.getSharedPreferences("comments", 0).edit().putBoolean(key, (Boolean) value).commit();
    }

    /** The screen the user comes from (the app starts its screens from an activity). */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Intent started() {
        Intent[] next = new Intent[1];
        // Takes whatever activity was started next, of any kind, polling until there is one.
        Stub.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** An episode's watch screen, opened as the app opens it (Short.openVideo). */
    static CommunityActivity watch(int season, int episode) {
        // Always title 1; the screen is built from the very intent Short.openVideo started.
        Short.openVideo(host(), 1, season, episode);
        screen = Robolectric.buildActivity(CommunityActivity.class, started()).setup();
        return screen.get();
    }

    static WebView web(CommunityActivity a) {
        return a.findViewById(R.id.webView);
    }

    /** The page's part: the page finishes, the app injects the script, which calls the bridge with #source. */
    static void page(CommunityActivity a) throws Exception {
        // The stub serves the embed page at this URL, which is why Jsoup can fetch it again below.
        String url = shadowOf(web(a)).getLastLoadedUrl();
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url);
        // The PageWebView shadow keeps the last script loaded; waiting on its start shows that the
        // app injected its script after onPageFinished.
        Stub.waitFor(() -> ((PageWebView) Shadow.extract(web(a))).script.startsWith("javascript:(function(){"));
        Element source = Jsoup.connect(url).get().getElementById("source");
        // data-arg is passed as the bridge method's single String argument.
        bridge(a, source.attr("data-call"), source.attr("data-arg"));
    }

    static void bridge(CommunityActivity a, String name, Object... arg) throws Exception {
        // the one bridge that the watch screen registers with its web view
        Object js = ((java.util.Map<?, ?>) ReflectionHelpers.getField(shadowOf(web(a)), "javascriptInterfaces"))
                .values().iterator().next();
        // Every declared method with that name is invoked with the same arguments, so overloads
        // all run, and a name with no method does nothing.
        for (Method m : js.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(js, arg);
            }
        }
        // A condition that holds at once makes waitFor run the main looper a single time, so work
        // the bridge posted runs before the test goes on.
        Stub.waitFor(() -> true);
    }

    static Player player(CommunityActivity a) {
        return ((StyledPlayerView) a.findViewById(R.id.playerView)).getPlayer();
    }

    static String playing(CommunityActivity a) {
        Player p = player(a);
        // An empty string rather than null when there is no player or item lets callers poll with
        // isEmpty or endsWith.
        return p == null || p.getCurrentMediaItem() == null ? "" : p.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    static AlertDialog dialog() {
        // The latest dialog may still be another kind while the app works, so this polls until an
        // AlertDialog is the latest.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(int item) {
        ListView list = dialog().getListView();
        // The clicked view comes from the list's adapter, and item serves as both position and row
        // id.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        Stub.waitFor(() -> true);
    }

    static void button(int which) {
        dialog().getButton(which).performClick();
        Stub.waitFor(() -> true);
    }

    static String title() {
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void theEpisodePageOpensTheChosenVideoInTheWebView() {
        Short.openEpisode(host(), 1, 1, 1);
        EpisodeActivity episode = Robolectric.buildActivity(EpisodeActivity.class, started()).setup().get();
        RecyclerView list = episode.findViewById(R.id.videoList);
        RecyclerView.ViewHolder item = list.getAdapter().createViewHolder(list, 0);
        // Binding position 1 into a holder made for view type 0 and clicking it picks the list's
        // second video, whose vk embed the watch screen then loads.
        list.getAdapter().bindViewHolder(item, 1);
        item.itemView.performClick();
        screen = Robolectric.buildActivity(CommunityActivity.class, started()).setup();
        assertEquals("https://vk.com/video_ext.php?oid=-100&id=1002&hash=stub", shadowOf(web(screen.get())).getLastLoadedUrl());
        // The watch screen's own list holds 4 entries.
        assertEquals(4, ((RecyclerView) screen.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theBridgesStandartUrlPlaysInThePlayer() throws Exception {
        pref("preferedVideoName", "Standart");
        // Title 3 is opened without a season or episode, and the Standart preference picks its
        // embed 1102.
        Short.openVideo(host(), 3);
        screen = Robolectric.buildActivity(CommunityActivity.class, started()).setup();
        CommunityActivity a = screen.get();
        assertEquals("https://streamsite.example/embed/1102", shadowOf(web(a)).getLastLoadedUrl());
        // Once the bridge hands over the file's address, the player shows it and the web view is
        // hidden.
        page(a);
        assertEquals("https://streamsite.example/media/1102/720.mp4", playing(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.playerView).getVisibility());
        assertEquals(View.GONE, web(a).getVisibility());
    }

    @Test
    public void directSibnetPlaysTheFileFromTheShellPage() {
        // With useDirect the app takes the mp4 from the sibnet shell page itself and loads a data:
        // page into the web view instead of the shell.
        pref("useDirect", true);
        CommunityActivity a = watch(1, 1);
        Stub.waitFor(() -> playing(a).equals("https://video.sibnet.ru/v/stub/1001.mp4"));
        assertTrue(shadowOf(web(a)).getLastLoadedUrl().startsWith("data:text/html,"));
    }

    @Test
    public void choosingAQualitySwitchesTheUrl() throws Exception {
        pref("preferedVideoName", "VK");
        CommunityActivity a = watch(1, 1);
        page(a);
        assertTrue(playing(a).endsWith("/media/1002/720.mp4"));
        a.findViewById(R.id.more).performClick();
        // The options dialog's entry 1 opens the quality list, whose entry 0 switches from 720 to
        // 480.
        choose(1);
        choose(0);
        Stub.waitFor(() -> playing(a).endsWith("/media/1002/480.mp4"));
    }

    @Test
    public void okQualitiesPlayTheLinkFoundOnThePage() throws Exception {
        pref("preferedVideoName", "OK");
        CommunityActivity a = watch(1, 1);
        page(a);
        // OK starts at 480, and entry 1 of the quality list moves it to 720.
        Stub.waitFor(() -> playing(a).endsWith("/media/1003/480.mp4"));
        a.findViewById(R.id.more).performClick();
        choose(1);
        choose(1);
        Stub.waitFor(() -> playing(a).endsWith("/media/1003/720.mp4"));
    }

    @Test
    public void downloadHandsTheFileToTheDownloadManager() throws Exception {
        pref("preferedVideoName", "Standart");
        CommunityActivity a = watch(1, 2);
        // Before the page has given the file's address, download answers with a toast and queues
        // nothing.
        a.findViewById(R.id.download).performClick();
        assertEquals("Bu video indirmek için uygun görünmüyor.", ShadowToast.getTextOfLatestToast());
        page(a);
        a.findViewById(R.id.download).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // After page, exactly one request reaches the download manager, for the mp4 file.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("https://streamsite.example/media/1006/720.mp4", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void progressIsKeptAndResumedAndPingedOncePastTenMinutes() throws Exception {
        pref("up_video", true);
        // UNPREPARED keeps the player at the position the app sets, so the resumed position can be
        // checked exactly.
        Stub.set(UNPREPARED);
        CommunityActivity a = watch(1, 1);
        page(a);
        // 700000 ms is 11 min 40 s, past ten minutes (600000 ms); it is saved under history id 501
        // in history-4, counted once as a view in the stub and logged once for video 1001.
        bridge(a, "updateTime", 700000);
        AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, "history-4").allowMainThreadQueries().build();
        Stub.waitFor(() -> db.historyDao().getCurrentTime(501) == 700000);
        Stub.waitFor(() -> views() == 1);
        Stub.waitFor(() -> Room.databaseBuilder(app, LogDatabase.class, "log-1").allowMainThreadQueries().build().logDao().getCount(1001) == 1);
        screen.pause().stop().destroy();
        CommunityActivity again = watch(1, 1);
        page(again);
        // Opening the same episode again resumes at the saved 700000.
        assertEquals(700000, player(again).getCurrentPosition());
        bridge(again, "updateTime", 800000);
        Stub.waitFor(() -> db.historyDao().getCurrentTime(501) == 800000);
        // A later time past ten minutes updates the history but does not count a second view.
        assertEquals(1, views());
    }

    static int views() {
        try {
            // optInt gives 0 while the video has no views entry yet.
            return new org.json.JSONObject(Stub.state()).getJSONObject("video_views").optInt("1001");
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void nextOpensTheFollowingEpisodesWatchScreen() {
        CommunityActivity a = watch(1, 1);
        // The next button on episode 1 starts episode 2, whose screen loads the sibnet shell of
        // video 1005.
        a.findViewById(R.id.nextButton).performClick();
        Intent next = started();
        assertEquals(2, next.getIntExtra("episode", 0));
        screen = Robolectric.buildActivity(CommunityActivity.class, next).setup();
        assertEquals("https://video.sibnet.ru/shell.php?videoid=1005", shadowOf(web(screen.get())).getLastLoadedUrl());
    }

    @Test
    public void firstEpisodeSeasonEndAndLastSeasonStopWithTheirAnswers() {
        // On episode 1 the previous button answers with a toast and starts nothing.
        watch(1, 1).findViewById(R.id.prevButton).performClick();
        assertEquals("İlk bölümdesiniz.", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
        // Episode 3 is the last of season 1, so next asks first, and the positive answer opens the
        // season page of season 2.
        watch(1, 3).findViewById(R.id.nextButton).performClick();
        assertEquals("Bu Sezon Bitti", title());
        button(DialogInterface.BUTTON_POSITIVE);
        Intent season = started();
        assertEquals(SeasonActivity.class.getName(), season.getComponent().getClassName());
        assertEquals(2, season.getIntExtra("season", 0));
        screen.pause().stop().destroy();
        // Season 2 episode 2 is the last episode, so next answers that there are no more.
        watch(2, 2).findViewById(R.id.nextButton).performClick();
        assertEquals("Daha fazla bölüm yok", title());
    }

    @Test
    public void playerErrorsRetryThenOfferTheNextVideoOfTheList() throws Exception {
        pref("preferedVideoName", "Standart");
        CommunityActivity a = watch(1, 1);
        assertEquals("https://streamsite.example/embed/1004", shadowOf(web(a)).getLastLoadedUrl());
        PlaybackException error = new PlaybackException("503", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS);
        // Each of the first five errors raises the stored defaultUserAgent by one, from 1 to 5;
        // only the sixth shows the failure dialog.
        for (int i = 1; i < 6; i++) {
            a.onPlayerError(error);
            assertEquals(i, PreferenceManager.getDefaultSharedPreferences(app).getInt("defaultUserAgent", 0));
        }
        a.onPlayerError(error);
        assertEquals("Video yüklenemedi", title());
        // Entry 0 of the failure dialog loads the next video of the list, EP1.
        choose(0);
        assertEquals(EP1, shadowOf(web(a)).getLastLoadedUrl());
        // The page's next call reports this video as broken, and confirming loads the following
        // one, the vk embed.
        bridge(a, "next");
        assertEquals("Bu video bozuk gibi", title());
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://vk.com/video_ext.php?oid=-100&id=1002&hash=stub", shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void optionsDialogOpensDownloadsAndTheEpisode() {
        CommunityActivity a = watch(1, 1);
        a.findViewById(R.id.more).performClick();
        // Nine entries; entry 6 opens the system downloads view and entry 3 turns anti-popup off,
        // its default being true.
        assertEquals(9, dialog().getListView().getAdapter().getCount());
        choose(6);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, started().getAction());
        a.findViewById(R.id.more).performClick();
        choose(3);
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("anti-popup", true));
        a.findViewById(R.id.more).performClick();
        // The neutral button hands the episode's site address to LinkResolverActivity.
        button(DialogInterface.BUTTON_NEUTRAL);
        Intent link = started();
        assertEquals(LinkResolverActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://media-portal.example/titles/1/season/1/episode/1", link.getStringExtra("url"));
    }

    @Test
    public void commentsLoadForTheEpisodeAndTheirTimeLinksSeek() throws Exception {
        Stub.set(UNPREPARED);
        CommunityActivity a = watch(1, 1);
        page(a);
        WebView comments = a.findViewById(R.id.disqus);
        // The comments web view is keyed by title, season and episode, here 1_1_1.
        assertTrue(shadowOf(comments).getLastLoadedUrl().contains("identifier=1_1_1"));
        shadowOf(comments).getWebViewClient().shouldOverrideUrlLoading(comments, "http://12.30.s");
        assertEquals(750000, player(a).getCurrentPosition());
    }

    @Test
    public void thePagesAskForABrowserShowsItsQuestion() {
        CommunityActivity a = watch(1, 1);
        for (String[] ask : new String[][]{{"askVersion", "Desteklenmeyen Android Sürümü"}, {"askBrowser", "Bu video bizi sevmiyor"}}) {
            // as on a phone, the page calls the bridge on a thread of its own, one without a looper
            new Thread(() -> {
                try {
                    bridge(a, ask[0]);
                } catch (Throwable e) {
                    // the main looper is run by this test's thread
                }
            }).start();
            // Each ask has its own dialog title, polled until it is the latest dialog's.
            Stub.waitFor(() -> ask[1].equals(title()));
        }
    }

    @Test
    public void theUploaderIsShownUnderTheVideo() {
        CommunityActivity a = watch(1, 1);
        View user = a.findViewById(R.id.userView);
        // The uploader's name arrives from the stub after setup, so it is polled.
        Stub.waitFor(() -> ((TextView) user.findViewById(R.id.user_name)).getText().toString().equals("Stub Çevirmen"));
    }
}
