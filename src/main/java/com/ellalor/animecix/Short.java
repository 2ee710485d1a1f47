package com.ellalor.animecix;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.RequiresApi;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ellalor.animecix.activities.CommunityActivity;
import com.ellalor.animecix.activities.EpisodeActivity;
import com.ellalor.animecix.activities.SeasonActivity;
import com.ellalor.animecix.activities.TitleActivity;
import com.ellalor.animecix.custom.ErrorDialog;
import com.ellalor.animecix.custom.VoidListener;
import com.ellalor.animecix.factories.SharedFactory;
import com.ellalor.animecix.factories.TitleFactory;
import com.ellalor.animecix.models.DownloadItem;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.OpenedType;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.Video;
import com.ellalor.animecix.views.ErrorView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Static helpers shared by the screens: logging, plain GET requests, opening the title, season,
 * episode and video screens through the one-slot SharedFactory cache, and the downloads.
 */
public class Short {

    public static void log(Throwable e) {
        e.printStackTrace();
    }

    /**
     * A plain GET; the body goes to onFinish, a failure to onError.
     */
    public static void GetUrl(Context context, String url, VoidListener listener) {
        RequestQueue queue = App.queue(context);
        StringRequest request = new StringRequest(Request.Method.GET, url, listener::onFinish, listener::onError);
        queue.add(request);
    }

    /**
     * Shows an ErrorDialog for a failed request; its reload runs retry.
     */
    public static void Error(Context context, String title, VolleyError error, Runnable retry) {
        ErrorDialog dialog = new ErrorDialog(context);
        dialog.setListener(retry::run);
        com.ellalor.animecix.models.Error error_ = new com.ellalor.animecix.models.Error(
                ErrorView.statusCode(error.networkResponse),
                title,
                ErrorView.statusText(error.networkResponse),
                "");
        dialog.show(error_);
    }

    public static void openTitle(Context context, int titleId) {
        open(context, titleId, 0, 0, "title", new Intent(context, TitleActivity.class));
    }

    public static void openSeason(Context context, int titleId, int season) {
        open(context, titleId, season, 0, "season", new Intent(context, SeasonActivity.class)
                .putExtra("season", season));
    }

    public static void openEpisode(Context context, int titleId, int season, int episode) {
        open(context, titleId, season, episode, "episode", new Intent(context, EpisodeActivity.class)
                .putExtra("season", season).putExtra("episode", episode));
    }

    /**
     * The ids as text, e.g. from the home feed; "12.0" is read as 12.
     */
    public static void openEpisode(Context context, String titleId, String season, String episode) {
        openEpisode(context,
                Integer.parseInt(titleId.split("\\.")[0]),
                Integer.parseInt(season.split("\\.")[0]),
                Integer.parseInt(episode.split("\\.")[0]));
    }

    /**
     * A movie's videos: the watch screen with type 1.
     */
    public static void openVideo(Context context, int titleId) {
        open(context, titleId, 0, 0, "title", new Intent(context, CommunityActivity.class).putExtra("type", 1));
    }

    /**
     * An episode's videos: the watch screen with type 2.
     */
    public static void openVideo(Context context, int titleId, int season, int episode) {
        open(context, titleId, season, episode, "episode", new Intent(context, CommunityActivity.class)
                .putExtra("type", 2).putExtra("season", season).putExtra("episode", episode));
    }

    /**
     * Fetches the title (with a season, that season and episode), stores it in the one-slot SharedFactory cache
     * with its opened type, then starts the screen with the title's id as extra "title".
     */
    private static void open(Context context, int titleId, int season, int episode, String type, Intent intent) {
        String link = "titles/" + titleId + (season != 0 ? "/season/" + season : "") + (episode != 0 ? "/episode/" + episode : "");
        TitleFactory titleFactory = new TitleFactory(context, titleId, null, new TitleFactory.Listener() {
            @Override
            public void onFinish(Title title) {
                SharedFactory sharedFactory = new SharedFactory(context);
                sharedFactory.setTitle(title);
                sharedFactory.setOpenedType(new OpenedType(link, type));
                context.startActivity(intent.putExtra("title", title.id));
            }
        });
        if (season == 0)
            titleFactory.get();
        else
            titleFactory.getAll(season, episode, 0, 0, false);
    }

    /**
     * Loads the title (and with a season, that season and episode) into SharedFactory again when
     * the cache holds another one, e.g. after a different title was opened in between. A title id
     * of 0 means no title.
     */
    public static void renew(Context context, int title, int season, int episode) {
        if (title == 0) return;
        SharedFactory sharedFactory = new SharedFactory(context);
        boolean same = sharedFactory.getTitleId() == title;
        if (same && episode != 0) {
            Episode cached = sharedFactory.getEpisode(episode);
            same = cached != null && cached.getSeasonNumber() == season;
        }
        if (same) return;
        TitleFactory titleFactory = new TitleFactory(context, title, null, new TitleFactory.Listener() {
            @Override
            public void onFinish(Title t) {
                new SharedFactory(context).setTitle(t);
            }
        });
        if (season == 0)
            titleFactory.get();
        else
            titleFactory.getAll(season, episode, 0, 0, false);
    }

    /**
     * Sort key, lower first: 0 for a video whose name holds the preferred source name, else 1.
     */
    public static int getOrder(Video video, String preferredName) {
        if (video.getName() != null && video.getName().toLowerCase().contains(preferredName.trim().toLowerCase()))
            return 0;
        return 1;
    }

    /**
     * The list entry of an already downloaded file named videoName, or null when there is none.
     */
    public static Video createVideo(Context context, Title title, Episode episode, String videoName) {
        ArrayList<DownloadItem> items = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            putItemsNew(context, items);
        else
            putItemsOld(context, items);
        for (DownloadItem item : items) {
            if (item.name.equals(videoName)) {
                Video video = new Video();
                video.name = "İndirilen Video";
                video.type = "downloaded";
                video.title_id = title.id;
                video.season = episode.getSeasonNumber();
                video.episode = episode.getEpisodeNumber();
                video.setUrl(item.path);
                video.uri = item.uri;
                return video;
            }
        }
        return null;
    }

    /**
     * The download file name, e.g. "Name S01 B02.mp4", as CommunityActivity.getVideoName builds it.
     */
    public static String getVideoName(Title title, Integer season, Integer episode) {
        String s = ("" + season).length() > 1 ? "S" + season : "S0" + season;
        String e = ("" + episode).length() > 1 ? " B" + episode : " B0" + episode;
        return title.getName() + " " + s + e + ".mp4";
    }

    /**
     * Enqueues a DownloadManager request into the public Downloads folder; null headers are left
     * out.
     */
    public static void Download(Context context, String url, String fileName, String mimeType, String cookie, String referer, String userAgent, View view) {
        if (fileName == null)
            fileName = URLUtil.guessFileName(url, null, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        if (cookie != null)
            request.addRequestHeader("Cookie", cookie);
        if (referer != null)
            request.addRequestHeader("Referer", referer);
        if (userAgent != null)
            request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        request.setDescription("İndiriliyor");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        Snackbar.make(view, "İndirme başladı: " + fileName, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The URL after redirects. Blocking; call it off the main thread. On failure the given URL.
     */
    public static String getFinalURL(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.getResponseCode();
            String finalUrl = connection.getURL().toString();
            connection.disconnect();
            return finalUrl;
        } catch (IOException e) {
            log(e);
            return url;
        }
    }

    public static boolean isFromPlay(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }

    /**
     * The videos in the Downloads collection of MediaStore (API 29+).
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void putItemsNew(Context context, ArrayList<DownloadItem> downloadItems) {
        String[] projection = {MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME, MediaStore.Downloads.DATA, MediaStore.Downloads.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Downloads.MIME_TYPE + " LIKE ?", new String[]{"video/%"}, null);
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            downloadItems.add(new DownloadItem(cursor.getString(1), cursor.getString(2), uri, cursor.getInt(3)));
        }
        cursor.close();
    }

    /**
     * The .mp4 files in the public Downloads folder.
     */
    public static void putItemsOld(Context context, ArrayList<DownloadItem> downloadItems) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File[] files = directory.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4"))
                downloadItems.add(new DownloadItem(file.getName(), file.getAbsolutePath(), Uri.fromFile(file), (int) file.length()));
        }
    }
}
