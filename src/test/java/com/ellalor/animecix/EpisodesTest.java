/*
 * Exercises the season and episode screens against the data served by Stub: the list of a title's
 * seasons, a season's episodes, an episode's videos and share link, previous and next across
 * seasons, reporting, messages for episodes without videos, back navigation in the comments
 * WebView, and attaching a camera shot to a comment. openEpisode launches the episode screen from
 * a blank host activity through Short.openEpisode and checks the extras, and episodePage builds
 * the activity from that intent. cache opens the app's Room database, so a test can rewrite
 * seasons, episodes or videos after a page has loaded them and then build or click a page that
 * reads the changed rows. Shared helpers come from TitlePageTest and LinksNewsTest.
 */
package com.ellalor.animecix;

import static com.ellalor.animecix.LinksNewsTest.subresource;
import static com.ellalor.animecix.TitlePageTest.count;
import static com.ellalor.animecix.TitlePageTest.openTitle;
import static com.ellalor.animecix.TitlePageTest.row;
import static com.ellalor.animecix.TitlePageTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.ellalor.animecix.activities.CommunityActivity;
import com.ellalor.animecix.activities.EpisodeActivity;
import com.ellalor.animecix.activities.SeasonActivity;
import com.ellalor.animecix.activities.SeasonsActivity;
import com.ellalor.animecix.activities.TitleActivity;
import com.ellalor.animecix.daos.SharedDao;
import com.ellalor.animecix.databases.SharedDatabase;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.Season;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Issue 5: seasons and episodes. */
@RunWith(RobolectricTestRunner.class)
public class EpisodesTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    static Intent openEpisode(int title, int season, int episode) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments go as strings, with the season in decimal form: season 1 is passed as "1.0",
        // and the assertions require the extras to come out as the ints 1, 1, 1.
        Short.openEpisode(host, "" + title, season + ".0", "" + episode);
        Intent intent = started(EpisodeActivity.class);
        assertEquals(title, intent.getIntExtra("title", 0));
        assertEquals(season, intent.getIntExtra("season", 0));
        assertEquals(episode, intent.getIntExtra("episode", 0));
        return intent;
    }

    static EpisodeActivity episodePage(int title, int season, int episode) {
        return Robolectric.buildActivity(EpisodeActivity.class, openEpisode(title, season, episode)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SharedDao cache() {
        // Opens the database by its name, with main-thread queries allowed so tests read and write
        // it synchronously; each call builds a new instance.
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), SharedDatabase.class, "shared-3")
                .allowMainThreadQueries().build().sharedDao();
    }

    @Test
    public void allSeasonsListsTheTitlesSeasonsAndOpensOne() {
        // what the home screen stores from the status answer
        RuntimeEnvironment.getApplication().getSharedPreferences("comments", 0).edit()
                .putBoolean("commentsDisabled", false).apply();
        TitleActivity title = openTitle(1);
        title.findViewById(R.id.see_all_seasons).performClick();
        SeasonsActivity seasons = Robolectric.buildActivity(SeasonsActivity.class, started(SeasonsActivity.class)).setup().get();
        RecyclerView list = seasons.findViewById(R.id.recycleView);
        // Two seasons, the first with three episodes.
        assertEquals(2, count(list));
        assertEquals("Sezon 1 | 3 Bölüm", ((TextView) row(list, 0).findViewById(R.id.seasonDetails)).getText().toString());

        // The second row opens season 2 of title 1.
        row(list, 1).performClick();
        Intent season = started(SeasonActivity.class);
        assertEquals(1, season.getIntExtra("title", 0));
        assertEquals(2, season.getIntExtra("season", 0));
    }

    @Test
    public void seasonPageListsItsEpisodesAndOpensOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Short.openSeason(host, 1, 1);
        Intent intent = started(SeasonActivity.class);
        assertEquals(1, intent.getIntExtra("season", 0));
        SeasonActivity season = Robolectric.buildActivity(SeasonActivity.class, intent).setup().get();
        assertFalse(season.isFinishing());
        RecyclerView list = season.findViewById(R.id.recycleView);
        // Three episodes; row index 2 is episode 3, as the click below confirms.
        assertEquals(3, count(list));
        assertEquals("Ejderhanın İzi", ((TextView) row(list, 1).findViewById(R.id.episodeName)).getText().toString());

        row(list, 2).performClick();
        Intent episode = started(EpisodeActivity.class);
        assertEquals(1, episode.getIntExtra("season", 0));
        assertEquals(3, episode.getIntExtra("episode", 0));
    }

    @Test
    public void episodePageShowsItsVideosAndOpensTheWatchScreen() {
        EpisodeActivity page = episodePage(1, 1, 1);
        assertFalse(page.isFinishing());
        assertEquals("Kaze no Tabibito 1. Bölüm", text(page, R.id.episodeName));
        assertTrue(text(page, R.id.episodeDetails).contains("Rüzgarın Çağrısı"));
        assertEquals(View.GONE, page.findViewById(R.id.noVideosTextView).getVisibility());
        RecyclerView videos = page.findViewById(R.id.videoList);
        // Four videos for episode 1 of season 1.
        assertEquals(4, count(videos));

        row(videos, 0).performClick();
        Intent watch = started(CommunityActivity.class);
        assertEquals("https://video.sibnet.ru/shell.php?videoid=1001", watch.getStringExtra("url"));
        assertEquals(2, watch.getIntExtra("type", 0));
        assertEquals(1, watch.getIntExtra("season", 0));
        assertEquals(1, watch.getIntExtra("episode", 0));

        shadowOf(page).clickMenuItem(R.id.share);
        Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the title, season and episode path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/titles/1/season/1/episode/1"));
    }

    @Test
    public void previousAndNextMoveAlongTheEpisodesAndIntoTheNextSeason() {
        EpisodeActivity first = episodePage(1, 1, 1);
        // On the first episode, previous only shows a toast.
        first.findViewById(R.id.prevButton).performClick();
        assertEquals("İlk bölümdesiniz.", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.nextButton).performClick();
        EpisodeActivity second = Robolectric.buildActivity(EpisodeActivity.class, started(EpisodeActivity.class)).setup().get();
        assertEquals("Kaze no Tabibito 2. Bölüm", text(second, R.id.episodeName));
        // Moving on finishes the page that was left.
        assertTrue(first.isFinishing());
        second.findViewById(R.id.prevButton).performClick();
        assertEquals(1, started(EpisodeActivity.class).getIntExtra("episode", 0));

        // Episode 3 is the last of season 1, so next asks through a dialog whether to open season
        // 2.
        EpisodeActivity last = episodePage(1, 1, 3);
        last.findViewById(R.id.nextButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bu Sezon Bitti", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent season = started(SeasonActivity.class);
        assertEquals(2, season.getIntExtra("season", 0));
    }

    @Test
    public void noNextSeasonWhenTheSeasonIsLastOrNotFound() {
        // Episode 2 is the last of season 2, and season 2 is the last season, so only a toast is
        // shown.
        episodePage(1, 2, 2).findViewById(R.id.nextButton).performClick();
        assertEquals("Daha fazla bölüm yok.", ShadowToast.getTextOfLatestToast());

        // seasons cached without their title's id: the current season isn't found among them
        EpisodeActivity end = episodePage(1, 1, 3);
        List<Season> seasons = cache().getSeasons();
        for (Season s : seasons) s.setTitle_id(0);
        // The page was built before this change, so the season lookup happens when next is
        // clicked.
        cache().insertSeasons(seasons);
        // The toast is reset and the last dialog kept so the assertions prove this click showed a
        // toast and no new dialog.
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        end.findViewById(R.id.nextButton).performClick();
        assertEquals("Daha fazla bölüm yok.", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportReachesTheStubOnce() throws Exception {
        EpisodeActivity page = episodePage(1, 1, 2);
        // Two rounds: the first report is accepted, the second is refused as a repeat of the same
        // episode.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            page.findViewById(R.id.report).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The reply arrives asynchronously, so the test waits for its toast.
            Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            if (i == 0) assertEquals("Bildiri alındı.", ShadowToast.getTextOfLatestToast());
            else assertEquals("Aynı bölümü tekrar bildiremezsiniz.", ShadowToast.getTextOfLatestToast());
        }
        // Stub's state holds one report, with reason "Video yok" for episode 2.
        JSONArray reports = new JSONObject(Stub.state()).getJSONArray("reports");
        assertEquals(1, reports.length());
        assertEquals("Video yok", reports.getJSONObject(0).getString("reason"));
        assertEquals(2, reports.getJSONObject(0).getInt("episode"));
    }

    @Test
    public void episodeWithoutVideosTellsWhenItComes() {
        // Only the intent is taken now; the page is built after the cache is edited.
        Intent intent = openEpisode(1, 2, 2);
        SharedDao cache = cache();
        // With no videos cached the page has to explain why.
        cache.nukeVideos();
        Episode episode = cache.getEpisodeByNumber(2);
        // The same form as a stored release date, such as "2022-04-08 0:0:0".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s");
        // Three days and one hour ahead; the extra hour keeps the gap above three full days while
        // the test runs, so it reads "3 gün".
        episode.setReleaseDate(format.format(new Date(System.currentTimeMillis() + 3 * 86400000L + 3600000L)));
        cache.insertEpisodes(Collections.singletonList(episode));
        EpisodeActivity page = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        assertEquals("Bölüm 3 gün sonra yayında.", text(page, R.id.noVideosTextView));
        // An unreleased episode cannot be reported.
        assertEquals(View.GONE, page.findViewById(R.id.report).getVisibility());

        // One hour ahead is under a day, giving the not-yet-released message with no day count.
        episode.setReleaseDate(format.format(new Date(System.currentTimeMillis() + 3600000L)));
        cache.insertEpisodes(Collections.singletonList(episode));
        page = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        assertEquals("Bölüm henüz yayınlanmadı", text(page, R.id.noVideosTextView));

        // A past date means the episode is out but has no videos, so reporting is offered.
        episode.setReleaseDate("2022-04-08 0:0:0");
        cache.insertEpisodes(Collections.singletonList(episode));
        page = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        assertEquals("Bu bölümde video bulunamadı", text(page, R.id.noVideosTextView));
        assertEquals(View.VISIBLE, page.findViewById(R.id.report).getVisibility());
    }

    @Test
    public void backStepsThroughTheCommentsBeforeLeaving() {
        EpisodeActivity page = episodePage(1, 1, 1);
        WebView comments = page.findViewById(R.id.disqusWebView);
        // The comment thread is identified by title, season and episode.
        assertTrue(shadowOf(comments).getLastLoadedUrl().contains("identifier=1_1_1"));
        // While the WebView can go back, back steps within it instead of closing the page.
        shadowOf(comments).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(comments).getGoBackInvocations());
        assertFalse(page.isFinishing());

        shadowOf(comments).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedImageLeavesTheCommentsAsTheyAre() {
        WebView comments = episodePage(1, 1, 1).findViewById(R.id.disqusWebView);
        // an image on the comments page failed to load, not the page itself
        shadowOf(comments).getWebViewClient().onReceivedError(comments, subresource(), null);
        // Two seconds pass with no reload, including any delayed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(0, shadowOf(comments).getReloadInvocations());
    }

    /** The comments page asks for an image: the chooser's camera shot leaves the app as a phone sends it. */
    static void attachFromCamera(Activity page, WebView comments) {
        // as on a phone: a camera app, Pictures in the external storage, and a file URI leaving the app ends it
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // that storage moves with each test here, and FileProvider keeps the folders it first read
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // A camera activity answering ACTION_IMAGE_CAPTURE in the default category, so the chooser
        // offers a camera shot.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shot");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(camera, filter);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            // The callback does nothing and the params are null; only the intents the chooser
            // offers matter.
            shadowOf(comments).getWebChromeClient().onShowFileChooser(comments, uris -> { }, null);
            Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
            // The first initial intent is the camera shot.
            Intent shot = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            // what the phone does with an intent that leaves the app (Robolectric's start leaves it out)
            ReflectionHelpers.callInstanceMethod(shot, "migrateExtraStreamToClipData", ClassParameter.from(Context.class, page));
            ReflectionHelpers.callInstanceMethod(shot, "prepareToLeaveProcess", ClassParameter.from(Context.class, page));
        } finally {
            // Reset in finally so later tests don't run under the file URI penalty.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
    }

    @Test
    public void aCommentImageCanBeTakenWithTheCamera() {
        EpisodeActivity page = episodePage(1, 1, 1);
        // No assertion: the test passes when attaching the camera shot throws nothing.
        attachFromCamera(page, page.findViewById(R.id.disqusWebView));
    }
}
