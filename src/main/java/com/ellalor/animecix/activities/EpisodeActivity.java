/*
 * Shows one episode: its video list, description, links to nearby episodes and seasons, a report
 * dialog, an optional interstitial ad and an embedded comments page. onCreate checks that the
 * episode cached in SharedFactory matches the intent's title, season and episode numbers, and
 * reopens the screen through Short.openEpisode if it does not. Everything after that check reads
 * the episode, title, videos and seasons from that same SharedFactory. The video count set in
 * onCreate after filtering is shared with the report dialog and with setupWebView, which uses it
 * to pick the comment thread. The comment page's popup windows go to a BrowserDialogFragment, and
 * its file uploads go to a chooser whose answer comes back through onActivityResult with request
 * code 1.
 */
package com.ellalor.animecix.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.adapters.title.VideoAdapter;
import com.ellalor.animecix.custom.AddToList;
import com.ellalor.animecix.custom.MuDialog;
import com.ellalor.animecix.custom.VoidListener;
import com.ellalor.animecix.dialogs.BrowserDialogFragment;
import com.ellalor.animecix.factories.SharedFactory;
import com.ellalor.animecix.listeners.DialogCloseListener;
import com.ellalor.animecix.listeners.DialogCreateListener;
import com.ellalor.animecix.listeners.DialogData;
import com.ellalor.animecix.listeners.DialogDataListener;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.Season;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.Video;
import com.ellalor.animecix.views.AdvancedWebView;
import com.ellalor.animecix.views.LocalWebView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Implements DialogDataListener so the browser dialog can report its closing back here through
 * getDialogData.
 */
public class EpisodeActivity extends AppCompatActivity implements DialogDataListener {
    /**
     * Set in onCreate from SharedFactory; the report, navigation, share and comment code all read
     * it.
     */
    private Episode episode;
    /**
     * Inline comments WebView; onBackPressed steps back through its history before leaving the
     * screen.
     */
    private WebView disqus;
    public Uri imageUri;
    /**
     * Pending file-chooser answer for the comments page. It is answered and cleared in
     * onActivityResult, or answered with null when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Path of the camera capture target with a "file:" prefix, read when the camera returns no
     * result intent.
     */
    private String mCameraPhotoPath;
    private SharedFactory sharedFactory;
    /**
     * The open popup-window dialog for the comments page, or null. It is cleared by the close
     * listener in getDialogData, by onCloseWindow and by the back press.
     */
    BrowserDialogFragment browserDialogFragment;
    /**
     * Number of videos for this episode. After onCreate it holds the filtered, shown count, which
     * picks the comment thread and decides whether a "no video" report is sent.
     */
    private int videoCount;
    /**
     * The loaded interstitial, or null before loading, after a failed load and once the ad has
     * been shown.
     */
    private InterstitialAd mInterstitialAd;
    private CountDownTimer countDownTimer;
    private ProgressBar videoProgressBar;
    /**
     * Orders two videos by the rank Short.getOrder gives each against the preferred source name;
     * the lower rank sorts first.
     */
    int comp(String prefered, Video o1, Video o2) {
        return Integer.compare(Short.getOrder(o1, prefered), Short.getOrder(o2, prefered));
    }
    /**
     * Html.fromHtml with a flag argument exists only from API 24 (N); older systems use the
     * single-argument form.
     */
    Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(html);
        }
    }
    /**
     * Season label for the heading, empty for season 1. Season 3, episode 5 reads "Name 3. Sezon
     * 5. Bölüm", while season 1, episode 5 reads "Name 5. Bölüm".
     */
    String getSeason(Episode episode) {
        if (episode.getSeasonNumber() == 1) {
            return "";
        } else {
            return " " + episode.getSeasonNumber() + ". Sezon";
        }
    }
    String getEpisode(Episode episode) {
        return " " + episode.getEpisodeNumber() + ". Bölüm";
    }
    /**
     * Guard flag checked before the report dialog opens.
     */
    boolean reportShowed = false;
    /**
     * Index of the chosen reason in the report dialog's data array; it starts at 0, the
     * preselected item.
     */
    int reportType = 0;
    /**
     * Shows the report form and sends the chosen reason for this title, season and episode to the
     * report endpoint.
     */
    void showReportDialog() {
        if (!reportShowed) {
            String[] data = {"Video yok", "Videolar yanlış bölüme ait", "Çeviri / Çevirmen yanlış", "Videolar bozuk", "Diğer"};
            new MuDialog(this)
                    .setTitleText("Bölümü bildir")
                    .setSingleChoiceItems(data, 0, (dialog, which) -> reportType = which)
                    .setCancelButton("İptal", (dialog, which) -> {
                    })
                    .setConfirmButton("Gönder", (dialog, which) -> {
                        try {
                            // Key for the one-report-per-episode rule in the REPORT preferences:
                            // title 12, season 2, episode 5 gives "12_2_5".
                            String identifier = episode.getTitleId() + "_" + episode.getSeasonNumber() + "_" + episode.getEpisodeNumber();
                            SharedPreferences sharedPreferences = getSharedPreferences("REPORT", MODE_PRIVATE);
                            if (!sharedPreferences.getBoolean(identifier, false)) {
                                // A "Video yok" (no video) report is not sent when more than five
                                // videos are listed; the user is pointed to the chat instead. For
                                // example, videoCount 7 with reason 0 shows the notice, while
                                // videoCount 3 sends the report.
                                if (reportType == 0 && videoCount > 5) {
                                    new MuDialog(this)
                                            .setTitleText("Bildiri")
                                            .setMessage("Bölümde " + videoCount + " tane video gözküyor. Yaşadığınız sorunu Yönetici le Sohbet bölümünden aktarabilirsiniz.")
                                            .setConfirmButton("Anladım", (dialog1, which1) -> {

                                            }).show();
                                } else {
                                    // The reason text is URL-encoded because it has spaces and
                                    // non-ASCII letters. encode declares
                                    // UnsupportedEncodingException, hence the catch below.
                                    Short.GetUrl(this, "https://app.example/emails/report_episode.php?n=" + URLEncoder.encode(data[reportType], "utf-8") + "&tid=" + episode.getTitleId() + "&sid=" + episode.getSeasonNumber() + "&eid=" + episode.getEpisodeNumber(), new VoidListener() {
                                        @Override
                                        public void onFinish(String result) {
                                            // Only a reply containing "status_ok" marks the
                                            // episode as reported. Any other reply leaves the key
                                            // unset and opens the form again so the user can
                                            // retry.
                                            if (result.contains("status_ok")) {
                                                Toast.makeText(EpisodeActivity.this, "Bildiri alındı.", Toast.LENGTH_SHORT).show();
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.putBoolean(identifier, true);
                                                editor.apply();
                                            } else {
                                                Toast.makeText(EpisodeActivity.this, "Bildirim gitmedi. Lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                                                showReportDialog();
                                                Log.e("DIALOG", result);
                                            }
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(this, "Aynı bölümü tekrar bildiremezsiniz.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }).show();
        }
    }
    /**
     * Builds the whole screen from the SharedFactory cache. The step order matters because the
     * video count set here feeds the report dialog and setupWebView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);
        // Missing extras read as 0 and go through the same match check below.
        int episodeNumber = getIntent().getIntExtra("episode", 0);
        int id = getIntent().getIntExtra("title", 0);
        int season = getIntent().getIntExtra("season", 0);
        sharedFactory = new SharedFactory(this);
        episode = sharedFactory.getEpisode(episodeNumber);
        // The cached episode must match all three intent extras, and the opened type must be
        // "episode". Otherwise the screen is reopened through Short.openEpisode and this instance
        // finishes. The return keeps the rest of onCreate from running on the mismatched data.
        if (episode == null || episode.getEpisodeNumber() != episodeNumber || episode.getSeasonNumber() != season || episode.getTitleId() != id || !(sharedFactory.getOpenedType().type.equals("episode"))) {
            Short.openEpisode(this, id, season, episodeNumber);
            finish();
            return;
        }
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);

        collapsingToolbarLayout.setTitle("");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // Shows the title name in the collapsing toolbar only while it is fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback and kept from then on.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is negative while collapsing: with a range of 400, an offset of
                // -400 sums to 0, the fully collapsed state. isShow makes the blank title get set
                // once per expand rather than on every offset change.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(sharedFactory.getTitleField("name"));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
        ArrayList<Video> episodeVideos = new ArrayList<>();

        // The shared video list is filtered down to entries whose episode number equals this
        // episode's.
        for (Video video : sharedFactory.getVideos()) {
            if (video.getEpisode() == episode.getEpisodeNumber()) {
                episodeVideos.add(video);
            }
        }

        // Provisional count, replaced further down by the filtered count.
        videoCount = episodeVideos.size();
        try {
        Title title = sharedFactory.getTitle();
        // createVideo may return null or throw; either way the entry is simply left out. It is
        // inserted first, and the sort below keeps it first.
        Video addedVideo = Short.createVideo(this, title, episode, Short.getVideoName(title, episode.getSeasonNumber(), episode.getEpisodeNumber()));
        if (addedVideo != null) {
            episodeVideos.add(0, addedVideo);
            }
        } catch (Exception e) {
            Short.log(e);
        }
        Button reportButton = findViewById(R.id.report);
        reportButton.setOnClickListener(view -> showReportDialog());
        // The report button, the list and the header stay hidden unless the comments-enabled
        // branch below shows them.
        reportButton.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // Prefetches four items ahead in the horizontal list.
        linearLayoutManager.setInitialPrefetchItemCount(4);
        RecyclerView recyclerView = findViewById(R.id.videoList);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<Video> shownVideos = new ArrayList<>();
        for (Video v : episodeVideos) {
            // Entries with a null name, or whose name contains "mystream" in any letter case, are
            // left out of the list.
            if (v.getName() != null && !v.getName().toLowerCase().contains("mystream")) {
                shownVideos.add(v);
            }
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preferred source name defaults to "Sibnet". Any orderType other than "default" keeps
        // the list in its built order.
        String prefered = sharedPreferences.getString("preferedVideoName", "Sibnet");
        String orderType = sharedPreferences.getString("orderType", "default");
        if (Objects.equals(orderType, "default")) {
            // Two stable sorts run here: first by preferred-source rank, then by whether the type
            // is "downloaded". Boolean.compare puts false before true, so negating the check puts
            // downloaded videos first. Because Collections.sort is stable, each group keeps its
            // rank order. Example: A (downloaded, rank 2), B (rank 1) and C (rank 0) end as A, C,
            // B.
            Collections.sort(shownVideos, (o1, o2) -> comp(prefered, o1, o2));
            Collections.sort(shownVideos, (o1, o2) -> Boolean.compare(!"downloaded".equals(o1.getType()), !"downloaded".equals(o2.getType())));
        }
        // From here on, videoCount is the number of shown videos.
        videoCount = shownVideos.size();
        VideoAdapter videoAdapter = new VideoAdapter(this, shownVideos);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.focusBlocker)).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        // The header starts INVISIBLE, so it keeps its space, unlike the GONE text below.
        final TextView videosHeader = findViewById(R.id.textView12);
        videosHeader.setVisibility(View.INVISIBLE);
        final TextView noVideosText = findViewById(R.id.noVideosTextView);
        noVideosText.setVisibility(View.GONE);
        // The progress bar covers the wait for the ad, and it is shown again while an ad is on
        // screen.
        videoProgressBar = findViewById(R.id.progressBar7);
        try {
            View videoArea = findViewById(R.id.videoArea);

            // The load callback reveals the video area on success or failure, so a quick answer
            // ends the wait before the timer below does.
            InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    // The adapter receives the ad. The dismiss and fail callbacks below call
                    // handleClick on it, so the adapter carries on after the ad closes.
                    videoAdapter.setAd(mInterstitialAd);
                    videoArea.setVisibility(View.VISIBLE);
                    videoProgressBar.setVisibility(View.GONE);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            videoAdapter.handleClick();
                            videoProgressBar.setVisibility(View.GONE);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            videoProgressBar.setVisibility(View.GONE);
                            videoAdapter.handleClick();

                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            videoProgressBar.setVisibility(View.VISIBLE);
                            // The field is cleared once the ad has been shown.
                            mInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                    Log.e("ADS", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // The failure message is shown as a toast only when the "toasts" preference is
                    // on; the video area is revealed either way.
                    SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(EpisodeActivity.this);
                    Log.e("ADS", loadAdError.getMessage());
                    if (appPreferences.getBoolean("toasts", false)) {
                        Toast.makeText(EpisodeActivity.this, loadAdError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    mInterstitialAd = null;
                    videoArea.setVisibility(View.VISIBLE);
                    videoProgressBar.setVisibility(View.GONE);
                }
            };
            SharedPreferences userPreferences = getSharedPreferences("USER", MODE_PRIVATE);
            // Ads are considered only for users without the "subscribed" flag in USER preferences,
            // and only when Short.isFromPlay returns true. Everyone else sees the video area at
            // once.
            if (!userPreferences.getBoolean("subscribed", false) && Short.isFromPlay(this)) {
                String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                AdRequest adRequest = new AdRequest.Builder().build();

                SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                if (appPreferences.getBoolean("toasts", false)) {
                    Toast.makeText(EpisodeActivity.this, "From Google Play", Toast.LENGTH_SHORT).show();
                }
                SharedPreferences commentsPreferences = getSharedPreferences("comments", MODE_PRIVATE);
                // The load starts only when the "a_d_d" flag in the comments preferences is false.
                // The unit id comes from "a_d" there, with the built-in id as fallback.
                if (!commentsPreferences.getBoolean("a_d_d", true)) {
                    InterstitialAd.load(this, commentsPreferences.getString("a_d", adUnitId), adRequest, loadCallback);
                }
                // The video area is hidden whether or not a load started. The 7000 ms timer
                // reveals it in any case, and it is the only thing that does when no load was
                // made.
                videoArea.setVisibility(View.INVISIBLE);
                videoProgressBar.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    try {
                        videoArea.setVisibility(View.VISIBLE);
                        videoProgressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Short.log(e);
                    }
                        }, 7000);
            } else {
                videoArea.setVisibility(View.VISIBLE);
                videoProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Short.log(e);
        }
        SharedPreferences commentsPreferences = getSharedPreferences("comments", MODE_PRIVATE);
        // The commentsDisabled flag hides the comments and also leaves the video list, its header
        // and the report button in the hidden state set above.
        boolean comments_disabled = commentsPreferences.getBoolean("commentsDisabled", false);
        if (!comments_disabled) {
            recyclerView.setVisibility(View.VISIBLE);
            videosHeader.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.VISIBLE);
            // The empty check uses shownVideos, the list shown, so an episode whose only videos were
            // filtered out shows the message too.
            if (shownVideos.size() == 0) {
                // The release date, in the format "yyyy-MM-dd H:m:s", tells a future episode apart
                // from one that simply has no videos.
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                    Date date = simpleDateFormat.parse(episode.getReleaseDate());
                    Date now = new Date();
                    if (date != null && date.getTime() - now.getTime() > 0) {
                        // TimeUnit.DAYS.convert truncates: 30 hours ahead gives 1 day, and 10
                        // hours gives 0, which shows as not yet released. Reporting is hidden for
                        // future episodes.
                        long days = TimeUnit.DAYS.convert((date.getTime() - now.getTime()), TimeUnit.MILLISECONDS);
                        noVideosText.setVisibility(View.VISIBLE);
                        if (days == 0) {
                            noVideosText.setText("Bölüm henüz yayınlanmadı");
                            reportButton.setVisibility(View.GONE);
                        } else {
                            noVideosText.setText("Bölüm " + days + " gün sonra yayında.");
                            reportButton.setVisibility(View.GONE);
                        }
                    } else {
                        noVideosText.setVisibility(View.VISIBLE);
                        noVideosText.setText("Bu bölümde video bulunamadı");
                    }
                } catch (Exception e) {
                    // Any exception here, such as an unparsable release date, falls back to the
                    // no-video message.
                    Short.log(e);
                    noVideosText.setVisibility(View.VISIBLE);
                    noVideosText.setText("Bu bölümde video bulunamadı");

                }
            } else {
                noVideosText.setVisibility(View.GONE);
            }
        }
        TextView episodeName = findViewById(R.id.episodeName);
        TextView episodeDescription = findViewById(R.id.episodeDescription);
        TextView episodePost = findViewById(R.id.episodeDetails);
        String name = sharedFactory.getTitleField("name");
        episodeName.setText(name + getSeason(episode) + getEpisode(episode));
        episodeDescription.setText(episode.getDescription());
        // LinkMovementMethod makes the links in the details text respond to taps.
        episodePost.setMovementMethod(LinkMovementMethod.getInstance());
        // Builds the details text: a link to the title, a link to its season, the episode name
        // and, when present, the release date up to its first space. split("\\.")[0] keeps the
        // part of the id's text before any dot, so an id that prints as "123.0" links to "123".
        Spannable spannable = (Spannable) fromHtml("<a href='animecix://app.example/titles/" + ("" + episode.getTitleId()).split("\\.")[0] + "'>" + name + "</a>" + " | <a href='animecix://app.example/titles/" + ("" + episode.getTitleId()).split("\\.")[0] + "/season/" + episode.getSeasonNumber() + "'>" + " " + episode.getSeasonNumber() + ". Sezon </a><br><br>" + episode.getName() + (episode.getReleaseDate() != null ? (" <br><br> " + episode.getReleaseDate().split(" ")[0]) : ""));

        // Each link gets an extra span whose draw state turns underlining off, so links show
        // without an underline.
        for (URLSpan u : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            spannable.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, spannable.getSpanStart(u), spannable.getSpanEnd(u), 0);
        }
        episodePost.setText(spannable);
        ImageView imageView = findViewById(R.id.app_bar_image);
        try {
            // Any exception while starting the backdrop load is ignored.
            Picasso.get().load(sharedFactory.getTitleField("backdrop")).fit().centerCrop().into(imageView);
        } catch (Exception e) {
        }

        Button prev = findViewById(R.id.prevButton);
        Button next = findViewById(R.id.nextButton);

        // On episode 1 this shows a toast. Otherwise it opens the entry before this one in the
        // season's episode list, found by indexOf, and any exception from the lookup is logged.
        prev.setOnClickListener(view -> {
            try {
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeCustomAnimation(EpisodeActivity.this, android.R.anim.fade_in,
                                android.R.anim.fade_out);
                if (episode.getEpisodeNumber() != 1) {
                    ArrayList<Episode> episodes = sharedFactory.getEpisodes();
                    int index = episodes.indexOf(episode);
                    Short.openEpisode(this, episode.getTitleId(), episode.getSeasonNumber(), episodes.get(index - 1).getEpisodeNumber());
                    finish();
                } else {
                    Toast.makeText(EpisodeActivity.this, "İlk bölümdesiniz.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Short.log(e);
            }
        });
        // If this is not the last entry of the season's episode list, opens the following entry;
        // otherwise it offers the next season.
        next.setOnClickListener(view -> {
            try {
                ArrayList<Episode> episodes = sharedFactory.getEpisodes();
                if (!episode.getEpisodeNumber().equals(episodes.get(episodes.size() - 1).getEpisodeNumber())) {
                    int index = episodes.indexOf(episode);
                    Short.openEpisode(this, episode.getTitleId(), episode.getSeasonNumber(), episodes.get(index + 1).getEpisodeNumber());
                    finish();
                } else {
                    ArrayList<Season> seasons = sharedFactory.getSeasons();
                    // A probe Season carrying only the title id and number is looked up with
                    // indexOf, so the match depends on how Season defines equality.
                    Season s = new Season();
                    s.setTitle_id(episode.getTitleId());
                    s.setNumber(episode.getSeasonNumber());
                    int index = seasons.indexOf(s);
                    // The dialog appears only when this season is found and is not the last one.
                    // Otherwise a toast says there are no more episodes.
                    if (index != -1 && index < seasons.size() - 1) {
                        new MuDialog(this)
                                .setTitleText("Bu Sezon Bitti")
                                .setMessage("Bu sezonun son bölümündesiniz. Sonraki sezona geçmek ister misiniz?")
                                .setConfirmButton("Sonraki Sezon", (dialog, which) -> {
                                            Short.openSeason(this, episode.getTitleId(), seasons.get(index + 1).getNumber());
                                            finish();
                                        }
                                )
                                .show();
                    } else {
                        Toast.makeText(this, "Daha fazla bölüm yok.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Short.log(e);
            }

        });
        disqus = findViewById(R.id.disqusWebView);
        Button showComments = findViewById(R.id.showComments);
        // With comments enabled, the "comments" preference (default on) loads them inline. When it
        // is off, a button opens them in a dialog using the gray page variant.
        if (!comments_disabled) {
            if (sharedPreferences.getBoolean("comments", true)) {
                setupWebView(disqus, episode.getTitleId(), episode.getSeasonNumber(), episode.getEpisodeNumber(), false);
                disqus.setVisibility(View.VISIBLE);
                showComments.setVisibility(View.GONE);
            } else {
                disqus.setVisibility(View.GONE);
                showComments.setVisibility(View.VISIBLE);
                showComments.setOnClickListener(v -> {
                    LocalWebView dialogWebView = new LocalWebView(this);
                    new MuDialog(this)
                            .setTitleText("Yorumlar")
                            .setCustomView(dialogWebView)
                            .setConfirmButton("Kapat", (dialog, which) -> {
                            })
                            .show();
                    setupWebView(dialogWebView, episode.getTitleId(), episode.getSeasonNumber(), episode.getEpisodeNumber(), true);
                });
            }
        } else {
            disqus.setVisibility(View.GONE);
            showComments.setVisibility(View.GONE);
            videoProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the comments page for one episode into the given WebView; darkOrGray picks the page
     * with the "_gray" suffix.
     */
    void setupWebView(WebView _disqus,Object id, int season, int episode, boolean darkOrGray) {
        try {
            // When no videos are shown, the thread URL gets "/not_ready" and the identifier gets
            // "_not_ready", so such episodes have their own thread. Example: id 12, season 2,
            // episode 5 gives identifier "12_2_5" with videos and "12_2_5_not_ready" without.
            String commentsUrl = "https://comments.example/disqus_comments_dark" + (darkOrGray ? "_gray" : "") + ".html?shortname=DISQUS_SHORTNAME&url=" + URLEncoder.encode("http://app.example/titles/" + ("" + id).split("\\.")[0] + "/season/" + season + "/episode/" + episode + (videoCount > 0 ? "" : "/not_ready"), "UTF-8") + "&title=" + URLEncoder.encode("Yorumlar", "UTF-8") + "&identifier=" + URLEncoder.encode(("" + id).split("\\.")[0] + "_" + season + "_" + episode + (videoCount <= 0 ? "_not_ready" : ""), "UTF-8");
            Log.e("COMMENTS", commentsUrl);
            _disqus.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Only main-frame failures trigger a reload after 2000 ms, and each new
                    // failure schedules another. Subresource errors are only passed on.
                    if (request.isForMainFrame())
                        (new Handler()).postDelayed(_disqus::reload, 2000);
                    super.onReceivedError(view, request, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    // Links whose URL ends in ".s", ".s/", ".sn" or ".sn/" are refused with a
                    // toast and a step back in history; returning true stops the load.
                    if (url.endsWith(".s/") || url.endsWith(".s") || url.endsWith(".sn") || url.endsWith(".sn/")) {
                        Toast.makeText(EpisodeActivity.this, "Anı görüntülemek için bir video açmalısınız.", Toast.LENGTH_SHORT).show();
                        view.goBack();
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }

                // String overload, used by WebView before API 24; it applies the same rule.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.endsWith(".s/") || url.endsWith(".s") || url.endsWith(".sn") || url.endsWith(".sn/")) {
                        Toast.makeText(EpisodeActivity.this, "Anı görüntülemek için bir video açmalısınız.", Toast.LENGTH_SHORT).show();
                        view.goBack();
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            CookieManager.getInstance().setAcceptThirdPartyCookies(_disqus, true);

            _disqus.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Together with letting JavaScript open windows, multiple-window support sends the
            // page's popups to onCreateWindow instead of loading them in place.
            _disqus.getSettings().setSupportMultipleWindows(true);
            CookieManager.getInstance().setAcceptCookie(true);
            _disqus.setWebChromeClient(new WebChromeClient() {
                Handler handler = new Handler();

                // Gives the popup a WebView from a new BrowserDialogFragment. getWebView can be
                // null until the fragment's view exists, so a runnable checks every 100 ms and
                // then passes the view through the WebViewTransport and sends resultMsg. Polling
                // stops if browserDialogFragment is cleared in the meantime. Returning true tells
                // WebView that a window is being created.
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // Create a new dialog and WebView for displaying the new window
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    browserDialogFragment = new BrowserDialogFragment();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (browserDialogFragment != null) {
                                if (browserDialogFragment.getWebView() != null) {
                                    AdvancedWebView newWebView = browserDialogFragment.getWebView();
                                    // The popup's own close request dismisses the dialog and
                                    // clears the field.
                                    newWebView.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onCloseWindow(WebView window) {
                                            // Close the dialog when the new window is closed
                                            if (browserDialogFragment != null) {
                                                browserDialogFragment.dismiss();
                                                browserDialogFragment = null;
                                            }
                                        }
                                    });
                                    // Notify the host application that a new WebView has been created
                                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                                    transport.setWebView(newWebView);
                                    resultMsg.sendToTarget();
                                } else {
                                    // If webView is null, repost the Runnable to wait for it to be populated
                                    handler.postDelayed(this, 100);
                                }
                            }
                        }
                    }, 100);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.add(android.R.id.content, browserDialogFragment).addToBackStack(null).commit();
                    return true;
                }

                // Opens a chooser for one image to attach to a comment; the answer reaches
                // mFilePathCallback in onActivityResult.
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                    // Any earlier callback still pending gets null, ending that chooser before the
                    // new callback takes its place.
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                    }
                    mFilePathCallback = callback;

                    // The camera is offered only when some app handles the capture intent and the
                    // target file could be created. Otherwise only the image picker remains.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                            takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                        } catch (Exception ex) {
                            // Error occurred while creating the File
                            Log.e("FILE", "Unable to create Image File", ex);
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The "file:" prefix makes Uri.parse in onActivityResult yield a file
                            // URI. The camera app gets a content URI for the same file.
                            mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                            // The camera app receives a content URI from the FileProvider whose
                            // authority is the package name plus ".fileprovider".
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(EpisodeActivity.this, getPackageName() + ".fileprovider", photoFile));
                        } else {
                            takePictureIntent = null;
                        }
                    }

                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType("image/*");

                    Intent[] intentArray;
                    if (takePictureIntent != null) {
                        intentArray = new Intent[]{takePictureIntent};
                    } else {
                        intentArray = new Intent[0];
                    }

                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Yorumuna Resim Ekle");
                    // The camera intent, if any, is added as an extra choice next to the image
                    // picker.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                    // Request code 1 is matched in onActivityResult.
                    startActivityForResult(chooserIntent, 1);
                    return true;
                }
            });
            _disqus.getSettings().setJavaScriptEnabled(true);
            _disqus.getSettings().setAllowFileAccess(true);
            _disqus.getSettings().setDomStorageEnabled(true);
            _disqus.getSettings().setAppCacheEnabled(true);
            _disqus.loadUrl(commentsUrl);
        } catch (Exception e) {
            Short.log(e);
        }
    }

    /**
     * On each resume, passes the intent's title, season and episode numbers to Short.renew.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int episodeNumber = getIntent().getIntExtra("episode", 0);
        int id = getIntent().getIntExtra("title", 0);
        int season = getIntent().getIntExtra("season", 0);
        Short.renew(this, id, season, episodeNumber);
    }

    /**
     * Creates an empty temp file in the public Pictures directory. Its name is "JPEG_", a
     * yyyyMMdd_HHmmss stamp and "_", with random characters that createTempFile adds before
     * ".jpg". Throws IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Answers the comments page's pending chooser. Only request code 1 with a pending callback is
     * handled here; other results go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (requestCode == 1 && mFilePathCallback != null) {
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                // A null intent after success is taken as a camera capture written to
                // mCameraPhotoPath, while a picked image arrives as the intent's data string. A
                // cancel, or no data, gives null, which tells WebView that no file was chosen.
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            // Cleared so a later result or chooser does not reuse the callback that was just
            // answered.
            mFilePathCallback = null;
        } else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back closes things in this order: an open popup dialog, then one step of comment-page
     * history, then the screen itself with a fade-out.
     */
    @Override
    public void onBackPressed() {
        try {
            if (browserDialogFragment != null && browserDialogFragment.getWebView() != null) {
                browserDialogFragment.dismiss();
                browserDialogFragment = null;
            } else {
                if (disqus != null && disqus.canGoBack()) {
                    disqus.goBack();
                    return;
                } else {
                    finish();
                    overridePendingTransition(0, android.R.anim.fade_out);
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            Short.log(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.episode_menu, menu);
        return true;
    }

    /**
     * Share sends the episode's web address as plain text. Add-to-list opens the AddToList dialog
     * only when the cached title id is not 0. Any other item, including the toolbar's up arrow,
     * acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            if (episode != null) {
                ShareCompat.IntentBuilder.from(this).setType("text/plain").setChooserTitle("Bölümü Paylaş").setText("https://app.example/titles/" + episode.getTitleId() + "/season/" + episode.getSeasonNumber() + "/episode/" + episode.getEpisodeNumber()).startChooser();
            }
        } else if (item.getItemId() == R.id.addToList) {
            int titleId = sharedFactory.getTitleId();
            if (titleId != 0) {
                new AddToList(EpisodeActivity.this,titleId, view -> Toast.makeText(EpisodeActivity.this, "Liste güncellendi", Toast.LENGTH_SHORT).show()).show();
            }
        } else {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The browser dialog calls the close listener when it closes, which clears the field so back
     * handling and popup polling treat the dialog as gone. The other members return null.
     */
    @Override
    public DialogData getDialogData() {
        return new DialogData() {

            @Override
            public DialogCloseListener getDialogCloseListener() {
                return () -> browserDialogFragment = null;
            }

            @Override
            public DialogCreateListener getDialogCreateListener() {
                return null;
            }

            @Override
            public String s1() {
                return null;
            }

            @Override
            public String s2() {
                return null;
            }
        };
    }
}
