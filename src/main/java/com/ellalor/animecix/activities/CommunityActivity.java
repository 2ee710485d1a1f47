/*
 * Plays one episode or external video on a single screen. A WebView loads the host page, and
 * scripts injected into it report the real media address back through the JsInterface bridge.
 * setPlayer then hands that address to ExoPlayer with matching User-Agent, Cookie and Referer
 * headers. The intent's type picks the mode: 0 opens a bare URL; 1 and 2 build a sorted list of
 * alternative videos from SharedFactory; 2 also adds history, previous/next navigation and a
 * comments page. setVideo resets the shared state (videoType, the parallel qualities and urls
 * lists, selectedQuality, playerLoaded) before each load, host callbacks refill it, and setQuality
 * indexes into it, while most network and bridge callbacks hop onto the main thread through
 * handler.
 */
package com.ellalor.animecix.activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.github.vkay94.dtpv.youtube.YouTubeOverlay;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.ellalor.animecix.App;
import com.ellalor.animecix.R;
import com.ellalor.animecix.adapters.title.VideoAdapter;
import com.ellalor.animecix.custom.AddToList;
import com.ellalor.animecix.custom.MuDialog;
import com.ellalor.animecix.custom.VoidListener;
import com.ellalor.animecix.daos.HistoryDao;
import com.ellalor.animecix.daos.LogDao;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.databases.LogDatabase;
import com.ellalor.animecix.dialogs.BrowserDialogFragment;
import com.ellalor.animecix.factories.SharedFactory;
import com.ellalor.animecix.factories.StreamServerFactory;
import com.ellalor.animecix.filevalidators.OKValidator;
import com.ellalor.animecix.listeners.DialogCloseListener;
import com.ellalor.animecix.listeners.DialogCreateListener;
import com.ellalor.animecix.listeners.DialogData;
import com.ellalor.animecix.listeners.DialogDataListener;
import com.ellalor.animecix.listeners.RemoteControlListener;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.LogModel;
import com.ellalor.animecix.models.Season;
import com.ellalor.animecix.models.Template;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.Video;
import com.ellalor.animecix.views.AdvancedWebView;
import com.ellalor.animecix.views.DoubleTapPlayerView;
import com.ellalor.animecix.views.RemoteControllerView;
import com.ellalor.animecix.views.UserView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ellalor.animecix.Short.Download;
import static com.ellalor.animecix.Short.GetUrl;
import static com.ellalor.animecix.Short.createVideo;
import static com.ellalor.animecix.Short.getFinalURL;
import static com.ellalor.animecix.Short.getOrder;
import static com.ellalor.animecix.Short.isFromPlay;
import static com.ellalor.animecix.Short.log;
import static com.ellalor.animecix.Short.openSeason;
import static com.ellalor.animecix.Short.openVideo;
import static com.ellalor.animecix.Short.renew;

/**
 * Acts as the page listener for the main WebView, as the ExoPlayer listener for errors and video
 * size, and as the source of DialogData for the comments browser dialog. Much state is declared
 * near the end of the class and is shared between the WebView path and the native player path.
 */
public class CommunityActivity extends AppCompatActivity implements AdvancedWebView.Listener, Player.Listener, DialogDataListener {
    View root;
    AdvancedWebView webView;
    AdvancedWebView disqus;
    View bottom;
    ConstraintLayout top;
    RecyclerView recyclerView;
    CardView cardView;
    AlertDialog tvDialog;
    TextView translator;
    Snackbar errorSnackBar = null;
    SharedFactory sharedFactory;
    Handler handler;
    ExoPlayer player;
    DoubleTapPlayerView playerView;
    ProgressBar progressBar;
    YouTubeOverlay youTubeOverlay;
    // 0 direct, 1 OK.ru, 3 VK, 4 Mail.ru, 5 Sibnet, 6 StreamSB (HLS)
    int videoType;
    /**
     * Index into the six user agents built by getUserAgent. onPlayerError raises it on each
     * failure and saves it as "defaultUserAgent", and onCreate reads it back, so the next session
     * starts with the agent that was last in use.
     */
    int userAgentIndex = 0;
    private UserView userView;
    private Button selectQualityButton;
    private boolean subscribed;
    private Video video;
    private ArrayList<Video> videos;
    private TextView details;
    private Button prev;
    private HistoryDao historyDao;
    private Button next;
    private LogDao logDao;
    /**
     * Playback position in milliseconds, which setPlayer seeks to after building a player. It is
     * seeded from the history database for episodes or from the "FR" preferences for type 1, and
     * updateTime keeps it current.
     */
    private int currentTime;
    private boolean pipMode;
    private Button fullscreenButton;
    /**
     * The meaning is inverted: true means the next press of the fullscreen button enters immersive
     * mode. Each press flips it, and onBackPressed leaves fullscreen only while it is false.
     */
    private boolean isFullScreen = true;
    /**
     * System UI flags captured just before entering immersive mode, so leaving fullscreen or
     * pressing back can restore the exact previous state.
     */
    private int mOriginalSystemUiVisibility;
    /**
     * Set when a download needs a media URL that is not known yet. The next setPlayer call, or the
     * Sibnet bridge callback, starts the download with that URL instead of only playing it.
     */
    private boolean downloadAfterLoad = false;
    /**
     * Limits the delayed reload of fembed-style pages to one attempt. onPageFinished also sets it,
     * so once any page has finished loading, later setVideo calls schedule no reload.
     */
    private boolean retried;
    /**
     * Together with previousEpisodeAfterAd, records which navigation the user asked for while an
     * interstitial was shown. The ad callbacks perform it once the ad closes or fails, then clear
     * both flags.
     */
    private boolean nextEpisodeAfterAd;
    private boolean previousEpisodeAfterAd;
    private String adUnitId;
    private InterstitialAd mInterstitialAd;
    private BrowserDialogFragment browserDialogFragment;
    /**
     * Suffix appended to every user agent in getUserAgent. onCreate overwrites it from the
     * "comments" preferences key "ua".
     */
    private String randomUA = "GC/6.6.0.7";
    /**
     * When true, Sibnet URLs are resolved by fetching the page HTML directly in setVideo,
     * alongside the normal WebView load.
     */
    private boolean useDirect = false;
    private RemoteControllerView remoteControllerView;

    /**
     * Keeps the loaded interstitial and attaches callbacks that finish any navigation that was
     * deferred until the ad is gone. On a load failure the ad is dropped, so the prev/next buttons
     * fall back to navigating at once.
     */
    InterstitialAdLoadCallback adListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            mInterstitialAd = interstitialAd;
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal and a failure to show both run the pending navigation, so a press
                    // of previous or next is never lost because of the ad.
                    if (previousEpisodeAfterAd)
                        previousEpisode();
                    if (nextEpisodeAfterAd)
                        nextEpisode();
                    previousEpisodeAfterAd = false;
                    nextEpisodeAfterAd = false;
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if (previousEpisodeAfterAd)
                        previousEpisode();
                    if (nextEpisodeAfterAd)
                        nextEpisode();
                    previousEpisodeAfterAd = false;
                    nextEpisodeAfterAd = false;
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once the ad is on screen, so a second press of prev or next does not
                    // try to show the same ad again.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
            Log.e("ADS", "onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CommunityActivity.this);
            Log.e("ADS", loadAdError.getMessage());
            // The error text reaches the user only when the "toasts" preference is on; otherwise
            // it only goes to the log.
            if (sp.getBoolean("toasts", false))
                Toast.makeText(CommunityActivity.this, loadAdError.getMessage(), Toast.LENGTH_SHORT).show();
            mInterstitialAd = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedFactory = new SharedFactory(this);

        setContentView(R.layout.activity_community);

        // Keeps the display awake for the whole time the activity is visible, whether the WebView
        // or the native player is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created in onCreate on the main thread, so every runnable posted to it touches views on
        // the UI thread. onDestroy sets it to null, and many callbacks check for that to stop late
        // work.
        handler = new Handler();
        root = findViewById(R.id.root);
        webView = findViewById(R.id.webView);
        // Stays hidden until the control script has run or its fetch has failed, so the raw host
        // page is not shown before it has been adjusted.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(webChromeClient);
        settings = findViewById(R.id.settings);
        settings.setVisibility(View.GONE);
        close = findViewById(R.id.close);

        WebView.setWebContentsDebuggingEnabled(true);
        settings.setOnClickListener(v -> showDialog());
        close.setOnClickListener(v -> finish());
        // The "comments" preference file also carries the user-agent suffix, the direct-Sibnet
        // switch, the ad switches and the "up_video" reporting flag read later.
        SharedPreferences comments = getSharedPreferences("comments", MODE_PRIVATE);
        randomUA = comments.getString("ua", "GC/6.6.0.7");
        useDirect = comments.getBoolean("useDirect", false);
        // Log database used by updateTime to remember which video ids have already been reported,
        // so each id is sent at most once.
        logDao = App.database(getApplicationContext(), LogDatabase.class, "log-1")
                .logDao();
        ImageButton more = findViewById(R.id.more);
        download = findViewById(R.id.download);
        more.setOnClickListener(v -> {
            showDialog();
        });
        download.setOnClickListener(v -> {
            showDownloadDialog();
        });
        try {
            TooltipCompat.setTooltipText(download, "İndirmek için tıklayın.");
        } catch (Exception e) {
            log(e);
        }
        playerView = findViewById(R.id.playerView);
        progressBar = findViewById(R.id.progressBar6);

        // Placeholder player so that calls such as release and pause have a target before any
        // media is known. setPlayer replaces it with one built by buildPlayer.
        player = new SimpleExoPlayer.Builder(this).build();

        youTubeOverlay = findViewById(R.id.youtube_overlay);
        // Shows the double-tap seek overlay only while its animation runs, so the player controls
        // stay reachable the rest of the time.
        youTubeOverlay.performListener(new YouTubeOverlay.PerformListener() {
            @Override
            public void onAnimationStart() {
                youTubeOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd() {
                youTubeOverlay.setVisibility(View.INVISIBLE);
            }
        });

        SharedPreferences userPrefs = getSharedPreferences("USER", MODE_PRIVATE);
        // Subscribers skip the interstitial load and the ad gate on the prev and next buttons.
        subscribed = userPrefs.getBoolean("subscribed", false);
        disqus = findViewById(R.id.disqus);

        bottom = findViewById(R.id.bottomViews);


        bottom.requestFocus();
        top = findViewById(R.id.constraintLayout);

        // The activity receives page start, finish, error and download events for the main WebView
        // through the AdvancedWebView.Listener methods below.
        webView.setListener(this, this);

        // Injected page scripts call Java through the name "AnimeciX", for example
        // AnimeciX.Load(url) or AnimeciX.updateTime(t). These map to JsInterface methods of the
        // same name.
        webView.addJavascriptInterface(new JsInterface(), "AnimeciX");
        webView.getSettings().setSupportMultipleWindows(true);

        // Request interception runs on a WebView background thread, so a matched stream-source URL
        // is handed to loadSb through handler. Every request, matched or not, still returns the
        // default response, so the page keeps loading normally.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


                if (request.getUrl().toString().contains("https://streamsb.net/source")) {
                    Log.e("STREAMSB", "URL FOUND:" + request.getUrl().toString());
                    if (handler != null) {
                        String url = request.getUrl().toString();
                        handler.post(() -> {
                            loadSb(url);
                        });
                    }
                } else {
                    Log.e("STREAMSB", request.getUrl().toString());
                }

                return super.shouldInterceptRequest(view, request);
            }

            // Older WebView versions call the String overload instead of the request one, so the
            // same matching is repeated here.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.contains("https://streamsb.net/source")) {
                    Log.e("STREAMSB", "URL FOUND:" + url);
                    if (handler != null) {
                        handler.post(() -> {
                            loadSb(url);
                        });
                    }
                } else {
                    Log.e("STREAMSB", url);
                }

                return super.shouldInterceptRequest(view, url);
            }


        });
        // The main WebView presents a desktop browser agent. setVideo additionally switches
        // desktop mode per host URL.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.88 Safari/537.36");
        translator = findViewById(R.id.translator);
        details = findViewById(R.id.details2);

        cardView = findViewById(R.id.cardView);
        recyclerView = findViewById(R.id.recyclerView);
        prev = findViewById(R.id.prevButton);
        next = findViewById(R.id.nextButton);

        // The skip buttons inside the player controls stay hidden until the player enters
        // fullscreen. They click the activity's prev and next buttons, so the ad gate and episode
        // logic are shared.
        ImageButton nextButton = playerView.findViewById(R.id.exo_next2);
        if (nextButton != null) {
            nextButton.setVisibility(View.GONE);
            nextButton.setOnClickListener(v -> next.performClick());
        }
        ImageButton prevButton = playerView.findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setVisibility(View.GONE);

            prevButton.setOnClickListener(v -> prev.performClick());
        }
        userView = findViewById(R.id.userView);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        userAgentIndex = sp.getInt("defaultUserAgent", 0);
        // The stored "anti-popup" flag defaults to true, so popups start blocked; showDialog
        // toggles allowPopups and writes the inverse back.
        allowPopups = !sp.getBoolean("anti-popup", true);
        AppDatabase appDatabase = App.database(getApplicationContext(), AppDatabase.class, "history-4");
        Title title = sharedFactory.getTitle();
        Episode episode = sharedFactory.getEpisode(getEpisodeNumber());
        try {
            // Ads load only for non-subscribers on a build for which isFromPlay holds, and only
            // when the "a_d_d" flag is false. The default true leaves ads off. The load is delayed
            // 15 seconds.
            if (!subscribed && isFromPlay(this)) {
                AdRequest adRequest = new AdRequest.Builder().build();
                SharedPreferences adPref = getSharedPreferences("comments", MODE_PRIVATE);
                boolean disableAd = adPref.getBoolean("a_d_d", true);
                if (!disableAd) {
                    adUnitId = adPref.getString("a_d", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    if (adUnitId == null) {
                        adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                    }
                    if (handler != null) {
                        handler.postDelayed(() -> {
                            InterstitialAd.load(this, adUnitId, adRequest, adListener);
                        }, 15000);
                    }
                }
            }
        } catch (Exception e) {
            log(e);
        }

        // Type 0 plays the intent's "url" directly. Types 1 and 2 share the video-list path below;
        // type 2 also sets up episode history, navigation and comments.
        switch (getType()) {
            case 0:
                webView.loadUrl(getUrl());
                break;
            case 1:
            case 2:
                int title_id = getIntent().getIntExtra("title", 0);
                videos = sharedFactory.getVideos();
                // Guards against SharedFactory holding videos of a different episode. For example,
                // if the intent asks for season 2 episode 5 but the first stored video is episode
                // 4, the activity reopens itself through openVideo for the right episode and
                // finishes. The check runs only when title, season and episode are all non-zero.
                if (getType() == 2) {
                    int season = getIntent().getIntExtra("season", 0);
                    int ep = getIntent().getIntExtra("episode", 0);
                    if (videos.size() > 0) {
                        Video video = videos.get(0);
                        if ((video.getSeason() != season || video.getEpisode() != ep) && season != 0 && ep != 0 && title_id != 0) {
                            openVideo(this,
                                    title_id,
                                    season,
                                    ep);
                            finish();
                        }
                    }
                } else if (getType() == 1) {
                    // For type 1 only the title id is compared, because such videos are not tied
                    // to a season or episode.
                    if (videos.size() > 0) {
                        if (videos.get(0).getTitle_id() != title_id) {
                            openVideo(this, title_id);
                            finish();
                        }
                    }
                }
                // Drops videos with a null name and any whose name contains "mystream" in any
                // letter case; the shown list is built from the remaining entries.
                ArrayList<Video> shownVideos = new ArrayList<>();
                for (Video current : videos) {
                    if (current.getName() != null)
                        if (!current.getName().toLowerCase().contains("mystream"))
                            shownVideos.add(current);
                }

                videos = new ArrayList<>(shownVideos);
                // With the "default" order, videos are sorted by getOrder against the host name
                // the user last picked; setVideo saves that name as "preferedVideoName".
                // Collections.sort is stable, so ties keep their original order.
                String orderType = sp.getString("orderType", "default");
                if (Objects.equals(orderType, "default")) {
                    String prefered = sp.getString("preferedVideoName", "Sibnet");
                    Collections.sort(videos, (o1, o2) -> Integer.compare(getOrder(o1, prefered), getOrder(o2, prefered)));
                }

                try {
                    // createVideo may add an extra entry, such as a downloaded copy, which is put
                    // first so it becomes the default pick at position 0. Failures are only
                    // logged, leaving the list unchanged.
                    Video addedVideo = createVideo(this, sharedFactory.getTitle(),
                            episode,
                            com.ellalor.animecix.Short.getVideoName(title,
                                    episode.getSeasonNumber(),
                                    episode.getEpisodeNumber()));
                    if (addedVideo != null)
                        videos.add(0, addedVideo);

                } catch (Exception e) {
                    log(e);
                }

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                linearLayoutManager.setInitialPrefetchItemCount(4);
                recyclerView.setLayoutManager(linearLayoutManager);
                // The adapter gets a copy of the list, but a click resolves the position against
                // the videos field. The two match because the field is not reordered after this
                // point.
                VideoAdapter videoAdapter = new VideoAdapter(CommunityActivity.this, new ArrayList<>(videos), (position, item) -> setVideo(videos.get(position)));
                recyclerView.setAdapter(videoAdapter);
                try {
                    // The starting index comes from the intent's "position" unless
                    // setVideoPosition has changed it. An index outside the list throws, which the
                    // catch below handles.
                    Video first = videos.get(getVideoPosition());
                    // A downloaded video opens in PlayerActivity. When another video exists, this
                    // screen also loads the second entry so it has something to play.
                    if (first.getType().equals("downloaded")) {
                        try {
                            translator.setText("İndirilen Video Açıldı");
                            progressBar.setVisibility(View.GONE);
                            Intent intent = new Intent(this, PlayerActivity.class);
                            intent.putExtra("video", first.getUrl());
                            startActivity(intent);
                        } catch (Exception e) {
                            log(e);
                        }
                        if (videos.size() > 1)
                            setVideo(videos.get(1));
                    } else {
                        setVideo(first);
                    }
                } catch (Exception e) {
                    // A non-empty list with a bad position ends the screen with a toast. An empty
                    // list means the videos were never fetched, so the activity reopens itself
                    // through openVideo when it has the needed ids. The return skips the rest of
                    // the setup either way.
                    if (videos != null && videos.size() != 0) {

                        Toast.makeText(CommunityActivity.this, "Video bulunamadı.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        int season = getIntent().getIntExtra("season", 0);
                        int ep = getIntent().getIntExtra("episode", 0);
                        if (getType() == 2 && title_id != 0 && season != 0 && ep != 0) {
                            openVideo(CommunityActivity.this,
                                    title_id,
                                    season,
                                    ep);
                        } else if (getType() == 1 && title_id != 0) {
                            openVideo(CommunityActivity.this, getIntent().getIntExtra("title", 0));

                        }
                        finish();
                    }
                    return;

                }
                // Comments, history and episode navigation all need an episode, so without one the
                // comments area is removed and the block below is skipped.
                if (!sharedFactory.hasEpisode()) {
                    findViewById(R.id.commentsArea).setVisibility(View.GONE);
                }

                // Stores the episode in history with the title's poster and a composed name. For
                // example, title "X", season 2 and episode 5 give "X 2. Sezon 5. Bölüm". The saved
                // position is read first so setPlayer can resume from it.
                if (sharedFactory.hasEpisode()) {
                    try {
                        episode.setPoster(sharedFactory.getTitleField("poster"));
                        episode.setName(sharedFactory.getTitleField("name") + getSeasonText(episode) + getEpisodeText(episode));
                        try {

                            historyDao = appDatabase.historyDao();
                            episode.orderVal = historyDao.getLastOrder();
                            Log.e("ORDER", episode.orderVal + "");
                            // currentTime is read before the insert below, so the insert cannot
                            // replace the stored position before it is used for resuming.
                            currentTime = historyDao.getCurrentTime(episode.getId());
                            Log.e("CURRENTTIME1", currentTime + " - " + episode.getId());

                            historyDao.insert(episode);

                        } catch (Exception e) {

                            log(e);
                        }
                    } catch (Exception e) {
                        log(e);
                    }

                    // For non-subscribers with an ad loaded, the ad is shown first and navigation
                    // waits for the ad callbacks. Without an ad, or for subscribers, navigation
                    // happens at once. Exceptions are swallowed so a failed navigation leaves the
                    // screen as it was.
                    prev.setOnClickListener(v -> {
                        try {
                            if (!subscribed) {
                                if (webView != null && mInterstitialAd != null) {
                                    mInterstitialAd.show(this);
                                    previousEpisodeAfterAd = true;
                                } else
                                    previousEpisode();
                            } else
                                previousEpisode();
                        } catch (Exception e) {

                        }
                    });

                    next.setOnClickListener(v -> {
                        try {
                            if (!subscribed) {
                                if (webView != null && mInterstitialAd != null) {
                                    mInterstitialAd.show(this);
                                    nextEpisodeAfterAd = true;
                                }
                                else
                                    nextEpisode();
                            } else
                                nextEpisode();

                        } catch (Exception e) {

                        }
                    });

                    Button showComments = findViewById(R.id.showComments);
                    // With the "comments" preference on, the comments page loads inline right
                    // away. Otherwise a button builds a fresh AdvancedWebView inside a dialog and
                    // loads the gray variant only when pressed.
                    if (sp.getBoolean("comments", true) && video != null) {
                        setupWebView(disqus, video.getTitle_id(), video.getSeason(), video.getEpisode(), false);
                        disqus.setVisibility(View.VISIBLE);
                        showComments.setVisibility(View.GONE);
                    } else if (video != null) {
                        disqus.setVisibility(View.GONE);
                        showComments.setVisibility(View.VISIBLE);
                        // The disqus field is replaced by the dialog's view, so onActivityResult
                        // and onDestroy act on the most recently opened comments view.
                        showComments.setOnClickListener(v -> {
                            disqus = new AdvancedWebView(this);
                            new MuDialog(this)
                                    .setTitleText("Yorumlar")
                                    .setCustomView(disqus)
                                    .setConfirmButton("Kapat", (muDialog, which) -> {
                                    })
                                    .show();
                            setupWebView(disqus, video.getTitle_id(), video.getSeason(), video.getEpisode(), true);
                        });
                    }
                }

                break;
        }

        // Previous and next only make sense for episodes, so every other type hides them.
        if (getType() != 2) {
            next.setVisibility(View.GONE);
            prev.setVisibility(View.GONE);
        }

        fullscreenButton = findViewById(R.id.fullscreen);
        selectQualityButton = findViewById(R.id.selectQuality);
        selectQualityButton.setVisibility(View.GONE);

        fullscreenButton.setVisibility(View.GONE);
        // Fullscreen for the WebView mode. The button is shown only while the page itself is
        // visible, and setPlayer hides it. The native player has its own fullscreen handler below.
        fullscreenButton.setOnClickListener(v -> {
            if (!isFullScreen) {
                getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
                close.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
                showBottom();
            } else {
                mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                // The timer reapplies the immersive flags every five seconds, so the bars hide
                // again after the system reveals them on a swipe.
                countDownTimer.start();
                settings.setVisibility(View.GONE);
                close.setVisibility(View.INVISIBLE);
                hideBottom();
                Toast.makeText(this, "Geri tuşu ile tam ekrandan çıkabilirsiniz.", Toast.LENGTH_SHORT).show();
            }

            isFullScreen = !isFullScreen;
        });


        // Handles the player's own fullscreen control. It keeps a separate saved visibility value
        // in the listener, independent of the activity field used by the WebView button.
        playerView.setControllerOnFullScreenModeChangedListener(new StyledPlayerControlView.OnFullScreenModeChangedListener() {
            int mOriginalSystemUiVisibility;

            @Override
            public void onFullScreenModeChanged(boolean isFullScreen) {
                if (!isFullScreen) {
                    getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
                    close.setVisibility(View.VISIBLE);
                    countDownTimer.cancel();
                    showBottom();

                    // The skip buttons inside the controls are visible and enabled only in
                    // fullscreen, where the activity's own prev and next buttons are hidden with
                    // the bottom area.
                    if (nextButton != null && prevButton != null) {
                        nextButton.setVisibility(View.GONE);
                        prevButton.setVisibility(View.GONE);
                        prevButton.setEnabled(false);
                        nextButton.setEnabled(false);
                    }

                } else {
                    mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    countDownTimer.start();
                    settings.setVisibility(View.GONE);
                    close.setVisibility(View.INVISIBLE);
                    hideBottom();

                    if (nextButton != null && prevButton != null) {
                        nextButton.setVisibility(View.VISIBLE);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(true);
                        prevButton.setEnabled(true);
                    }
                }
            }
        });

        // Reapplies the orientation last chosen in showOrientationDialog; the saved index 0 to 8
        // maps to a mode in handleOrientation.
        SharedPreferences orientationPref = getSharedPreferences("ORIENTATION", MODE_PRIVATE);
        int position = orientationPref.getInt("position", 0);
        handleOrientation(position);

        // Type 1 videos resume from "FR" preferences under getId() + "TIME". For example, title 12
        // with no episode reads "12TIME". setPlayer reads currentTime only later, asynchronously,
        // after this value is set.
        if (getType() == 1) {
            SharedPreferences preferences = getSharedPreferences("FR", MODE_PRIVATE);
            currentTime = preferences.getInt(getId() + "TIME", 0);
        }
    }

    /**
     * Fetches the stream-source JSON that the intercepted page request pointed at. It sends the
     * current page's cookies and URL as Referer, with a fixed mobile browser agent, so the host
     * answers as it would the page. The response drives both playback and the download link.
     */
    private void loadSb(String url) {
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            String cookie = getCookie();
            String referer = webView.getUrl();
            if (webView != null) {
                // The request is made only while the WebView still shows a streamsb page and
                // loadedSB is false.
                if (webView.getUrl().contains("streamsb") && !loadedSB) {

                    RequestQueue urlSBVolleyQueue = App.queue(this);
                    JsonObjectRequest urlSB = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
                        streamPlay(response);
                        streamDl(response);

                    }, error -> {

                        log(error);
                    }) {

                        @Override
                        public Map<String, String> getHeaders() {
                            HashMap<String, String> params = new HashMap<>();

                            params.put("User-Agent", "Mozilla/5.0 (Linux; Android 11; SAMSUNG SM-A426B) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/14.0 Chrome/87.0.4280.141 Mobile Safari/537.36");
                            params.put("Referer", referer);
                            params.put("Cookie", cookie);
                            return params;
                        }

                    };
                    urlSBVolleyQueue.add(urlSB);
                }
            }

        });
    }

    /**
     * The type is set to 6 before setPlayer because setPlayer picks the HLS media source from
     * videoType.
     */
    private void streamPlay(JSONObject response) {
        if (handler != null)
            handler.post(() -> {
                try {
                    String streamUrl = response.getJSONObject("stream_data").getString("file");
                    Log.e("STREAMSB", "File: " + streamUrl);
                    setVideoType(6);

                    setPlayer(streamUrl);
                } catch (JSONException e) {
                    log(e);
                }
            });
    }

    /**
     * Builds the host's download URL from the response hash and the file code taken from the
     * current video URL. For example, ".../e/abc123.html" gives the code "abc123". The request
     * repeats the cookie, Referer and agent used for the source request.
     */
    private void streamDl(JSONObject response) {
        if (handler == null) return;
        handler.post(() -> {
            String cookie = getCookie();
            String referer = webView.getUrl();
            try {
                String hash = response.getJSONObject("stream_data").getString("hash");
                String[] urlId = video.getUrl().split("/e/");
                String id = urlId[1].split("\\.html")[0];
                String dlUrl = "https://streamsb.net/dl?op=view&file_code=" + id + "&hash=" + hash + "&embed=1&adb=0";
                RequestQueue dlUrlVolleyQueue = App.queue(CommunityActivity.this);
                StringRequest dlUrlSB = new StringRequest(Request.Method.GET, dlUrl, response1 -> {

                }, error -> {

                    log(error);
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("User-Agent", "Mozilla/5.0 (Linux; Android 11; SAMSUNG SM-A426B) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/14.0 Chrome/87.0.4280.141 Mobile Safari/537.36");
                        params.put("Referer", referer);
                        params.put("Cookie", cookie);
                        return params;
                    }


                };
                dlUrlVolleyQueue.add(dlUrlSB);

            } catch (JSONException e) {
                log(e);
            }

        });
    }

    /**
     * Casts the current playerUrl through a RemoteControllerView. HLS sources (type 6) are
     * refused. The "streamOnTV" flag is saved so each later setPlayer reopens the remote. Headers
     * are passed only for types 0, 4 and 5, the same types setPlayer loads with custom headers.
     */
    public void streamOnTV() {
        if (videoType == 6) {
            Toast.makeText(CommunityActivity.this, "Bu TV'de yayınlanmak için uygun görünmüyor.", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences prefs = getSharedPreferences("FR", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("streamOnTV", true);
        editor.apply();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this,
                R.style.ThemeOverlay_App_MaterialAlertDialog);
        builder.setTitle("TV'de Yayınla");
        player.pause();


        remoteControllerView = new RemoteControllerView(this);
        // Other hosts get null headers, leaving the receiver to fetch the URL on its own.
        if (videoType == 0 || videoType == 4 || videoType == 5) {
            remoteControllerView.setVideo(playerUrl, getUserAgent(), getCookie(), getReferer());
        } else {
            remoteControllerView.setVideo(playerUrl, null, null, null);
        }
        remoteControllerView.setListener(new RemoteControlListener() {
            @Override
            public void play() {

            }

            @Override
            public void pause() {

            }

            // Remote next and previous destroy the controller and reuse the activity buttons,
            // which navigate to another episode and finish this screen.
            @Override
            public void next() {
                if (next != null) {
                    remoteControllerView.destroy();
                    next.performClick();
                }

            }

            @Override
            public void previous() {
                if (prev != null) {
                    remoteControllerView.destroy();
                    prev.performClick();
                }
            }

            @Override
            public void setVolume(float volume) {

            }

            @Override
            public void seekTo(float time) {

            }

            // Stop clears the saved flag so the next player build does not reopen the remote, then
            // closes the dialog. The dialog is not cancelable, so this is the only way out of it.
            @Override
            public void stop() {
                editor.putBoolean("streamOnTV", false);
                editor.apply();
                remoteControllerView.destroy();
                tvDialog.cancel();
                remoteControllerView = null;
            }
        });
        builder.setView(remoteControllerView);
        builder.setCancelable(false);
        tvDialog = builder.show();

    }

    /**
     * Sends the current stream to StreamServerFactory, attaching headers under the same type rule
     * as streamOnTV.
     */
    public void streamVideo() {
        if (streamServerFactory != null) {
            if (videoType == 0 || videoType == 4 || videoType == 5) {
                streamServerFactory.stream(playerUrl, getUserAgent(), getCookie(), getReferer());
            } else {
                streamServerFactory.stream(playerUrl, null, null, null);
            }
        }
    }


    /**
     * Retries the same video with the next user agent until the index reaches 6. For example,
     * starting at 0, failures move it to 1 through 5 with a retry each. The sixth failure makes it
     * 6, shows the recovery options and resets it to 0. The index is saved in every case.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        String[] errorMethods = {"Başka video Dene", "Tarayıcı Modu ile Aç", "Yenile", "Hata Mesajını Görüntüle"};
        if (++userAgentIndex < 6) {

            if (errorSnackBar != null) {
                errorSnackBar.dismiss();
            }

            errorSnackBar = Snackbar.make(root, "Video yüklenemedi. Tekrar deneniyor... (" + userAgentIndex + ")", Snackbar.LENGTH_SHORT);
            errorSnackBar.show();
            // setVideo reloads the host page, so a retry rebuilds the whole chain, and
            // getUserAgent then returns the newly indexed agent.
            setVideo(video);
        } else {
            new MuDialog(this)
                    .setTitleText("Video yüklenemedi")
                    .setItems(errorMethods, (dialog, which) -> {
                        if (which == 0) {
                            nextVideo();
                            dialog.dismiss();
                        } else if (which == 1) {
                            launchBrowser(getUrl());

                        } else if (which == 2)
                            setVideo(video);
                        else if (which == 3) {
                            String errorMessage = error.errorCode + ":" + "\n" + "\n" + error.getErrorCodeName() + "\n" + error.getLocalizedMessage() + "\n" + "\n" + error.getMessage();
                            new MuDialog(this)
                                    .setTitleText("Hata Mesajı")
                                    .setMessage(errorMessage)
                                    .setConfirmButton("Kopyala", (dialog1, which1) -> {
                                        ClipboardManager manager =
                                                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        manager.setPrimaryClip(ClipData.newPlainText("Panoya Kopyalandı", errorMessage));
                                        Toast.makeText(this, "Panoya Kopyalandı.", Toast.LENGTH_SHORT).show();
                                    })
                                    .setCancelButton("Kapat", (dialog1, which1) -> {
                                    })
                                    .show();
                        }
                    })
                    .setCancelButton("İptal", (dialog, which) -> {
                    })
                    .show();
            userAgentIndex = 0;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("defaultUserAgent", userAgentIndex);
        editor.apply();

    }

    /**
     * Replaces the page body with a bare video element playing url. The start time is currentTime
     * / 10000 with Java integer division, so 600000 becomes 60. The script reports the position to
     * updateTime each second and measures decoded audio bytes to compute a speed figure.
     */
    private void loadVideoAsTag(String url) {
        webView.loadUrl("javascript:(function() {document.body.innerHTML = \"\";\n" +
                "var video = document.createElement(\"video\");\n" +
                "video.src = '" + url + "';\n" +
                "video.controls = true;\n" +
                "video.style = `margin:0; height: 100vh;\n" +
                "  width: 100%;\n" +
                "  background-color: black; \n" +
                "  position: absolute;`;\n" +
                "document.body.style = 'padding:0;margin:0;overflow:hidden;';document.body.appendChild(video);video.onloadeddata = function() {\n" +
                "  this.currentTime = " + currentTime / 10000 + ";\n" +
                "};setInterval(function() {\n" +
                "\t\tAnimeciX.updateTime(video.currentTime);\n" +
                "\t}, 1000);var time = 0;\n" +
                "var oldCount = 0;\n" +
                "setInterval(function() {\n" +
                "var count = video.webkitAudioDecodedByteCount;\n" +
                "\n" +
                "var secspeed = count - oldCount;\n" +
                "\n" +
                "AnimeciX.updateVideoSpeed((secspeed / 10000).toFixed(1) + \"MB/s\");\n" +
                "\n" +
                "oldCount = count;\n" +
                "\n" +
                "},1000);console.log('VIDEOSRC ---->>>> ' + video.src);})();");
    }


    /**
     * Relabels the selected quality with the real decoded height. For example, the placeholder
     * "Varsayılan" becomes "720P" once a 1280x720 frame arrives. It also reveals the quality
     * button.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        try {
            if (qualities != null)
                if (qualities.size() > selectedQuality) {
                    qualities.set(selectedQuality, videoSize.height + "P");
                    if (selectQualityButton != null) {
                        selectQualityButton.setText(qualities.get(selectedQuality));
                        selectQualityButton.setOnClickListener(v -> {
                            showQualitiesDialog();
                        });
                        selectQualityButton.setVisibility(View.VISIBLE);
                    }

                    Log.e("SIZE", videoSize.height + " - " + videoSize.width);
                }

        } catch (Exception e) {
            log(e);
        }
    }

    /**
     * Opens the episode just before the current one in SharedFactory's list and finishes this
     * screen. indexOf depends on Episode equality, and any exception, such as index -1 when the
     * list starts above episode 1, is swallowed.
     */
    private void previousEpisode() {
        try {

            Episode episode = sharedFactory.getEpisode(getEpisodeNumber());
            ArrayList<Episode> episodes = sharedFactory.getEpisodes();

            // Episode number 1 is treated as the first episode whatever the list holds, and only
            // shows a toast.
            if (!episode.getEpisodeNumber().equals(1)) {
                int position = episodes.indexOf(episode);
                openVideo(CommunityActivity.this,
                        episode.getTitleId(),
                        episode.getSeasonNumber(),
                        episodes.get(position - 1).getEpisodeNumber());
                finish();
            } else {
                Toast.makeText(CommunityActivity.this, "İlk bölümdesiniz.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Moves to the next episode in the list. At the list's end it offers the next season if one
     * exists, or otherwise offers to add the title to a list. Example: episodes 1 to 12 with
     * current 12 go to the season check.
     */
    private void nextEpisode() {
        Episode episode = sharedFactory.getEpisode(getEpisodeNumber());
        ArrayList<Episode> episodes = sharedFactory.getEpisodes();
        ArrayList<Season> seasons = sharedFactory.getSeasons();


        if (!episode.getEpisodeNumber().equals(episodes.get(episodes.size() - 1).getEpisodeNumber())) {
            int position = episodes.indexOf(episode);
            openVideo(CommunityActivity.this,
                    episode.getTitleId(),
                    episode.getSeasonNumber(),
                    episodes.get(position + 1).getEpisodeNumber());
            finish();
        } else {
            // A probe Season with only the title id and number is searched for; indexOf finds the
            // current season only if Season equality matches on these fields.
            Season s = new Season();
            s.setTitle_id(episode.getTitleId());
            s.setNumber(episode.getSeasonNumber());
            int position = seasons.indexOf(s);
            // With an empty season list the bound is -1, so the "no more episodes" dialog is
            // shown.
            if (position < seasons.size() - 1)

            {
                new MuDialog(CommunityActivity.this)
                        .setTitleText("Bu Sezon Bitti")
                        .setMessage("Bu sezonun son bölümündesiniz. Sonraki sezona geçmek ister misiniz?")
                        .setConfirmButton("Sonraki Sezon", (muDialog, which) -> {
                            openSeason(CommunityActivity.this, episode.getTitleId(), seasons.get(position + 1).getNumber());

                        })
                        .show();
            } else {
                new MuDialog(CommunityActivity.this)
                        .setTitleText("Daha fazla bölüm yok")
                        .setMessage("Animeyi listelerinizden birine eklemek ister misiniz?")
                        .setConfirmButton("Ekle", (muDialog, which) -> {
                            AddToList addToList = new AddToList(CommunityActivity.this, Integer.parseInt(getTitleId()), success -> {
                                Toast.makeText(CommunityActivity.this, "Liste güncellendi.", Toast.LENGTH_SHORT).show();
                            });
                            addToList.show();
                        })
                        .setCancelButton("İptal", (muDialog, which) -> {
                        })
                        .show();

            }

        }


    }

    /**
     * Season 1 adds nothing to the name; season 3 adds " 3. Sezon".
     */
    String getSeasonText(Episode episode) {
        int s = episode.getSeasonNumber();
        if (s == 1) return "";
        else return " " + episode.getSeasonNumber() + ". Sezon";
    }

    String getEpisodeText(Episode episode) {
        return " " + episode.getEpisodeNumber() + ". Bölüm";
    }

    /**
     * Once a video is chosen its URL wins; before that, the URL passed in the intent is used.
     */
    String getUrl() {
        if (video != null) {
            return video.getUrl();
        } else return getIntent().getStringExtra("url");
    }

    int getEpisodeNumber() {
        return getIntent().getIntExtra("episode", 0);
    }

    int getType() {
        return getIntent().getIntExtra("type", 0);
    }

    /**
     * 0 acts as "not set", so a position of 0 cannot override the intent's "position"; after
     * setVideoPosition(2) the result is 2.
     */
    int getVideoPosition() {
        if (videoPosition == 0)
            return getIntent().getIntExtra("position", 0);
        else return videoPosition;
    }

    public void setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
    }

    /**
     * Hides the bottom area and lets the top area fill the screen by changing its layout params in
     * place; the visibility change triggers the layout pass that applies the new height.
     */
    void hideBottom() {
        if (bottom != null) {
            bottom.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) top.getLayoutParams();
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        }

    }

    void showBottom() {
        if (bottom != null) {
            bottom.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) top.getLayoutParams();
            layoutParams.height = (int) (getResources().getDimension(R.dimen.video_top_views_height));
        }

    }

    /**
     * Main entry for loading a video. It resets the per-video state, releases the player, clears
     * qualities and urls so host callbacks fill fresh lists, and starts the page load that leads
     * to a bridge callback and setPlayer. It also runs for retries, reloads and alternative picks.
     */
    void setVideo(Video video) {
        if (userView != null) {
            try {
                userView.setUser(Integer.parseInt(video.getUser_id()));
            } catch (Exception e) {
                userView.setUser(0);
            }
        }
        if (download != null)
            download.setVisibility(View.GONE);
        if (selectQualityButton != null)
            selectQualityButton.setVisibility(View.GONE);
        // Quality index, player flag and type are reset before the page loads, so callbacks of the
        // new page do not index the previous video's lists.
        selectedQuality = 0;
        webView.onResume();

        webViewPaused = false;
        playerLoaded = false;
        this.video = video;
        videoType = 0;

        if (getType() == 2)
            if (details != null) {
                details.setText(getTitleName());
                try {
                    details.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (Exception e) {

                    log(e);
                }

            }


        webView.onResume();
        showProgress();

        // The old player is released; the field keeps the released instance until setPlayer builds
        // a new one.
        player.release();
        webView.setVisibility(View.GONE);


        playerView.setVisibility(View.GONE);

        qualities.clear();
        urls.clear();
        // Desktop mode is on only for URLs containing "vk.com" or "mail.ru".
        webView.setDesktopMode(video.getUrl().contains("vk.com") || video.getUrl().contains("mail.ru"));


        // Fembed-style pages get one extra reload after 7 seconds. If a page has finished by then,
        // retried is already true and the delayed call does nothing.
        if (video.getUrl().contains("feurl") || video.getUrl().contains("femax20") || video.getUrl().contains("fembed")) {

            if (handler != null && !retried)
                handler.postDelayed(() -> {
                    if (handler != null) {
                        if (webView != null) {
                            if (!retried) {
                                setVideo(video);
                                retried = true;
                            }

                        }
                    }
                }, 7000);
        }

        // With useDirect, the Sibnet page HTML is fetched outside the WebView and the media path
        // is cut out of it. The normal page load below still starts; when the direct result
        // arrives, playback begins and a small data page replaces the loaded one.
        if (video.getUrl().contains("sibnet.ru") && useDirect) {
            GetUrl(CommunityActivity.this, video.getUrl(), new VoidListener() {
                @Override
                public void onFinish(String response) {
                    try {
                        if (webView != null) {
                            String url = "https://video.sibnet.ru" + response.split("player.src\\(\\[\\{src: \"")[1].split("\"")[0];
                            setVideoType(0);
                            setPlayer(url);
                            webView.loadUrl("data:text/html,<h1>AnimeciX</h1>");
                            checkForOtherQualities();
                        }
                    } catch (Exception e) {
                        log(e);
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });

        }
        webView.loadUrl(video.getUrl());
        Log.e("URL", video.getUrl());
        try {
            // Template 0 shows just the bracketed part of the name. Otherwise the template row
            // supplies a bold translator name and a link host; a click opens the translator URL.
            // Any failure leaves the label empty.
            if (video.getTemplate() == 0) {
                translator.setText(getExtra(video));
            } else {
                AppDatabase appDatabase2 = App.database(getApplicationContext(), AppDatabase.class, "template");
                Template template = appDatabase2.templateDao().getById(video.getTemplate() + "");
                String text = "<b>" + template.translator + "</b><br><br>" + getExtra(video) + "<br><br><b>" + Uri.parse(template.translator_url).getHost() + "</b>";
                translator.setText(fromHtml(text));
                translator.setOnClickListener(v -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(template.translator_url)));
                });
            }
        } catch (Exception e) {
            log(e);
            if (translator != null)
                translator.setText("");
        }


        // Saves the text before the first "[" as the preferred host for sorting. For example,
        // "Sibnet [Grup]" saves "Sibnet " with its trailing space. Names containing "İndirilmiş"
        // are skipped.
        if (!video.getName().contains("İndirilmiş"))
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preferedVideoName", video.getName().split("\\[")[0]).apply();

    }


    /**
     * Back first closes an open comments browser dialog, then leaves fullscreen mode, and only
     * then closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (browserDialogFragment != null && browserDialogFragment.getWebView() != null) {
            browserDialogFragment.dismiss();
            browserDialogFragment = null;
            return;
        }
        if (!isFullScreen) {
            getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            settings.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
            countDownTimer.cancel();
            showBottom();
            isFullScreen = !isFullScreen;
        } else
            super.onBackPressed();
    }

    /**
     * Builds the type 2 header: links to the title, season and episode, then " | " and the host
     * word. The link underline is suppressed by laying an UnderlineSpan over each URLSpan that
     * turns underlining off. Any failure, or a missing episode, yields empty text.
     */
    Spannable getTitleName() {
        try {
            Episode episode = sharedFactory.getEpisode(getEpisodeNumber());
            if (getType() == 2) {
                try {
                    if (episode == null) {

                        return (Spannable) fromHtml("");
                    }
                    // The cast relies on Html.fromHtml returning a mutable Spannable, so spans can
                    // be added to its result.
                    Spannable span = (Spannable) fromHtml(
                            "<a href='" + getTitleLink() + "'>" + sharedFactory.getTitleField("name") + "</a>"
                                    + "  <a href='" + getTitleLink() + "/season/" + episode.getSeasonNumber() + "'> " + episode.getSeasonNumber() + ". Sezon </a>"
                                    + "  <a href='" + getTitleLink() + "/season/" + episode.getSeasonNumber() + "/episode/" + episode.getEpisodeNumber() + "'> " + episode.getEpisodeNumber() + ". Bölüm </a>"
                                    + " | " + getVideoTitle() + ""

                    );


                    for (URLSpan u : span.getSpans(0, span.length(), URLSpan.class)) {
                        span.setSpan(new UnderlineSpan() {
                            @Override
                            public void updateDrawState(TextPaint tp) {
                                tp.setUnderlineText(false);
                            }
                        }, span.getSpanStart(u), span.getSpanEnd(u), 0);
                    }
                    return span;
                } catch (Exception e) {
                    log(e);
                }

                return (Spannable) fromHtml("");
            }

            return (Spannable) fromHtml("");

        } catch (Exception e) {
            log(e);
            return (Spannable) fromHtml("");

        }
    }

    /**
     * Links use the app's own scheme, so taps in the header open in-app screens rather than a
     * browser.
     */
    String getTitleLink() {
        return "animecix://media-portal.example/titles/" + getTitleId();
    }

    /**
     * Strips any decimal part from the stored id. For example, "123.0" becomes "123", which
     * Integer.parseInt in AddToList can then read.
     */
    String getTitleId() {
        String title_id = sharedFactory.getTitleId() + "";
        String[] split = title_id.split("\\.");
        return split[0];
    }

    /**
     * Returns the text between the first "[" and the following "]". For example, "Sibnet [Grup A]"
     * gives "Grup A"; a name with no bracket gives "".
     */
    String getExtra(Video v) {
        try {
            String name = v.getName();

            if (name.contains("[")) {
                name = name.split("\\[")[1].split("]")[0];
                return name;
            } else {
                Log.e("NAME", v.getName());
                return "";
            }
        } catch (Exception e) {
            log(e);
        }
        return "";
    }


    /**
     * Forwards activity results to the comments view, which handles its own requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (disqus != null)
            disqus.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        showProgress();
    }

    /**
     * After each host page loads, the control script is fetched and run in the page wrapped in a
     * function. Whatever it finds can reach Java through the AnimeciX bridge. The page is revealed
     * only if no native player has taken over, whether the fetch succeeds or fails.
     */
    @Override
    public void onPageFinished(String url) {
        try {
            // Marking retried here cancels the pending fembed reload once any page has finished.
            retried = true;
            GetUrl(CommunityActivity.this, "https://media-portal.example/mobile/control-24.js", new VoidListener() {
                @Override
                public void onFinish(String response) {

                    if (webView != null) {
                        webView.loadUrl("javascript:(function(){" + response + "})();");
                        if (!playerLoaded) {
                            webView.setVisibility(View.VISIBLE);
                            fullscreenButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    if (!playerLoaded) {
                        webView.setVisibility(View.VISIBLE);
                        fullscreenButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            hideProgress();
        } catch (Exception e) {
            log(e);
        }
    }

    void showProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the WebView cache and, unless "hideWebViewErrors" is on, offers a reload, the next
     * alternative video, or dismissal.
     */
    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

        Log.e("WEBERROR", errorCode + " - " + description + " - " + failingUrl);
        webView.clearCache(true);
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hideWebViewErrors", false))
            new MuDialog(CommunityActivity.this)
                    .setTitleText("Sayfa yüklenemedi")
                    .setMessage("Tekar deneyebilir veya başka bir video deneyebilirsiniz." + "\n"

                            + "\n"
                            + "Ayrıca bu hata cihazınızla alakalı da olabilir. Eğer sürekli bu hatayı alıyorsanız seçeneklerden 'Tarayıcı Hatalarını Görmezden Gel' seçeneğini açabilirsiniz.")
                    .setConfirmButton("Yenile", (dialog, which) -> setVideo(video))
                    .setNeutralButton("Başka Video Dene", (dialog, which) -> {
                        nextVideo();
                    })
                    .setCancelButton("İptal", (dialog, which) -> {
                    })
                    .show();
    }


    /**
     * Leaving the app enters picture-in-picture only when the user has turned it on from the
     * options dialog.
     */
    @Override
    public void onUserLeaveHint() {
        if (pipMode)
            enterPictureInPictureMode();
    }

    /**
     * Downloads started by the page reuse the page's cookies, referer and the current agent, so
     * the host treats the request like the page's own.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        Download(this, url, getVideoName(), mimeType, getCookie(), getReferer(), getUserAgent(), root);
    }

    /**
     * Returns the cookies for the page currently shown, skipping the placeholder data page.
     * Without a usable page it falls back to the video's URL string, and to null when there is no
     * video either.
     */
    private String getCookie() {
        if (webView != null && webView.getUrl() != null && !webView.getUrl().startsWith("data:text/html")) {
            CookieManager cookieManager = CookieManager.getInstance();
            return cookieManager.getCookie(webView.getUrl());
        }
        if (video != null) {
            return video.getUrl();
        }
        return null;
    }

    /**
     * Appends each {file, label} pair from the host's JSON array to urls and qualities. It then
     * picks the first label containing the saved "defQuality" (default "480"), or the last entry
     * if none matches. For example, labels 360p, 480p and 720p select index 1.
     */
    void Fembed(String response) {
        try {
            JSONArray data = new JSONArray(response);

            for (int i = 0; i < data.length(); i++) {
                JSONObject current = data
                        .getJSONObject(i);
                urls.add(current.getString("file"));
                qualities.add(current.getString("label"));

            }
            setVideoType(0);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CommunityActivity.this);
            String qualitySpinner = sp.getString("defQuality", "480");
            boolean quality = false;
            for (int i = 0; i < qualities.size(); i++) {
                if (qualities.get(i).contains(Objects.requireNonNull(qualitySpinner))) {
                    setQuality(i);
                    quality = true;
                    break;
                }
            }
            if (!quality) {
                setQuality(qualities.size() - 1);
            }
        } catch (Exception e) {
            log(e);
        }

    }


    /**
     * Opens url in a Custom Tab with a fixed dark-scheme toolbar colour; failures such as no
     * browser available are only logged.
     */
    public void launchBrowser(String url) {
        try {
            CustomTabColorSchemeParams.Builder customTabIntentBuilder = new CustomTabColorSchemeParams.Builder();
            customTabIntentBuilder.setToolbarColor(Color.parseColor("#7b113a"));

            CustomTabsIntent.Builder mBuilder = new CustomTabsIntent.Builder();

            mBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, customTabIntentBuilder.build());

            CustomTabsIntent mIntent = mBuilder.build();
            mIntent.launchUrl(this, Uri.parse(url));
        } catch (Exception e) {
            log(e);
        }
    }

    /**
     * Only the close listener matters here: it forgets browserDialogFragment so onBackPressed
     * stops treating it as open.
     */
    @Override
    public DialogData getDialogData() {
        return new DialogData() {
            @Override
            public String s1() {
                return null;
            }

            @Override
            public String s2() {
                return null;
            }

            @Override
            public DialogCloseListener getDialogCloseListener() {
                return () -> browserDialogFragment = null;
            }

            @Override
            public DialogCreateListener getDialogCreateListener() {
                return null;
            }
        };
    }

    private void checkForOtherQualities() {
        Log.e("OTHER", "started");

        ArrayList<Video> videos = sharedFactory.getVideos();
        if (videos == null) return;

        for (Video candidate : videos)
            if (candidate.getUrl().contains("/v/")) {
                AsyncTask.execute(() -> {
                    String finalURL = getFinalURL(candidate.getUrl());
                    if (handler != null) {
                        handler.post(() -> {

                            try {
                                Log.e("OTHER", "FINAL - " + finalURL);
                                RequestQueue urlSBVolleyQueue = App.queue(this);
                                JSONObject data = new JSONObject();
                                data.put("r", "");
                                data.put("d", Uri.parse(finalURL).getHost());
                                JsonObjectRequest urlSB = new JsonObjectRequest(Request.Method.POST, "https://" + Uri.parse(finalURL).getHost() + "/api/source/" + finalURL.split("/v/")[1], data, response -> {
                                    try {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            urls.add(jsonObject.getString("file").replace("https", "anmcx:fembed"));

                                            qualities.add(jsonObject.getString("label"));

                                        }
                                    } catch (Exception e) {
                                        log(e);
                                    }

                                }, error -> {
                                    log(error);
                                    Log.e("OTHER", "ERROR - " + finalURL);
                                });


                                urlSBVolleyQueue.add(urlSB);
                            } catch (Exception e) {
                                log(e);
                            }

                        });
                    }
                });

                return;
            }

    }

    /**
     * Tries the video after the current position. URLs containing "yadi.sk/i" are wrapped in the
     * site's player page first. Past the end of the list, the exception shows a dialog saying no
     * other video exists.
     */
    private void nextVideo() {
        try {
            Video video = videos.get(getVideoPosition() + 1);
            if (video.getUrl().contains("yadi.sk/i") && !video.getUrl().contains("media-portal.example/video/"))
                video.setUrl("http://media-portal.example/video/yandex/player.php?url=" + video.getUrl());
            setVideo(video);
            setVideoPosition(getVideoPosition() + 1);
        } catch (Exception e) {

            new MuDialog(CommunityActivity.this)
                    .setTitleText("Başka video bulunamadı")
                    .setMessage("Eğer tüm videolar bozuksa Destek bölümünden bölümü bildirebilirsiniz. Bildirdiğiniz bölümler kısa sürede güncellenir.")
                    .setConfirmButton("Anladım", (dialog, which) -> {
                    })
                    .show();
            log(e);
        }
    }

    private void setVideoType(int videoType) {
        this.videoType = videoType;
    }


    /**
     * Stores the chosen index, then acts on the main thread according to the host type. Types 0, 3
     * and 5 save the label as the new default and play urls[i], or reload the "/v/" page for
     * marker entries. Type 1 asks OKValidator for the i-th stream, and type 4 re-runs the embed
     * script. Other types do nothing here.
     */
    private void setQuality(int i) {
        try {
            selectedQuality = i;
            if (handler != null)
                handler.post(() -> {

                    if (videoType == 0 || videoType == 3 || videoType == 5) {
                        try {
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(CommunityActivity.this).edit();
                            edit.putString("defQuality", qualities.get(i));
                            edit.apply();
                        } catch (Exception e) {
                            log(e);
                        }
                        // Marker entries cannot be played directly, so the "/v/" video is loaded,
                        // and its page callbacks then supply a playable URL.
                        if (urls.get(i).contains("anmcx:fembed")) {
                            ArrayList<Video> videos = sharedFactory.getVideos();

                            for (Video candidate : videos) {
                                if (candidate.getUrl().contains("/v/")) {
                                    setVideo(candidate);
                                    break;
                                }
                            }
                            return;
                        }
                        setPlayer(urls.get(i));

                    } else if (videoType == 1)
                        new OKValidator(CommunityActivity.this, getUrl(), getVideoName()).get(i, new VoidListener() {
                            @Override
                            public void onFinish(String response) {
                                if (handler != null) {
                                    handler.post(() -> {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int status = jsonObject.getInt("status");
                                            // Only a 200 status with a non-empty "videoSrc" starts
                                            // playback and announces the quality name; other
                                            // answers leave the current state.
                                            if (status == 200 && !jsonObject.getString("videoSrc").equals("")) {
                                                setPlayer(jsonObject.getString("videoSrc"));
                                                if (errorSnackBar != null)
                                                    errorSnackBar.dismiss();
                                                errorSnackBar = Snackbar.make(root, "Oynatılan kalite: " + jsonObject.getString("name"), Snackbar.LENGTH_LONG)
                                                        .setAction("Değiştir", view1 -> {
                                                            showQualitiesDialog();
                                                        });
                                                errorSnackBar.show();
                                            }

                                        } catch (JSONException e) {
                                            log(e);
                                        }
                                    });
                                }


                            }

                            @Override
                            public void onError(VolleyError error) {

                            }
                        });
                    else if (videoType == 4) {
                        setMail(i);
                    }

                });
        } catch (Exception e) {
            log(e);
        }
    }

    /**
     * Tears down in order: web views, player, then handler callbacks, which also stops the
     * five-second position loop. Setting handler to null makes late callbacks that check it return
     * early.
     */
    @Override
    protected void onDestroy() {
        logDao = null;

        webView.destroy();
        disqus.destroy();
        player.release();
        webView = null;
        disqus = null;

        handler.removeCallbacksAndMessages(null);
        handler = null;
        historyDao = null;
        userView.destroy();

        userView = null;
        videos = null;

        if (remoteControllerView != null)
            remoteControllerView.destroy();
        remoteControllerView = null;
        super.onDestroy();


    }

    /**
     * Returns false only on API 24 or newer, when the device reports picture-in-picture support
     * and the activity is in that mode; errors keep true.
     */
    boolean isNotInPipMode() {
        boolean in = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && isInPictureInPictureMode()) {
                    in = false;
                }
            }
        } catch (Exception e) {

        }
        return in;
    }

    /**
     * Outside picture-in-picture, remembers whether the player was playing and pauses both player
     * and page. In picture-in-picture, playback continues.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isNotInPipMode()) pausedAll = true;
        if (webView != null) {
            if (isNotInPipMode())
                webView.onPause();
        }
        if (player != null) {
            if (isNotInPipMode()) {
                isPlaying = player.isPlaying();
                player.pause();
            }

        }

    }

    /**
     * Read by setPlayer, so a player built while the activity is paused does not start playing on
     * its own.
     */
    boolean pausedAll = false;


    @Override
    protected void onResume() {
        super.onResume();
        pausedAll = false;

        // webViewPaused is set by setPlayer once the native player takes over, so resuming the
        // activity does not restart page audio behind the player.
        if (!webViewPaused) {

            webView.onResume();

        }
        if (isPlaying) {
            player.play();

        }

        Intent intent = getIntent();
        // Passes the intent's title, season and episode to renew on every return to the screen.
        renew(this, intent.getIntExtra("title", 0), intent.getIntExtra("season", 0), intent.getIntExtra("episode", 0));
    }

    String getReferer() {
        if (webView != null && webView.getUrl() != null && !webView.getUrl().startsWith("data:text/html")) {
            Uri uri = Uri.parse(webView.getUrl());
            return uri.getScheme() + "://" + uri.getHost() + "/";
        }
        if (video != null && video.getUrl() != null) {
            Uri uri = Uri.parse(video.getUrl());
            return uri.getScheme() + "://" + uri.getHost() + "/";
        }
        return "";
    }


    /**
     * Five fixed agents plus the WebView's own, each with randomUA appended, so valid indexes are
     * 0 to 5. An index of 6 or more is reset to 0 before the lookup.
     */
    String getUserAgent() {
        String[] userAgents = {"Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.92 Mobile Safari/537.36" + randomUA,
                "Mozilla/5.0 (Android 12; Mobile; rv:68.0) Gecko/68.0 Firefox/95.0" + randomUA,
                "Mozilla/5.0 (Linux; Android 10; VOG-L29) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.92 Mobile Safari/537.36 OPR/63.3.3216.58675" + randomUA,
                "Mozilla/5.0 (Linux; Android 10; SM-G970F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.92 Mobile Safari/537.36 OPR/63.3.3216.58675" + randomUA,
                "Mozilla/5.0 (Linux; Android 5.0.2; SAMSUNG SM-T535 Build/LRX22G) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/3.2 Chrome/38.0.2125.102 Safari/537.36" + randomUA,
                webView.getSettings().getUserAgentString() + randomUA};
        if (userAgentIndex >= 6)
            userAgentIndex = 0;
        return userAgents[userAgentIndex];
    }

    /**
     * Moves playback from the page to ExoPlayer. It rebuilds the player, chooses a progressive,
     * HLS or plain source by videoType, seeks to currentTime and starts a loop that feeds
     * updateTime. It runs for every host callback that finds a media URL.
     */
    void setPlayer(String url) {
        Log.e("AREYOUREADY", url);

        // A pending download is served with this URL before the null check, and the flag is
        // cleared so later calls only play.
        if (downloadAfterLoad) {
            Download(this, url, getVideoName(), "video/mp4", getCookie(), getReferer(), getUserAgent(), root);
            downloadAfterLoad = false;
        }
        if (url == null) return;
        if (url.startsWith("//")) {
            url = "https:" + url;
            Log.e("EXOURL", url);
        }
        playerUrl = url;
        Log.e("EXOURL", url);
        try {
            if (download != null && this.videoType != 6)
                download.setVisibility(View.VISIBLE);
            playerLoaded = true;
            if (fullscreenButton != null)
                fullscreenButton.setVisibility(View.GONE);
            // A single placeholder entry keeps the quality and download dialogs usable when the
            // host gave no quality list.
            if (qualities.size() == 0) {
                qualities.add("Varsayılan");
                urls.add(url);
            }
            // For types 0 and 5, document.open empties the page so its own player stops alongside
            // the native one.
            if (videoType == 0 || videoType == 5)
                webView.loadUrl("javascript:document.open();");

            // The page is paused and hidden; webViewPaused keeps onResume from waking it again.
            webViewPaused = true;
            webView.onPause();
            webView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            player.release();
            player = buildPlayer();

            // pausedAll is true while the activity is paused, so a player built in the background
            // waits instead of playing.
            player.setPlayWhenReady(!pausedAll);
            playerView.setShowPreviousButton(false);
            playerView.setShowNextButton(false);
            player.addListener(this);
            playerView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS);

            playerView.setShutterBackgroundColor(getResources().getColor(R.color.black));
            playerView.setBackgroundColor(getResources().getColor(R.color.black));
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));

            // Types 0, 4 and 5 are fetched with the page's cookie, referer and current agent, the
            // same headers used for downloads.
            if (videoType == 0 || videoType == 4 || videoType == 5) {


                DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();


                dataSourceFactory.setUserAgent(getUserAgent());
                TreeMap<String, String> map = new TreeMap<>();
                map.put("Cookie", getCookie());
                map.put("Referer", getReferer());
                dataSourceFactory.setDefaultRequestProperties(map);

                DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, dataSourceFactory);
                ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(defaultDataSourceFactory);

                ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
                player.setMediaSource(mediaSource);

                player.prepare();
            } else if (videoType == 6) {

                // Type 6 streams are HLS playlists and are fetched with the same headers through
                // an HLS source.
                DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();


                dataSourceFactory.setUserAgent(getUserAgent());
                TreeMap<String, String> map = new TreeMap<>();
                map.put("Cookie", getCookie());
                map.put("Referer", getReferer());
                dataSourceFactory.setDefaultRequestProperties(map);

                HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                player.setMediaSource(hlsMediaSource);

                player.prepare();
            } else {
                // Remaining types, such as 1 and 3, play the URL without extra headers.
                player.setMediaItem(mediaItem);
                player.prepare();
            }

            Log.e("DOWNLOADP", url);
            youTubeOverlay.player(player);

            playerView.setPlayer(player);
            // Resumes from the stored position; for a new video currentTime is 0, so playback
            // starts at the beginning.
            player.seekTo(currentTime);

            // Saves the position one second after start and then every five seconds until the
            // player or handler is gone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        if (handler != null) {
                            updateTime(Math.toIntExact(player.getCurrentPosition()));
                            handler.postDelayed(this, 5000);
                        }
                    }
                }
            }, 1000);

            // Reopens the TV remote for each new stream while casting was left on and no remote is
            // currently shown.
            if (getSharedPreferences("FR", MODE_PRIVATE).getBoolean("streamOnTV", false) && remoteControllerView == null)
                streamOnTV();

        } catch (Exception e) {
            log(e);
        }


    }

    /**
     * Saves positions above 0. Type 1 writes to preferences under getId() + "TIME"; episodes are
     * re-inserted into history on a background thread. Past 600000 ms, a video id not yet logged
     * is reported once when "up_video" is on.
     */
    public void updateTime(int i) {
        if (i > 0) {
            currentTime = i;
            SharedPreferences preferences = getSharedPreferences("FR", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (getType() == 1) {
                editor.putInt(getId() + "TIME", currentTime);
                editor.apply();
            } else if (historyDao != null) {
                // The history write runs off the main thread and rebuilds poster, name and order
                // so the history entry stays complete.
                AsyncTask.execute(() -> {

                    Episode episode = sharedFactory.getEpisode(getEpisodeNumber());
                    if (historyDao != null)
                        if (episode != null) {
                            episode.setPoster(sharedFactory.getTitleField("poster"));
                            episode.setName(sharedFactory.getTitleField("name") + getSeasonText(episode) + getEpisodeText(episode));
                            episode.orderVal = historyDao.getLastOrder();
                            episode.currentTime = currentTime;
                            Log.e("ORDER", episode.orderVal + "");
                            historyDao.insert(episode);
                            Log.e("CURRENTTIME", episode.currentTime + "");
                        }
                });
            }

            if (video != null) {

                if (video.getId() != 0) {
                    if (logDao != null) {
                        int logCount = logDao.getCount(video.getId());
                        boolean hasLog = logCount > 0;

                        if (!hasLog) {
                            SharedPreferences sp = getSharedPreferences("comments", MODE_PRIVATE);
                            if (currentTime > 600000) {
                                if (sp.getBoolean("up_video", false)) {
                                    GetUrl(this, "https://media-portal.example/mobile/up_video.php?id=" + video.getId(), new VoidListener() {
                                        @Override
                                        public void onFinish(String response) {


                                            try {
                                                if (logDao != null) {
                                                    LogModel logModel = new LogModel();
                                                    logModel.video_id = video.getId();
                                                    // The log row is written only after the report
                                                    // succeeds, so a failed report is tried again on a
                                                    // later update.
                                                    logDao.insert(logModel);
                                                }

                                            } catch (Exception e) {
                                                log(e);
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            log(error);
                                        }
                                    });

                                }

                            }
                        }
                    }

                }
            }
        }


    }

    /**
     * Builds the key for saved positions. For example, title 12, season 1 and episode 3 give
     * "12_1_3"; episode 0 gives "12"; with no video the URL is used.
     */
    String getId() {
        if (video == null) {
            return getUrl();
        } else {
            if (video.getEpisode() != 0)
                return video.getTitle_id() + "_" + video.getSeason() + "_" + video.getEpisode();
            else
                return video.getTitle_id() + "";
        }
    }

    /**
     * Entering picture-in-picture hides the bottom area if it was visible and remembers that it
     * did, so leaving the mode restores only what this method hid.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isInPictureInPictureMode) {
            if (bottom.getVisibility() == View.VISIBLE) {
                hideBottom();
                settings.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                settings.setVisibility(View.INVISIBLE);
                hideBottomByPip = true;
            }
        } else {
            if (hideBottomByPip) {
                showBottom();
                close.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * A fresh track selector is stored with each player, so getTracks can build the HLS quality
     * dialog against the current player.
     */
    private SimpleExoPlayer buildPlayer() {
        this.trackSelector = new DefaultTrackSelector(this);
        return new SimpleExoPlayer.Builder(this).setTrackSelector(this.trackSelector).build();
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    /**
     * Builds the options menu. Each position in the options array matches the switch case of the
     * same number, so entries must be reordered together. The neutral button opens the episode or
     * title page through LinkResolverActivity and closes this screen.
     */
    void showDialog() {
        String closed = "<font color=#e84a5f>Kapalı</font>";

        String neutral;
        // The neutral label names the episode when there is one, the title otherwise, and
        // "external link" when no video is chosen.
        if (video == null)
            neutral = "Dış Bağlantı";
        else if (video.getEpisode() != 0)
            neutral = video.getEpisode() + ". Bölüm";
        else
            neutral = "Animeye Git";
        String pipModeText;

        try {
            String text;
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                text = "<font color=#438a5e>Açık</font>";
                if (!pipMode)
                    text = closed;
            } else text = "<font color=#e84a5f>Desteklenmiyor</font>";

            pipModeText = "PIP Modu: " + text;

        } catch (Exception e) {
            log(e);
            pipModeText = "PIP Modu: <font color=#e84a5f>Desteklenmiyor</font>";
        }
        // The labels show live state: current quality, popup blocking, and picture-in-picture as
        // on, off or unsupported.
        CharSequence[] options = {
                "Ekranı Döndür",
                fromHtml("Kalite: <font color=#f6cd61>" + getSelectedQuality() + "</font>"),
                fromHtml("<font color=#1597bb>İndir</font>"),
                fromHtml("Pop-Up Engelle: " + (!allowPopups ? "<font color=#438a5e>Açık</font>" : closed)),
                fromHtml(pipModeText),
                "Tarayıcıda Aç",
                "İndirilenleri Görüntüle",
                "Animeyi Listeye Ekle",
                "TV'de Yayınla"};
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(CommunityActivity.this,
                R.style.ThemeOverlay_App_MaterialAlertDialog);
        dialog.setNeutralButton(neutral, (dialog1, which) -> {
            Intent intent = new Intent(CommunityActivity.this, LinkResolverActivity.class);
            if (this.video != null)
                if (this.video.getEpisode() != 0) {
                    intent.putExtra("url", "http://media-portal.example/titles/" + this.video.getTitle_id() + "/season/" + this.video.getSeason() + "/episode/" + this.video.getEpisode());
                } else
                    intent.putExtra("url", "http://media-portal.example/titles/" + this.video.getTitle_id());
            else
                Toast.makeText(CommunityActivity.this, "Dış Bağlantı", Toast.LENGTH_SHORT).show();

            startActivity(intent);
            finish();
        });
        dialog.setItems(options, (dialog1, which) -> {

            switch (which) {
                case 0:
                    showOrientationDialog();
                    break;
                case 1:
                    showQualitiesDialog();
                    break;
                case 2:
                    showDownloadDialog();
                    break;
                case 3:
                    // The popup toggle is saved as its inverse under "anti-popup", which onCreate
                    // reads back.
                    allowPopups = !allowPopups;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("anti-popup", !allowPopups);
                    editor.apply();
                    break;

                case 4:
                    try {
                        // Picture-in-picture can be switched on only when the device reports the
                        // feature.
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                            pipMode = !pipMode;
                        }
                    } catch (Exception e) {
                        log(e);
                    }

                    break;
                case 5:

                    try {
                        CustomTabColorSchemeParams.Builder customTabIntentBuilder = new CustomTabColorSchemeParams.Builder();
                        customTabIntentBuilder.setToolbarColor(Color.parseColor("#7b113a"));

                        CustomTabsIntent.Builder mBuilder = new CustomTabsIntent.Builder();

                        mBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, customTabIntentBuilder.build());

                        CustomTabsIntent mIntent = mBuilder.build();

                        mIntent.launchUrl(this, Uri.parse(getUrl()));
                    } catch (Exception e) {
                        log(e);
                    }
                    break;
                case 6:
                    try {
                        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                    } catch (Exception e) {
                        log(e);
                    }

                    break;
                case 7:
                    AddToList addToList = new AddToList(this, Integer.parseInt(getTitleId()), success -> {
                        Toast.makeText(CommunityActivity.this, "Liste güncellendi.", Toast.LENGTH_SHORT).show();
                    });
                    addToList.show();
                    break;
                case 8:
                    streamOnTV();
                    break;
            }

        });


        dialog.setTitle("Seçenekler");
        dialog.setPositiveButton("Kapat", (dialog1, which) -> {
        });
        dialog.show();
    }


    /**
     * HLS (type 6) has no URL per quality, so ExoPlayer's own track dialog is used. Other types
     * list the labels and call setQuality with the chosen index.
     */
    void showQualitiesDialog() {
        if (qualities.size() == 0) return;
        if (videoType == 6) {
            getTracks();
            return;
        }
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(CommunityActivity.this,
                R.style.ThemeOverlay_App_MaterialAlertDialog);
        String[] qualitiesArray = new String[qualities.size()];
        dialog.setItems(qualities.toArray(qualitiesArray), (dialog1, which) -> {
            setQuality(which);
        });
        dialog.setTitle("Kalite");
        dialog.setPositiveButton("Kapat", (dialog1, which) -> {
        });
        dialog.show();
    }

    /**
     * Downloads use the list filled by the host callbacks. A single entry is downloaded directly
     * in a host-specific way, and several entries first ask for a quality. HLS and empty lists are
     * refused.
     */
    void showDownloadDialog() {
        if (qualities.size() == 0 || videoType == 6) {
            Toast.makeText(CommunityActivity.this, "Bu video indirmek için uygun görünmüyor.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Type 2 only shows a hint on where to download from inside the page.
        if (videoType == 2) {
            Toast.makeText(CommunityActivity.this, "Sağ alt köşede bulunan 3 nokta simgesinden indirebilrsiniz.", Toast.LENGTH_SHORT).show();
        } else if (qualities.size() == 1) {
            if (videoType == 1) {
                new OKValidator(CommunityActivity.this, webView.getUrl(), getVideoName()).download(0, root);
            } else if (videoType == 4) {
                downloadMail(0);
            } else if (videoType == 5) {
                downloadSibnet();

            } else
                Download(this, urls.get(0), getVideoName(), "video/mp4", getCookie(), getReferer(), getUserAgent(), root);

        } else {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(CommunityActivity.this,
                    R.style.ThemeOverlay_App_MaterialAlertDialog);
            String[] qualitiesArray = new String[qualities.size()];
            dialog.setItems(qualities.toArray(qualitiesArray), (dialog1, which) -> {
                if (videoType == 1) {
                    new OKValidator(CommunityActivity.this, webView.getUrl(), getVideoName()).download(which, root);
                } else if (videoType == 4) {
                    downloadMail(which);
                } else if (urls.get(which).contains("anmcx:fembed")) {
                    // Marker entries cannot be downloaded yet, so the quality is switched and
                    // downloadAfterLoad makes the following setPlayer start the download.
                    setQuality(which);
                    downloadAfterLoad = true;
                    Toast.makeText(CommunityActivity.this, "Yükleniyor...", Toast.LENGTH_SHORT).show();

                } else
                    Download(this, urls.get(which), getVideoName(), "video/mp4", getCookie(), getReferer(), getUserAgent(), root);
            });
            dialog.setTitle("Bir kalite seçin");
            dialog.setPositiveButton("Kapat", (dialog1, which) -> {
            });
            dialog.show();
        }
    }

    /**
     * Reloads the Sibnet page with the flag set, so the Sibnet bridge call that follows downloads
     * instead of playing.
     */
    private void downloadSibnet() {
        downloadAfterLoad = true;
        webView.onResume();
        webView.reload();
    }

    /**
     * Saves the chosen index and applies it; the labels' order must match the cases in
     * handleOrientation.
     */
    void showOrientationDialog() {
        String[] orientations = {"Sistem", "Tam Otomatik", "Dikey", "Yatay", "Ters Dikey", "Tars Yatay", "Düz Otomatik", "Dikey Otomatik", "Yatay Otomatik"};
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(CommunityActivity.this,
                R.style.ThemeOverlay_App_MaterialAlertDialog);
        dialog.setItems(orientations, (dialog1, which) -> {
            SharedPreferences pref = getSharedPreferences("ORIENTATION", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("position", which);
            editor.apply();
            handleOrientation(which);
        });
        dialog.setPositiveButton("Kapat", (dialog1, which) -> {
        });
        dialog.setTitle("Ekranı Döndür");
        dialog.show();
    }

    /**
     * Maps the saved index 0 to 8 to a requested orientation. For example, 3 forces landscape.
     * Other values leave the orientation unchanged.
     */
    private void handleOrientation(int position) {
        switch (position) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 4:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 5:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 6:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 7:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 8:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;

        }
    }

    /**
     * Returns the label at selectedQuality, with a default label when the list is empty or the
     * index is out of range.
     */
    public String getSelectedQuality() {
        try {
            if (qualities.size() > 0)
                return qualities.get(selectedQuality);
            else
                return "Varsaylan";
        } catch (Exception e) {
            log(e);
        }
        return "Varsayılan";
    }

    /**
     * Parses the host's JSON for type 4: each entry adds an upper-cased "key" as the label and its
     * URL, with "//" URLs given https. Playback then starts with the first entry.
     */
    public void Mail(String response) {
        try {
            if (webView == null) return;
            setVideoType(4);
            JSONArray data = new JSONObject(response).getJSONArray("videos");
            for (int i = 0; i < data.length(); i++) {
                JSONObject current = data.getJSONObject(i);
                qualities.add(current.getString("key").toUpperCase());
                String url = current.getString("url");
                if (url.startsWith("//"))
                    url = "https:" + url;
                urls.add(url);
            }
            if (qualities.size() > 0)
                setQuality(0);
        } catch (Exception e) {
            try {
                Log.e("MAIL", "HATA 2 --->> " + e.toString());
            } catch (Exception e1) {
                Log.e("MAIL", "HATA 1 --->> " + e1.toString());
            }
        }
    }

    /**
     * Resumes the page and runs a script that reads the embed's metadata URL and fetches it with
     * the page's jQuery. It then passes the i-th video URL to AnimeciX.Load, which calls
     * setPlayer.
     */
    void setMail(int i) {
        if (webView == null) return;
        handler.post(() -> {
            if (webView != null) {
                webView.onResume();
                webView.loadUrl("javascript:(function() {var url = JSON.parse(document.body.innerHTML.split('<div data-mru-fragment=\"video/embed/main\">')[0].split('<script type=\"text/plain\">')[1].split('</')[0])['flashVars']['metadataUrl'];\n" +
                        "jQuery.get(\"https:\" + url, function(data){\n" +
                        "var video = document.createElement('video');\n" +
                        "\n" +
                        "video.src = data['videos'][" + i + "]['url'];\n" +
                        "AnimeciX.Load(data['videos'][" + i + "]['url']);video.controls = true;video.style = `margin:0; height: 100vh;\n" +
                        "  width: 100%;\n" +
                        "  background-color: black; \n" +
                        "  position: absolute;`;\n" +
                        "document.body.style = 'padding:0;margin:0;overflow:hidden;';document.body.appendChild(video);var time = 0;\n" +
                        "var oldCount = 0;\n" +
                        "setInterval(function() {\n" +
                        "var count = document.querySelector(\"video\").webkitAudioDecodedByteCount;\n" +
                        "\n" +
                        "var secspeed = count - oldCount;\n" +
                        "\n" +
                        "\n" +
                        "oldCount = count;\n" +
                        "\n" +
                        "},1000);\n" +
                        "});})();");
            }
        });
    }

    /**
     * Same script as setMail, but the i-th URL goes to AnimeciX.Download so it is downloaded
     * instead of played.
     */
    void downloadMail(int i) {
        if (webView == null) return;
        handler.post(() -> {
            if (webView != null) {
                webView.onResume();
                webView.loadUrl("javascript:(function() {var url = JSON.parse(document.body.innerHTML.split('<div data-mru-fragment=\"video/embed/main\">')[0].split('<script type=\"text/plain\">')[1].split('</')[0])['flashVars']['metadataUrl'];\n" +
                        "jQuery.get(\"https:\" + url, function(data){\n" +
                        "var video = document.createElement('video');\n" +
                        "\n" +
                        "video.src = data['videos'][" + i + "]['url'];\n" +
                        "AnimeciX.Download(data['videos'][" + i + "]['url']);video.controls = true;video.style = `margin:0; height: 100vh;\n" +
                        "  width: 100%;\n" +
                        "  background-color: black; \n" +
                        "  position: absolute;`;\n" +
                        "document.body.style = 'padding:0;margin:0;overflow:hidden;';document.body.appendChild(video);var time = 0;\n" +
                        "var oldCount = 0;\n" +
                        "setInterval(function() {\n" +
                        "var count = document.querySelector(\"video\").webkitAudioDecodedByteCount;\n" +
                        "\n" +
                        "var secspeed = count - oldCount;\n" +
                        "\n" +
                        "\n" +
                        "oldCount = count;\n" +
                        "\n" +
                        "},1000);\n" +
                        "});})();");
            }
        });
    }

    /**
     * Saves and restores the main page's history across activity re-creation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null)
            webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webView != null)
            webView.restoreState(savedInstanceState);
    }

    /**
     * Pads to two digits. For example, 3 gives "S03" and 12 gives "S12".
     */
    String getSeason(int season) {
        if (("" + season).length() > 1)
            return "S" + season;
        return "S0" + season;
    }

    /**
     * Same padding with a leading space. For example, 5 gives " B05".
     */
    String getEpisode(int episode) {
        if (("" + episode).length() > 1)
            return " B" + episode;
        return " B0" + episode;
    }

    /**
     * First word of the name before any "[". For example, "Sibnet [Grup]" gives "Sibnet".
     */
    public String getVideoTitle() {
        if (video != null) {
            try {
                return video.getName().split("\\[")[0].split(" ")[0];
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Download file name such as "Title S01 B03.mp4"; null for type 0 or when no video is set.
     */
    public String getVideoName() {
        String name = null;
        try {
            if (getType() == 0)
                return null;
            if (video != null)
                name = sharedFactory.getTitleField("name") + " " + getSeason(video.getSeason()) + getEpisode(video.getEpisode()) + ".mp4";
        } catch (Exception e) {

        }
        return name;
    }

    /**
     * Methods called from page scripts. They run on a WebView background thread, so each hands its
     * work to the main thread through handler or runOnUiThread before touching views or the
     * player.
     */
    class JsInterface {

        /**
         * Lets the control script reveal the page once it has adjusted it.
         */
        @JavascriptInterface
        public void Show() {
            handler.post(() -> {
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Called by page scripts to suggest opening the video in an external browser on this
         * Android version.
         */
        @JavascriptInterface
        public void askVersion() {


            runOnUiThread(() -> new MuDialog(CommunityActivity.this)
                    .setTitleText("Desteklenmeyen Android Sürümü")
                    .setMessage("Bizden kaynaklı olmayan bir durum nedeniyle sizin Android sürümünüzde video normalden daha yavaş olabilir veya bozuk çalışabilir. Bunu önlemek için bu videoyu başka bir Tarayıcıda açmanızı öneririz. Örnek: Google Chrome, Opera, Mozilla Firefox")
                    .setCancelButton("İptal", (dialog, which) -> {
                    })
                    .setConfirmButton("Tarayıcıda Aç", (dialog, which) -> {
                        handler.post(() -> {
                            launchBrowser(getUrl());
                        });
                    })
                    .show());
        }

        @JavascriptInterface
        public void askBrowser() {
            runOnUiThread(() -> new MuDialog(CommunityActivity.this)
                    .setTitleText("Bu video bizi sevmiyor")
                    .setMessage("Maalesef bu video uygulamamızda açılamıyor. Videoyu başka bir Tarayıcıda açmanızı öneririz. Örnek: Google Chrome, Opera, Mozilla Firefox")
                    .setCancelButton("İptal", (dialog, which) -> {
                    })
                    .setConfirmButton("Tarayıcıda Aç", (dialog, which) -> {
                        try {
                            CustomTabColorSchemeParams.Builder customTabIntentBuilder = new CustomTabColorSchemeParams.Builder();
                            customTabIntentBuilder.setToolbarColor(Color.parseColor("#7b113a"));

                            CustomTabsIntent.Builder mBuilder = new CustomTabsIntent.Builder();

                            mBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, customTabIntentBuilder.build());

                            CustomTabsIntent mIntent = mBuilder.build();

                            mIntent.launchUrl(CommunityActivity.this, Uri.parse(getUrl()));
                        } catch (Exception e) {
                            log(e);
                        }
                    })
                    .show());
        }

        /**
         * Receives a media URL found by page scripts and plays it, as long as the activity has not
         * been destroyed.
         */
        @JavascriptInterface
        public void Load(String mp4) {

            handler.post(() -> {
                if (CommunityActivity.this.webView != null) {
                    setPlayer(mp4);
                }
            });
        }

        /**
         * Downloads the URL with the current headers, then pauses the page so its player stops.
         */
        @JavascriptInterface
        public void Download(String mp4) {
            if (handler == null) return;
            handler.post(() -> {
                if (CommunityActivity.this.webView != null) {
                    com.ellalor.animecix.Short.Download(CommunityActivity.this, mp4, getVideoName(), "video/mp4", getCookie(), getReferer(), getUserAgent(), root);
                    webView.onPause();
                }
            });
        }

        /**
         * Positions from page scripts go through the same updateTime as the native player loop.
         */
        @JavascriptInterface
        public void updateTime(int i) {
            handler.post(() -> {
                CommunityActivity.this.updateTime(i);
            });
            Log.e("TIME", currentTime + " _ " + i);

        }

        /**
         * Offers the next alternative only when the list has one after the current position.
         */
        @JavascriptInterface
        public void next() {
            handler.post(() -> {
                if (videos == null) return;
                if (videos.size() > getVideoPosition() + 1) {
                    new MuDialog(CommunityActivity.this)
                            .setTitleText("Bu video bozuk gibi")
                            .setMessage("Bu videodan bozuk sinyalleri aldık. Başka bir alternatif denemek ister misiniz?")
                            .setConfirmButton("Başka video dene", (dialog, which) -> {
                                nextVideo();
                            })
                            .show();
                }
            });

        }

        /**
         * Passes the host's JSON quality list to the main-thread parser.
         */
        @JavascriptInterface
        public void Fembed(String response) {
            handler.post(() -> CommunityActivity.this.Fembed(response));
        }

        /**
         * videoType is set on the bridge thread before playback is posted, so setPlayer sees type
         * 0 when it runs.
         */
        @JavascriptInterface
        public void Standart(String url) {
            if (handler != null) {
                setVideoType(0);
                handler.post(() -> {
                    setPlayer(url);
                });
                checkForOtherQualities();
            }
        }

        /**
         * Sets type 5, then downloads or plays depending on downloadAfterLoad, which
         * downloadSibnet sets before reloading the page.
         */
        @JavascriptInterface
        public void Sibnet(String url) {
            if (handler != null) {
                setVideoType(5);
                handler.post(() -> {
                    if (downloadAfterLoad) {
                        com.ellalor.animecix.Short.Download(CommunityActivity.this, url, getVideoName(), "video/mp4", getCookie(), getReferer(), getUserAgent(), root);
                    } else {
                        setPlayer(url);
                        checkForOtherQualities();
                    }
                });
            }
        }

        /**
         * Waits five seconds, then parses the response only while no player is loaded; while a
         * player is active it checks again every five seconds.
         */
        @JavascriptInterface
        public void Mail(String response) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!playerLoaded)
                        CommunityActivity.this.Mail(response);
                    else {
                        if (handler != null)
                            handler.postDelayed(this, 5000);
                    }
                }
            }, 5000);
        }

        /**
         * Replaces both lists with the host's entries, mapping quality names to resolutions, and
         * prefers an entry containing "480". If there is none, the last entry is used. Setting
         * videoType to 1 makes setQuality resolve streams through OKValidator.
         */
        @JavascriptInterface
        public void OK(String response) {

            handler.post(() -> {
                qualities.clear();
                urls.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.getJSONArray("videos");
                    for (int i = 0; i < data.length(); i++) {
                        // The order of replacements matters: "LOWEST" is replaced before "LOW", so
                        // it becomes "240P" rather than "360PEST". Matching "MOBİLE" depends on
                        // toUpperCase using the default locale.
                        qualities.add(data.getJSONObject(i).getString("name").toUpperCase()
                                .replace("MOBİLE", "144P")
                                .replace("LOWEST", "240P")
                                .replace("LOW", "360P")
                                .replace("SD", "480P")
                                .replace("HD", "720P HD")
                                .replace("FULL", "1080P FHD"));

                        urls.add(data.getJSONObject(i).getString("url"));
                    }

                } catch (Exception e) {
                    log(e);
                }

                try {
                    if (qualities.size() > 0) {
                        videoType = 1;
                        boolean setQuality = false;
                        try {
                            for (int i = 0; i < qualities.size(); i++) {
                                if (qualities.get(i).contains("480")) {
                                    setQuality(i);
                                    setQuality = true;
                                    Snackbar.make(root, "Oynatılan kalite: " + qualities.get(i), Snackbar.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            if (!setQuality)
                                setQuality(qualities.size() - 1);
                        } catch (Exception e) {
                            log(e);
                            setQuality(qualities.size() - 1);
                        }
                    }
                } catch (Exception e) {
                    log(e);
                    e.printStackTrace();
                }

            });
        }

        /**
         * Adds only the resolutions the response has, in ascending order, then picks the last,
         * which is the highest available. For example, 360 and 720 give "720P".
         */
        @JavascriptInterface
        public void VK(String response) {

            handler.post(() -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONArray("params").getJSONObject(0);
                    if (data.has("url240")) {
                        qualities.add("240P");
                        urls.add(data.getString("url240"));
                    }
                    if (data.has("url360")) {
                        qualities.add("360P");
                        urls.add(data.getString("url360"));

                    }
                    if (data.has("url480")) {
                        qualities.add("480P");
                        urls.add(data.getString("url480"));
                    }
                    if (data.has("url720")) {
                        qualities.add("720P");
                        urls.add(data.getString("url720"));
                    }
                    if (data.has("url1080")) {
                        qualities.add("1080P");
                        urls.add(data.getString("url1080"));
                    }
                    if (qualities.size() > 0) {
                        videoType = 3;
                        setQuality(qualities.size() - 1);
                    }

                } catch (Exception e) {

                }

            });
        }


    }

    /**
     * Parallel to urls: index i of each describes the same stream, so entries must always be added
     * to both lists together.
     */
    ArrayList<String> qualities = new ArrayList<>();
    ArrayList<String> urls = new ArrayList<>();

    /**
     * Controls the WebChromeClient below: false swallows new windows, true opens them in a dialog.
     */
    boolean allowPopups = false;
    ImageButton settings;
    ImageButton close;
    private boolean hideBottomByPip;
    private ImageButton download;
    boolean isPlaying;
    private int videoPosition = 0;
    /**
     * Serves the stream for streamVideo.
     */
    StreamServerFactory streamServerFactory = new StreamServerFactory();
    /**
     * True while setPlayer has the page paused, so onResume leaves it paused.
     */
    boolean webViewPaused = false;
    /**
     * Last URL given to setPlayer, used when casting or streaming.
     */
    String playerUrl = null;

    /**
     * Five-second timer started on entering fullscreen and cancelled on leaving. Each finish
     * reapplies the immersive flags and restarts it while a player exists.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            if (player != null) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                start();


            }
        }
    };
    /**
     * Popup handling for the main page. Blocked popups get a WebView that is never shown, except
     * that fembed "/f/" links relaunch this screen with that URL. Allowed popups open in a dialog,
     * send some hosts to the external browser, and download files directly.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            if (!allowPopups) {
                WebView newView = new WebView(view.getContext());
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newView);
                resultMsg.sendToTarget();

                newView.setWebViewClient(new WebViewClient() {


                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return shouldOverrideUrlLoading(view, request.getUrl().toString());
                    }

                    // Only fembed-style "/f/" URLs are acted on here; any other navigation stays
                    // inside the hidden view.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {


                        if (url != null && !url.isEmpty())
                            if (url.contains("feurl") || url.contains("femax20") || url.contains("fembed"))
                                if (url.contains("/f/")) {

                                    // The current intent, with its "url" replaced, starts a new
                                    // instance of this screen; the other extras are kept.
                                    Intent intent = getIntent();
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                    return true;
                                }
                        return false;

                    }


                });


                return true;
            } else {
                final WebView newWebView = new WebView(CommunityActivity.this);
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Removing the "; wv" token makes the popup present a plain browser agent rather
                // than the embedded WebView one.
                webSettings.setUserAgentString(webSettings.getUserAgentString().replace("; wv", ""));
                final Dialog popupDialog = new Dialog(CommunityActivity.this);
                popupDialog.setContentView(newWebView);
                popupDialog.show();
                newWebView.setWebViewClient(new WebViewClient() {


                    @Override
                    public void onPageFinished(WebView view, String url) {
                        try {


                            // Fembed and Google Drive pages are handed to the external browser
                            // with a toast explaining why.
                            if (Objects.requireNonNull(newWebView.getUrl()).contains("feurl.com/f/") || newWebView.getUrl().contains("femax20") || newWebView.getUrl().contains("fembed")) {
                                Toast.makeText(CommunityActivity.this, "Fembed indirme yalnızca tarayıcıda çalışmaktadır.", Toast.LENGTH_SHORT).show();
                                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(newWebView.getUrl()));
                                startActivity(browser);
                            } else if (newWebView.getUrl().contains("drive.google.com")) {
                                Toast.makeText(CommunityActivity.this, "Google Drive indirme yalnızca tarayıcıda çalışmaktadır.", Toast.LENGTH_SHORT).show();
                                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(newWebView.getUrl()));
                                startActivity(browser);
                            }
                        } catch (Exception e) {

                        }


                        super.onPageFinished(view, url);
                    }
                });
                newWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        popupDialog.dismiss();
                    }
                });
                newWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                    Download(CommunityActivity.this, url, getVideoName(), "video/mp4", getCookie(), getReferer(), getUserAgent(), root);
                });

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        }

    };
    /**
     * Index into qualities and urls for the stream in use; setVideo resets it to 0.
     */
    int selectedQuality;
    /**
     * True once setPlayer has run for the current video. It keeps onPageFinished from revealing
     * the page, and the Mail bridge waits while it is true.
     */
    private boolean playerLoaded;

    boolean loadedSB = false;


    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * Loads the comments page for one episode, keyed by "title_season_episode". For example, title
     * "12.0", season 1 and episode 3 give the identifier "12_1_3". Comment links can seek the
     * player, and popups open in a BrowserDialogFragment.
     */
    private void setupWebView(AdvancedWebView webView, int title_id, int season, int episode, boolean isGray) {
        try {

            String title = "Yorumlar";
            String identifier = ("" + title_id).split("\\.")[0] + "_" + season + "_" + episode;
            // Each parameter is URL-encoded, so the page address and identifier arrive intact even
            // with special characters.
            String disqusURL = "https://comments-host.example/disqus_comments_dark" + (isGray ? "_gray" : "") + ".html?shortname=DISQUS_SHORTNAME&url=" + URLEncoder.encode("http://media-portal.example/titles/" + ("" + title_id).split("\\.")[0] + "/season/" + season + "/episode/" + episode, "UTF-8") + "&title=" + URLEncoder.encode(title, "UTF-8") + "&identifier=" + URLEncoder.encode(identifier, "UTF-8");
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
            // comment links ending in .s/.sn carry a "minutes.seconds" timestamp to seek the player to
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (url.endsWith(".s/") || url.endsWith(".s") || url.endsWith(".sn") || url.endsWith(".sn/")) {
                        try {
                            String minutes = url.split("//")[1].split("\\.")[0];
                            String seconds = url.split("\\.")[1];
                            int ms = Integer.parseInt(minutes) * 60 * 1000 + Integer.parseInt(seconds) * 1000;
                            if (player != null) {
                                player.seekTo(ms);
                                webView.onResume();
                                webView.goBack();

                            }
                        } catch (Exception e) {
                            log(e);


                        }

                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Same timestamp handling for the request-based overload used by newer WebView
                // versions.
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    String url = request.getUrl().toString();
                    if (url.endsWith(".s/") || url.endsWith(".s") || url.endsWith(".sn") || url.endsWith(".sn/")) {

                        try {
                            String minutes = url.split("//")[1].split("\\.")[0];
                            String seconds = url.split("\\.")[1];
                            int ms = Integer.parseInt(minutes) * 60 * 1000 + Integer.parseInt(seconds) * 1000;
                            if (player != null) {
                                player.seekTo(ms);
                                webView.goBack();
                            }
                        } catch (Exception e) {
                            log(e);


                        }

                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            webView.setListener(this, new AdvancedWebView.Listener() {
                @Override
                public void onPageStarted(String url, Bitmap favicon) {

                }

                @Override
                public void onPageFinished(String url) {
                    // Once comments have loaded, focus may move into them, so they do not steal
                    // focus while still loading.
                    ViewGroup focusBlocker = findViewById(R.id.focusBlocker);
                    focusBlocker.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                }

                @Override
                public void onPageError(int errorCode, String description, String failingUrl) {

                    // A failed comments load is retried by loading the same address again.
                    handler.post(() -> {
                        if (handler != null) {
                            webView.loadUrl(disqusURL);
                        }
                    });

                }

                @Override
                public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

                }

                @Override
                public void onExternalPageRequest(String url) {

                }
            });

            // Creates the dialog fragment, then polls every 100 ms until its WebView exists before
            // handing it to the popup transport. The fragment is added over the content and to the
            // back stack.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                    FragmentManager fm = getSupportFragmentManager();

                    browserDialogFragment = new BrowserDialogFragment();
                    if (handler != null)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (browserDialogFragment != null) {

                                    if (browserDialogFragment.getWebView() != null) {
                                        AdvancedWebView browser = browserDialogFragment.getWebView();
                                        browser.setWebChromeClient(new WebChromeClient() {

                                            @Override
                                            public void onCloseWindow(WebView window) {
                                                if (browserDialogFragment != null) {
                                                    browserDialogFragment.dismiss();
                                                    browserDialogFragment = null;

                                                }

                                            }
                                        });
                                        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                                        transport.setWebView(browser);
                                        resultMsg.sendToTarget();
                                    } else {
                                        if (handler != null) {
                                            // The fragment's view is created asynchronously, so
                                            // the transport waits until getWebView returns one.
                                            handler.postDelayed(this, 100);
                                        }
                                    }
                                }
                            }
                        }, 100);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.add(android.R.id.content, browserDialogFragment).addToBackStack(null).commit();
                    return true;
                }
            });
            webView.loadUrl(disqusURL);
        } catch (Exception e) {

            log(e);
        }
    }

    /**
     * Opens ExoPlayer's video track picker for the current player; it is used for HLS, which has
     * no URL list, and needs a track selector from buildPlayer.
     */
    public void getTracks() {
        if (trackSelector != null) {
            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(CommunityActivity.this, "Kalite Seç", player, com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO);
            builder.setTheme(R.style.ThemeOverlay_App_MaterialAlertDialog);
            builder.build().show();
        }
    }


    /**
     * Set on each buildPlayer call; getTracks uses it as a check that a track-aware player exists.
     */
    private DefaultTrackSelector trackSelector;

}
