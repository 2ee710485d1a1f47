/*
 * Exercises the downloads feature under Robolectric: enqueuing a download with its headers,
 * listing finished videos, playing one and coming back to its saved position, deleting after a
 * confirmation, and a downloaded episode leading its video list. Before each test, setUp resets
 * Stub and registers MediaProvider under MediaStore.AUTHORITY, so download() can add rows through
 * the content resolver. download() writes a file of the wanted size in the public Downloads folder
 * plus its matching row. list() drains the main looper and lays the RecyclerView out so its
 * children exist, and rows() turns each child into a "title | description ✓" string that the
 * assertions compare.
 */
package com.ellalor.animecix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ellalor.animecix.activities.DownloadsActivity;
import com.ellalor.animecix.activities.EpisodeActivity;
import com.ellalor.animecix.activities.PlayerActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 8: downloading, the downloads screen, the offline player, a downloaded episode among its videos. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * 1,048,576 bytes; a download of 3 * MB + 5000 bytes is expected to show as "3MB", so only
     * whole megabytes appear in a row.
     */
    private static final int MB = 1024 * 1024;

    /**
     * The phone's MediaStore, where the DownloadManager puts a finished download: its Downloads table only, with
     * the columns the app reads. Robolectric has no media provider; deleting a row deletes its file, as there.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * An in-memory database made in onCreate, so each provider instance starts with an empty
         * table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names are the values of the MediaStore.Downloads constants that download()
            // fills and the app queries.
            db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT,"
                    + " _size INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query reads the one downloads table, with no grouping.
            return db.query("downloads", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri, giving an item URI such as
            // .../downloads/1; SQLiteDatabase.insert returns -1 when the insert fails.
            return ContentUris.withAppendedId(uri, db.insert("downloads", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only the id in the URI's last segment counts; the caller's selection and args are
            // ignored, so only an item URI like the one insert returns removes anything.
            String[] id = {uri.getLastPathSegment()};
            // The file goes first because its path is read from the row; an unknown id matches no
            // row and deletes nothing.
            try (Cursor c = db.query("downloads", new String[]{"_data"}, "_id = ?", id, null, null, null)) {
                while (c.moveToNext()) new File(c.getString(0)).delete();
            }
            // Returns 0 or 1, since _id is the primary key.
            return db.delete("downloads", "_id = ?", id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates are not supported: no row is ever changed.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The application context reaches both the content resolver and the DownloadManager service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Stub.reset();
        // Registered again for each test, so rows from an earlier test don't appear.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** A finished download as the DownloadManager leaves it: the file in Downloads and its MediaStore row. */
    private File download(String name, long size, String mime) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs because the folder Robolectric maps for Downloads may not exist yet.
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing data; 2 * MB gives 2,097,152
            // bytes, the same number stored in _size.
            f.setLength(size);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, name);
        values.put(MediaStore.Downloads.DATA, file.getAbsolutePath());
        values.put(MediaStore.Downloads.SIZE, size);
        values.put(MediaStore.Downloads.MIME_TYPE, mime);
        // Goes through the resolver so the row lands in MediaProvider, which sits under the
        // authority of EXTERNAL_CONTENT_URI.
        context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static RecyclerView list(DownloadsActivity activity) {
        // Idling first runs work posted to the main thread, such as adapter updates, before the
        // layout below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.downloadsRecycle);
        // Robolectric lays nothing out on its own; without measure and layout the list has no
        // children and getChildAt returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Each row as the user reads it: name, description, and a check mark when it was the last watched. */
    private static List<String> rows(DownloadsActivity activity) {
        RecyclerView rv = list(activity);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so rows beyond the 1920-pixel height would not appear.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Builds strings such as "Seri B1.mp4 | 2MB  |  02 : 05 ✓".
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.description)).getText()
                    + (row.findViewById(R.id.watched).getVisibility() == View.VISIBLE ? " ✓" : ""));
        }
        return rows;
    }

    @Test
    public void downloadEnqueuesRequestWithHeaders() {
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // Arguments are URL, file name, MIME type, cookie, referer, user agent and a view; the
        // snackbar checked below is then looked up in the window's decor view.
        Short.Download(activity, "https://media-portal.example/media/1.mp4", "Kaze S01 B03.mp4", "video/mp4",
                "session=abc", "https://anime-site.example/", "TestAgent/1.0", activity.findViewById(R.id.downloadsRecycle));

        // Robolectric's download manager records enqueued requests instead of fetching anything.
        ShadowDownloadManager dm = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(0));
        assertEquals(Uri.parse("https://media-portal.example/media/1.mp4"), request.getUri());
        assertEquals("video/mp4", request.getMimeType());
        // A List comparison, so the three headers must match in this order and with these exact
        // values.
        assertEquals(Arrays.asList(Pair.create("Cookie", "session=abc"), Pair.create("Referer", "https://anime-site.example/"),
                Pair.create("User-Agent", "TestAgent/1.0")), request.getRequestHeaders());
        // Only the suffix is checked because the external storage root differs from run to run.
        assertTrue(request.getDestination().getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/Kaze S01 B03.mp4"));
        // The snackbar is shown through the main looper, so it is idled before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("İndirme başladı: Kaze S01 B03.mp4", snackbar.getText().toString());
    }

    @Test
    public void listShowsVideosInNaturalOrderWithSizes() throws Exception {
        // B10 is added before B2 and a text file is added too; the expected rows put B2 first
        // (numeric order, where plain text order would put "B10" first) and leave out the
        // text/plain entry.
        download("Seri B10.mp4", 5 * MB, "video/mp4");
        download("Seri B2.mp4", 3 * MB + 5000, "video/mp4");
        download("notlar.txt", 100, "text/plain");
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        assertEquals(Arrays.asList("Seri B2.mp4 | 3MB", "Seri B10.mp4 | 5MB"), rows(activity));
    }

    @Test
    public void tapPlaysAndLeavingSavesPosition() throws Exception {
        File file = download("Seri B1.mp4", 2 * MB, "video/mp4");
        ActivityController<DownloadsActivity> downloads = Robolectric.buildActivity(DownloadsActivity.class).setup();
        // The single row is the only child.
        list(downloads.get()).getChildAt(0).performClick();
        Intent intent = shadowOf(downloads.get()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // "video" carries the file path, while "uriString" is the URI the player is checked to
        // load below.
        assertEquals(file.getAbsolutePath(), intent.getStringExtra("video"));
        // Stopped so it can be restarted at the return, as when the player covers it.
        downloads.pause().stop();

        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        Player exo = ((StyledPlayerView) player.get().findViewById(R.id.playerView)).getPlayer();
        assertEquals(intent.getStringExtra("uriString"), exo.getCurrentMediaItem().localConfiguration.uri.toString());
        // 125,000 ms is 2 min 5 s, which the row later shows as "02 : 05".
        exo.seekTo(125_000); // the user drags the seek bar to 2:05
        // The position must survive pause, stop and destroy of the player, since the next check
        // reads it from the downloads screen.
        player.pause().stop().destroy();

        // Coming back refreshes the row with the saved position and the last-watched mark.
        downloads.restart().resume();
        assertEquals(Arrays.asList("Seri B1.mp4 | 2MB  |  02 : 05 ✓"), rows(downloads.get()));

        // Played again, it starts where it was left.
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // A fresh player for the same intent starts at the saved 125,000 ms.
        assertEquals(125_000, ((StyledPlayerView) player.get().findViewById(R.id.playerView)).getPlayer().getCurrentPosition());
        player.pause().stop().destroy();
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() throws Exception {
        File first = download("Seri B1.mp4", MB, "video/mp4");
        download("Seri B2.mp4", MB, "video/mp4");
        ActivityController<DownloadsActivity> downloads = Robolectric.buildActivity(DownloadsActivity.class).setup();
        // In natural order the first row is Seri B1, the file kept in first.
        list(downloads.get()).getChildAt(0).findViewById(R.id.deleteButton).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling must leave both the file and its row.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.exists());
        assertEquals(2, rows(downloads.get()).size());

        // After the cancel the first row is still Seri B1.
        list(downloads.get()).getChildAt(0).findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes the file; MediaProvider.delete does that when the row goes.
        assertFalse(first.exists());
        assertEquals(Arrays.asList("Seri B2.mp4 | 1MB"), rows(downloads.get()));
        // Pausing and resuming checks that the row stays gone once the screen reloads, not just in
        // the adapter.
        downloads.pause().resume();
        assertEquals(Arrays.asList("Seri B2.mp4 | 1MB"), rows(downloads.get()));
    }

    @Test
    public void downloadedEpisodeIsItsFirstVideoAndPlaysOffline() throws Exception {
        // The name carries the title, season and episode opened below (1, 1, 1) in the S01 B01
        // form.
        File file = download("Kaze no Tabibito S01 B01.mp4", MB, "video/mp4");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Short.openEpisode(host, 1, 1, 1);
        // peek leaves the intent in place for getNextStartedActivity to take on the next line.
        Stub.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        EpisodeActivity page = Robolectric.buildActivity(EpisodeActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();

        RecyclerView videos = page.findViewById(R.id.videoList);
        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 400);
        // Five items: the downloaded file plus the four videos EpisodesTest counts for the same
        // episode.
        assertEquals(5, videos.getAdapter().getItemCount());
        View first = videos.getChildAt(0);
        assertEquals("İndirilen Video", ((TextView) first.findViewById(R.id.videoTextView)).getText().toString());
        first.performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), intent.getStringExtra("video"));
        // Unlike "video", which holds the file path, "uriString" is a content URI under MediaStore
        // Downloads.
        assertTrue(intent.getStringExtra("uriString").startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString()));
    }
}
