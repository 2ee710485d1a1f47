/*
 * Robolectric tests of casting the playing episode to a TV. Most tests open the first episode's
 * watch screen through WatchScreenTest's static helpers, pick the options dialog's TV entry, and
 * then talk to the app's local HTTP server on port 5156 as a TV would. get sends one request and
 * gives null when there is no answer, while text retries it through Stub.waitFor until a body
 * comes back, so a test need not know when the server has started. The assertions check the
 * server's answers, the remote-control dialog's views, the streamOnTV flag in the FR preferences,
 * and the stub's upstream video files.
 */
package com.ellalor.animecix;

import static com.ellalor.animecix.WatchScreenTest.choose;
import static com.ellalor.animecix.WatchScreenTest.dialog;
import static com.ellalor.animecix.WatchScreenTest.page;
import static com.ellalor.animecix.WatchScreenTest.playing;
import static com.ellalor.animecix.WatchScreenTest.started;
import static com.ellalor.animecix.WatchScreenTest.watch;
import static com.ellalor.animecix.WatchScreenTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellalor.animecix.activities.CommunityActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class StreamOnTvTest {
    /**
     * The watch screen that openTv opens; the HLS test sets it through watch directly.
     */
    private CommunityActivity a;
    /**
     * The remote-control dialog that openTv found; tests click its buttons and read its views.
     */
    private AlertDialog tv;

    @Before
    public void setUp() {
        Stub.reset();
        // The shared helpers read WatchScreenTest.app and screen as static fields, so this class
        // sets them itself, and clearing screen keeps tearDown from closing a controller left over
        // from another test.
        WatchScreenTest.app = RuntimeEnvironment.getApplication();
        WatchScreenTest.screen = null;
    }

    @After
    public void tearDown() {
        // watch keeps its controller in WatchScreenTest.screen, so it is closed here; then 1.2 s
        // of real time on the main looper lets work posted while the screen closes run before the
        // next test resets the stub.
        if (WatchScreenTest.screen != null) WatchScreenTest.screen.pause().stop().destroy();
        Stub.idleFor(1200);
    }

    /** The first episode's first video playing, then the options dialog's TV entry. */
    private void openTv() throws Exception {
        a = watch(1, 1);
        page(a);
        // The player has a media item only after the page's bridge call, so this wait comes before
        // the options dialog is opened.
        Stub.waitFor(() -> !playing(a).isEmpty());
        a.findViewById(R.id.more).performClick();
        // Item 8 is the last of the options dialog's nine entries.
        choose(8);
        tv = dialog();
        // Only the remote-control dialog has a stopStream view, so this checks that dialog()
        // returned it and not the options list.
        assertTrue(tv.findViewById(R.id.stopStream) != null);
    }

    /** A GET to the app's local server on this machine; the body as bytes, or null while it doesn't answer. */
    private static byte[] get(String path, String range, int[] status) {
        try {
            // The short connect timeout lets callers poll: a refused or slow connection ends in
            // the catch and the method returns null.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:5156" + path).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(10000);
            if (range != null) c.setRequestProperty("Range", range);
            // The status is recorded before the body is read, so an error answer still fills
            // status[0] even though getInputStream then throws and null is returned.
            if (status != null) status[0] = c.getResponseCode();
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Polls get until the server answers with a body, failing after Stub.waitFor's 15 s, and
     * returns the body as trimmed UTF-8 text.
     */
    private static String text(String path) {
        String[] body = new String[1];
        Stub.waitFor(() -> {
            byte[] b = get(path, null, null);
            // The assignment inside the condition stores the body for the return below; trim drops
            // a trailing line ending.
            return b != null && (body[0] = new String(b, StandardCharsets.UTF_8).trim()) != null;
        });
        return body[0];
    }

    @Test
    public void theOptionsTvEntryOpensTheRemoteControl() throws Exception {
        openTv();
        assertTrue(tv.isShowing());
        assertTrue(WatchScreenTest.app.getSharedPreferences("FR", 0).getBoolean("streamOnTV", false));
        // Right after the TV entry is chosen, and before any status was set, the server answers
        // reload.
        assertEquals("reload", text("/status"));
    }

    @Test
    public void setStatusPlayIsWhatStatusAnswersAndTheIconShows() throws Exception {
        openTv();
        assertEquals("{\"status\":200}", text("/set-status?status=play"));
        assertEquals("play", text("/status"));
        // The icon changes on the main looper after the request, so the drawable's resource id is
        // polled.
        Stub.waitFor(() -> shadowOf(((android.widget.ImageView) tv.findViewById(R.id.remotePlayPauseButton)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_baseline_pause_48);
    }

    @Test
    public void aStatusWithTurkishLettersIsSentWithItsLengthInBytes() throws Exception {
        openTv();
        // %C4%B1 is the URL encoding of ı, so the stored status is duraklatıldı.
        text("/set-status?status=duraklat%C4%B1ld%C4%B1");
        // A raw socket shows the answer's headers and body exactly as sent.
        try (java.net.Socket tv = new java.net.Socket("127.0.0.1", 5156)) {
            tv.getOutputStream().write("GET /status HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            String answer = new String(tv.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // duraklatıldı has 12 characters but 14 UTF-8 bytes, since each of its two ı takes two
            // bytes, so a length counted in characters would fail here.
            assertTrue(answer, answer.endsWith("Content-Length: 14\n\nduraklatıldı"));
        }
    }

    @Test
    public void updateTimeMovesTheViewsTime() throws Exception {
        openTv();
        text("/update-time?time=30&duration=125");
        TextView time = tv.findViewById(R.id.remoteTimeText);
        Stub.waitFor(() -> time.getText().length() > 0);
        // time=30 and duration=125 seconds format as 00:30/02:05, and 30 * 100 / 125 puts the seek
        // bar at 24.
        assertEquals("00:30/02:05", time.getText().toString());
        assertEquals(24, ((android.widget.SeekBar) tv.findViewById(R.id.timeSeekBar)).getProgress());
    }

    @Test
    public void timeAndVolumeReportsKeepThePlayersStatus() throws Exception {
        openTv();
        text("/set-status?status=play");
        text("/update-time?time=30&duration=125");
        text("/update-volume?volume=0.5");
        // volume=0.5 moves the volume seek bar to 50, and the play status set before it must
        // survive both reports.
        Stub.waitFor(() -> ((android.widget.SeekBar) tv.findViewById(R.id.seekBar4)).getProgress() == 50);
        assertEquals("play", text("/status"));
    }

    @Test
    public void videoPassesAnUpstreamErrorOnWhole() throws Exception {
        openTv();
        text("/status");
        // The playing file's path in the stub's failing list makes the stub answer that file with
        // an error; the proxied and the direct request must then get the same 503 and the same
        // error body byte for byte.
        Stub.set(new JSONObject().put("failing", new JSONArray().put(new URL(playing(a)).getPath())).toString());
        HttpURLConnection proxied = (HttpURLConnection) new URL("http://127.0.0.1:5156/video").openConnection();
        proxied.setReadTimeout(5000);
        assertEquals(503, proxied.getResponseCode());
        HttpURLConnection direct = (HttpURLConnection) new URL(playing(a)).openConnection();
        assertEquals(503, direct.getResponseCode());
        assertArrayEquals(direct.getErrorStream().readAllBytes(), proxied.getErrorStream().readAllBytes());
    }

    @Test
    public void videoProxiesThePlayingFileWithTheClientsRange() throws Exception {
        openTv();
        text("/status");
        int[] status = new int[1];
        // A Range header makes the answer partial, 206, and the proxied bytes must equal a direct
        // request for the same range.
        byte[] proxied = get("/video", "bytes=0-99", status);
        assertEquals(206, status[0]);
        HttpURLConnection direct = (HttpURLConnection) new URL(playing(a)).openConnection();
        direct.setRequestProperty("Range", "bytes=0-99");
        assertArrayEquals(direct.getInputStream().readAllBytes(), proxied);
    }

    @Test
    public void stopClosesTheDialogAndClearsTheFlag() throws Exception {
        openTv();
        text("/status");
        tv.findViewById(R.id.stopStream).performClick();
        assertFalse(tv.isShowing());
        assertFalse(WatchScreenTest.app.getSharedPreferences("FR", 0).getBoolean("streamOnTV", false));
        // After 1.2 s of real time on the main looper the server must no longer answer, so get
        // returns null.
        Stub.idleFor(1200);
        assertEquals(null, get("/status", null, null));
    }

    @Test
    public void theRemotesButtonsSetTheStatusAndNextOpensTheNextEpisode() throws Exception {
        openTv();
        // The first click turns the initial reload into play, the second into pause.
        tv.findViewById(R.id.remotePlayPauseButton).performClick();
        assertEquals("play", text("/status"));
        tv.findViewById(R.id.remotePlayPauseButton).performClick();
        assertEquals("pause", text("/status"));
        tv.findViewById(R.id.remoteNextButton).performClick();
        Intent next = started();
        assertEquals(2, next.getIntExtra("episode", 0));
    }

    @Test
    public void anHlsSourceIsNotStreamedToTheTv() throws Exception {
        // A StreamSB video is added to the first title's first season's first episode and made the
        // preferred source, so the screen loads its embed page.
        JSONObject state = new JSONObject(Stub.state());
        JSONArray titles = state.getJSONArray("titles");
        titles.getJSONObject(0).getJSONArray("seasons").getJSONObject(0).getJSONArray("episodes").getJSONObject(0)
                .getJSONArray("videos").put(new JSONObject("{id: 1012, name: 'StreamSB', url: 'https://streamsb.net/e/stub.html'}"));
        Stub.set(new JSONObject().put("titles", titles).toString());
        WatchScreenTest.pref("preferedVideoName", "StreamSB");
        a = watch(1, 1);
        // Asking the web view client for a sources48 address makes the app start an HLS master
        // playlist, which the wait below checks.
        shadowOf(web(a)).getWebViewClient().shouldInterceptRequest(web(a), "https://streamsb.net/sources48/stub");
        Stub.waitFor(() -> playing(a).endsWith("/hls/stub/master.m3u8"));
        a.findViewById(R.id.more).performClick();
        choose(8);
        // With an HLS source the TV entry only shows this toast and leaves the streamOnTV flag
        // off.
        assertEquals("Bu TV'de yayınlanmak için uygun görünmüyor.", ShadowToast.getTextOfLatestToast());
        assertFalse(WatchScreenTest.app.getSharedPreferences("FR", 0).getBoolean("streamOnTV", false));
    }
}
