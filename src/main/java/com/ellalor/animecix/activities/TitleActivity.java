/*
 * Shows the detail screen for one anime title. It draws the title stored in SharedFactory at once,
 * then draws again when TitleFactory delivers a fresh copy and the related titles. onCreate binds
 * views, adapters and listeners and starts those loads. For a logged-in user it also keeps the
 * watch-list heart and its Firebase topic subscription in step through EditListFactory and
 * WatchListFactory. setViews may run twice, so fields such as genreChipCount, addedGenres,
 * nameCount and afterLoad carry state between calls. setupWebView hosts the comments page, whose
 * popups and image uploads come back through onCreateWindow, onShowFileChooser and
 * onActivityResult, while onDestroy nulls handler as the alive flag the loader listeners check.
 */
package com.ellalor.animecix.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.adapters.title.CreditAdapter;
import com.ellalor.animecix.adapters.title.MoreTitleAdapter;
import com.ellalor.animecix.adapters.title.VideoAdapter;
import com.ellalor.animecix.custom.AddToList;
import com.ellalor.animecix.custom.ExpandableTextView;
import com.ellalor.animecix.custom.MuDialog;
import com.ellalor.animecix.custom.VoidListener;
import com.ellalor.animecix.dialogs.BrowserDialogFragment;
import com.ellalor.animecix.factories.EditListFactory;
import com.ellalor.animecix.factories.SharedFactory;
import com.ellalor.animecix.factories.TitleFactory;
import com.ellalor.animecix.factories.WatchListFactory;
import com.ellalor.animecix.listeners.DialogCloseListener;
import com.ellalor.animecix.listeners.DialogCreateListener;
import com.ellalor.animecix.listeners.DialogData;
import com.ellalor.animecix.listeners.DialogDataListener;
import com.ellalor.animecix.models.Credit;
import com.ellalor.animecix.models.Genre;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.User;
import com.ellalor.animecix.models.Video;
import com.ellalor.animecix.views.AdvancedWebView;
import com.ellalor.animecix.views.ErrorView;
import com.ellalor.animecix.views.LocalWebView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * Implements View.OnClickListener so onClick routes every header button by view id, and
 * DialogDataListener, whose getDialogData supplies a close listener that clears
 * browserDialogFragment.
 */
public class TitleActivity extends AppCompatActivity implements View.OnClickListener, DialogDataListener {
    /**
     * The title currently shown. setViews sets it, so once TitleFactory has answered it holds the
     * fetched copy. onClick, sharing and the update dialog all read it from here.
     */
    private Title title;
    /**
     * Logged-in user decoded from the JSON in the USER preferences. It stays null when nothing is
     * stored, and then the heart button sends the user to login.
     */
    private User user;


    /**
     * Path of the temporary camera file, kept with a file: prefix so onActivityResult can parse it
     * straight into a URI when the chooser returns without data.
     */
    private String mCameraPhotoPath;
    /**
     * Pending upload callback from the comments page. A new chooser first answers any old one with
     * null, and onActivityResult clears it after replying, so at most one is outstanding.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private VideoAdapter videoAdapter;
    private MoreTitleAdapter moreTitleAdapter;
    private WatchListFactory watchListFactory;
    private EditListFactory editListFactory;
    @SuppressWarnings("FieldCanBeLocal")
    private CreditAdapter creditAdapter;
    /**
     * Inline comments web view. onBackPressed steps back through its history before leaving the
     * screen.
     */
    private WebView webView;

   /**
    * Besides scheduling delayed work, this doubles as an alive flag. onDestroy sets it to null,
    * and setViews and the loader listeners return early when they see null.
    */
   private Handler handler = new Handler();


    @SuppressWarnings("FieldCanBeLocal")
    ArrayList<Credit> creditArrayList = new ArrayList<>();
    /**
     * Titles in the user's watch list as last reported by WatchListFactory. The heart icon and the
     * add-or-remove choice in onClick both test membership here with Title.equals.
     */
    private ArrayList<Title> watchlist = new ArrayList<>();
    private CountDownTimer countDownTimer;

    TextView titleName;
    TextView titleYear;
    TextView titleStars;
    ImageView title_image;
    RecyclerView castList, moreList, videoList;
    ImageView backdrop;
    ImageView active_season_image;
    TextView releaseDate;
    TextView originalName;
    TextView runtime;
    TextView views;
    TextView activeSeasonName;
    TextView activeSeasonDetails;
    TextView activeSeasonHeader;
    ExpandableTextView description;
    ImageButton addToWatchList, addToList;
    ChipGroup genres, keywords;
    Button seeAllSeasons, watchNow;
    /**
     * Popup opened by the comments page. It is non-null while shown and is set back to null on
     * dismissal or through the dialog close listener, so back handling and the polling task stop
     * using it.
     */
    BrowserDialogFragment browserDialogFragment;

    /**
     * Reads the user and the stored title, and relaunches when the intent asks for a different
     * title. It then binds views, adapters and listeners and starts the title, related-title and
     * watch-list loads. The closing setViews call draws the stored copy immediately; the fetched
     * copy replaces it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);

        {
            // No stored JSON leaves user null, which skips all watch-list setup below.
            String userjson = sp.getString("User", null);
            if (userjson != null) {
                user = new Gson().fromJson(userjson, User.class);
            }
        }




        final CollapsingToolbarLayout collapsingToolbar =
                findViewById(R.id.toolbar_layout);
        collapsingToolbar.setTitle("");
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        SharedFactory sharedFactory = new SharedFactory(this);
        // This local shadows the field. The toolbar listener and the watch-list listener below
        // capture this stored copy, not the one fetched later.
        Title title = sharedFactory.getTitle();

        // A different title was requested than the one stored: reopen with that one
        int titleId = getIntent().getIntExtra("title",0);
        // Example: an extra of 42 with a stored id of 7 reopens through Short.openTitle for 42 and
        // finishes this instance. An extra of 0, meaning absent, goes on with whatever is stored,
        // even when the opened type is not title.
        if((titleId) != title.id || !sharedFactory.getOpenedType().type.equals("title")){
            if(titleId!=0) {
                Short.openTitle(this, getIntent().getIntExtra("title", 0));
                finish();
                return;
            }
        }

        // Shows the title name in the collapsed toolbar only when it is fully collapsed. isShow
        // makes the blank reset happen once per transition instead of on every offset event.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 marks the range as not yet read. It is read on the first event and then
                // cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the range, so a sum of zero means fully
                // collapsed. With a range of 300, an offset of -300 shows the name.
                if (scrollRange  + verticalOffset == 0) {
                    collapsingToolbar.setTitle(title.getName());
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");

                    isShow = false;
                }
            }
        });


        webView = findViewById(R.id.comments);


        genres = findViewById(R.id.genres);
        keywords = findViewById(R.id.keywords);
        description = findViewById(R.id.title_description);
        titleName = findViewById(R.id.title_name);
        titleYear = findViewById(R.id.title_year);
        titleStars = findViewById(R.id.title_stars);

        releaseDate = findViewById(R.id.real_release_date);
        originalName = findViewById(R.id.original_name);
        runtime = findViewById(R.id.runtime);
        views = findViewById(R.id.views_text);

        activeSeasonName = findViewById(R.id.active_season_name);
        activeSeasonDetails = findViewById(R.id.active_season_details);
        description = findViewById(R.id.title_description);
        addToWatchList = findViewById(R.id.add_to_watchlist);
        addToList = findViewById(R.id.add_to_list);
        watchNow = findViewById(R.id.watch_now);
        seeAllSeasons = findViewById(R.id.see_all_seasons);
        videoList = findViewById(R.id.videos_recycle);
        castList = findViewById(R.id.cast_list);
        moreList = findViewById(R.id.more_list);
        title_image = findViewById(R.id.title_image);
        active_season_image = findViewById(R.id.active_season_image);
        backdrop = findViewById(R.id.app_bar_image);
        activeSeasonHeader = findViewById(R.id.active_season_header);
        // The season texts start empty. setViews fills them only when the title has seasons.
        activeSeasonName.setText("");
        activeSeasonDetails.setText("");

        addToWatchList.setOnClickListener(this);
        addToList.setOnClickListener(this);

        seeAllSeasons.setOnClickListener(this);
        watchNow.setOnClickListener(this);

        TooltipCompat.setTooltipText(addToWatchList, "İzleme Listesine Ekle");
        TooltipCompat.setTooltipText(addToList, "Listeye Ekle");
        active_season_image.setOnClickListener(this);
        activeSeasonName.setOnClickListener(this);
        Button watchProviders = findViewById(R.id.watch_providers);


        watchProviders.setOnClickListener(this);
        // The watch-providers button is hidden only when showWatchProviders is stored as false. An
        // absent key keeps it shown.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showWatchProviders", true)) {
            watchProviders.setVisibility(View.GONE);
       }
        findViewById(R.id.cert).setOnClickListener(this);

        // All three lists scroll horizontally and ask for four items to be prefetched.
        LinearLayoutManager linearLayoutManagerReleated = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManagerReleated.setInitialPrefetchItemCount(4);
        moreList.setLayoutManager(linearLayoutManagerReleated);
        LinearLayoutManager linearLayoutManagerVideos =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManagerVideos.setInitialPrefetchItemCount(4);
        videoList.setLayoutManager(linearLayoutManagerVideos);
        LinearLayoutManager linearLayoutManagerCast = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManagerCast.setInitialPrefetchItemCount(4);
        castList.setLayoutManager(linearLayoutManagerCast);

        // The adapters wrap the field lists themselves, so content changes by clear and addAll on
        // those lists plus notifyDataSetChanged; assigning new list objects would leave the
        // adapters on the old ones.
        moreTitleAdapter = new MoreTitleAdapter(this, moreTitles, 0);
        creditAdapter = new CreditAdapter(this, creditArrayList);

        videoAdapter = new VideoAdapter(this, videoArrayList);


        moreList.setAdapter(moreTitleAdapter);
        castList.setAdapter(creditAdapter);
        videoList.setAdapter(videoAdapter);
        // FOCUS_BEFORE_DESCENDANTS makes this container receive focus ahead of any of its child
        // views.
        ViewGroup focusBlocker = findViewById(R.id.focusBlocker);
        focusBlocker.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        titleName.setSelected(true);
        final TextView videosHeader = findViewById(R.id.textView6);

        // watchNow is visible from the start. setViews only changes its label.
        watchNow.setVisibility(View.VISIBLE);
        final SharedPreferences pref = getSharedPreferences("comments", MODE_PRIVATE);
        // After 1.25 s the video list and videosHeader become visible unless comments
        // are disabled, skipped if the activity was destroyed meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pref.getBoolean("commentsDisabled", false)) {
                    // The delayed task is not cancelled in onDestroy, so it checks the alive flag
                    // before touching views.
                    if(handler!=null) {
                        videoList.setVisibility(View.VISIBLE);
                        videosHeader.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1250);
        ErrorView errorView = findViewById(R.id.errorView);
        // Loads the title by id. onFinish(Title) stores and draws the fresh copy, and
        // onFinish(ArrayList) fills the related list. Both return at once if the activity is
        // already destroyed.
        TitleFactory titleFactory = new TitleFactory(this, title.getId(), errorView, new TitleFactory.Listener() {
            @Override
            public void onFinish(Title title) {
                if(TitleActivity.this.handler == null)
                    return;
                // Stored before drawing, so the next onCreate's sharedFactory.getTitle reads this
                // copy.
                sharedFactory.setTitle(title);
                // A failure while drawing is logged and does not stop the replace check below.
                try {
                    setViews(title);
                }catch (Exception e){
                    Short.log(e);
                }
                try {
                    // A replace URL longer than three characters sends the user to
                    // LinkResolverActivity with that URL and closes this screen.
                    if (title.getReplace_url() != null && title.getReplace_url().length() > 3) {
                        Intent i = new Intent(TitleActivity.this, LinkResolverActivity.class);
                        i.putExtra("url", title.getReplace_url());
                        startActivity(i);
                        finish();
                    }
                }catch (Exception e){
                    Short.log(e);
                }
                super.onFinish(title);
            }

            @Override
            public void onFinish(ArrayList<Title> titles) {
                if(TitleActivity.this.handler == null)
                    return;
                // Swapped in place because moreTitleAdapter holds this same list.
                TitleActivity.this.moreTitles.clear();
                TitleActivity.this.moreTitles.addAll(titles);
                moreTitleAdapter.notifyDataSetChanged();
                super.onFinish(titles);
            }
        });
        titleFactory.releated();
        final NestedScrollView nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.scrollTo(0,0);
            }
        },1000);
        // Watch-list handling is set up only for a stored user with a nonzero id. Otherwise
        // editListFactory stays null, and onClick sends heart taps to login.
        if (user != null && user.getId() != 0) {
            // After an add or remove returns a non-null result, the watch list is fetched again,
            // which redraws the heart through the WatchListFactory listener.
            editListFactory = new EditListFactory(this, user.getWatchList(), new EditListFactory.Listener() {
                @Override
                public void onFinish(EditListFactory.Model message) {
                    if(TitleActivity.this.handler == null)
                        return;
                    if (message != null) {
                        if(watchListFactory!=null)
                        watchListFactory.get(false);
                    }
                    super.onFinish(message);
                }
            },false);
            // The heart stays hidden until the first watch-list answer shows which icon to draw.
            addToWatchList.setVisibility(View.INVISIBLE);
            watchListFactory = new WatchListFactory(this, user.getWatchList(), new WatchListFactory.Listener() {
                @Override
                public void onFinish(ArrayList<Title> message) {
                    if(TitleActivity.this.handler == null)
                        return;
                    // A null result keeps the previous list, so the icon is recomputed from the
                    // old data.
                    if (message != null) {
                        watchlist.clear();
                        watchlist.addAll(message);
                    }
                    // NOTIFY stores, for each title string id, whether this device is subscribed
                    // to that title's Firebase topic. Subscribe and unsubscribe are sent only when
                    // that recorded state has to change.
                    final SharedPreferences sharedPreferences = getSharedPreferences("NOTIFY", MODE_PRIVATE);
                    final SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Here title is the stored local copy captured from onCreate, and contains
                    // compares with Title.equals.
                    if (watchlist.contains(title)) {
                        addToWatchList.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite, getTheme()));

                        addToWatchList.setBackgroundColor(getResources().getColor(R.color.transparent));
                        // Example: the title with string id 7 is in the list and NOTIFY has no
                        // entry for 7. The device subscribes to topic title_7 and records true; on
                        // the next answer the entry is true, so nothing is sent.
                        if(!sharedPreferences.getBoolean(title.getStringId(), false)) {
                            FirebaseMessaging.getInstance().subscribeToTopic("title_" + title.getStringId())
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {

                                        }
                                    });
                            editor.putBoolean(title.getStringId(), true);
                            editor.apply();
                        }
                    } else {
                        addToWatchList.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_border, getTheme()));
                        addToWatchList.setBackgroundColor(getResources().getColor(R.color.transparent));
                        // Unsubscribes only if a subscription was recorded. The task result is
                        // ignored, and the flag is written immediately rather than on completion.
                        if(sharedPreferences.getBoolean(title.getStringId(), false)) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("title_" + title.getStringId())
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {

                                        }
                                    });
                            editor.putBoolean(title.getStringId(), false);
                            editor.apply();
                        }
                    }
                    // Re-enables the button that onClick disabled while the add or remove was
                    // pending.
                    addToWatchList.setEnabled(true);
                    addToWatchList.setVisibility(View.VISIBLE);
                    super.onFinish(message);
                }
            });
            // The first fetch, which reveals the heart once it answers.
            watchListFactory.get(false);

        }
        // Draws the stored title now. The TitleFactory listener calls setViews again with the
        // fetched copy.
        setViews(title);
    }

    /**
     * Keeps the not-available dialog from stacking. It is cleared only when sending fails, so that
     * the dialog can be shown again.
     */
    boolean updateDialogShowed = false;

    /**
     * Asks the user to send an update request for a title marked not ready. On send, the id
     * without its decimal part goes to the update endpoint. A response containing status_ok or 200
     * counts as success. Any other response, or a network error, shows a toast, clears the flag
     * and reopens the dialog, so the user can retry.
     */
    void showUpdateRequestDialog() {
        if(!updateDialogShowed) {
            new MuDialog(this).setTitleText("Bu Anime Aslında Yok")
                    .setMessage("Bu anime hiç Türkçe'ye çevrilmemiş ya da hiçbir video eklenmemiş. Lütfen bir güncelleme talebi oluşturun.")
                    .setConfirmButton("Gönder", (dialog, which) -> {
                        Short.GetUrl(TitleActivity.this, "https://anime-site.example/update_request.php?id=" + ("" + title.getId()).split("\\.")[0], new VoidListener() {
                            @Override
                            public void onFinish(String response) {
                                // This is a substring test on the trimmed body, so any body
                                // containing either token passes.
                                if (response.trim().contains("status_ok") || response.trim().contains("200")) {
                                    Toast.makeText(TitleActivity.this, "Bildiri alındı.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(TitleActivity.this, "Bildirim gitmedi. Lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                                    updateDialogShowed = false;
                                    showUpdateRequestDialog();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                Toast.makeText(TitleActivity.this, "Bildirim gitmedi. Lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                                updateDialogShowed = false;
                                showUpdateRequestDialog();
                            }
                        });
                    }).show();
            // Set right after show(), so a second call made before the user answers is ignored.
            updateDialogShowed = true;
        }
    }

    /**
     * Fills every section from the given title and records it in the field. It runs once with the
     * stored title and again with the fetched one, so whatever it appends is either guarded
     * (genres) or cleared first (keywords, credits, videos). It returns at once after onDestroy.
     * The title's credits and videos must be non-null, and so must the display names of genres and
     * keywords.
     */
    void setViews(final Title title) {
        if(this.handler == null)
            return;
        this.title = title;
        // An is_ready of 0 triggers the request dialog. That dialog's flag keeps the second
        // drawing from opening another one.
        if (title.getIs_ready() == 0) {
            showUpdateRequestDialog();
        }
        titleName.setText(title.getName());
        // Each tap toggles between the main name and the English name, tracked by nameCount. With
        // no English name, the first tap leaves the text unchanged but still advances the counter,
        // so the second tap restores the main name.
        titleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nameCount == 0){
                    if(title.getName_english() != null && !title.getName_english().trim().isEmpty()){
                        titleName.setText(title.getName_english());
                    }
                    ++nameCount;
                }else {
                    titleName.setText(title.getName());
                    nameCount =0;
                }
            }
        });


        // The default preferences hold the age-warning, comments and video-order settings used
        // below.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if(title.getCertification() != null){
            Button certification = findViewById(R.id.cert);
            // Normalized before comparison. For example, " pg-13 " becomes PG-13 and is shown as
            // 13+.
            String cert = title.getCertification().toUpperCase().trim();


            // Known ratings map to fixed labels. MA, R and NC-17 show a 17+ warning unless
            // show17Alert is false. Back finishes the activity, Continue does nothing, and Do not
            // show again turns the warning off for every later title.
            if("G".equals(cert)){
                certification.setText("G");
            }else if("PG".equals(cert)){
                certification.setText("Ebeveyn rehberliği");
            }else if("PG-13".equals(cert)){
                certification.setText("13+");
            }else if("MA".equals(cert)){
                certification.setText("17 yaş ve üstü");
                if(pref.getBoolean("show17Alert", true))
                new MuDialog(this).setTitleText("Uyarı!")
                        .setMessage("Bu animede bulunan resimler ve videolar, küçük yaşlı kullanıcılar için uygunsuz olabilir. Bu animeye devam etmek için 17 yaşınızdan büyük olmalısınız. Devam ederek 17 yaşınızdan büyük olduğunuzu kabul etmiş olursunuz.").setCancelButton("Geri dön", (dialog, which) -> {
                            finish();
                        }).setConfirmButton("Devam et", (dialog, which) -> {

                        }).setNeutralButton("Bir daha gösterme", (dialog, which) -> {
                            pref.edit().putBoolean("show17Alert",false).apply();
                        }).show();
            }else if("R".equals(cert) || "NC-17".equals(cert)){
                if(pref.getBoolean("show17Alert", true))
                new MuDialog(this).setTitleText("Uyarı!")
                        .setMessage("Bu animede bulunan resimler ve videolar, küçük yaşlı kullanıcılar için uygunsuz olabilir. Bu animeye devam etmek için 17 yaşınızdan büyük olmalısınız. Devam ederek 17 yaşınızdan büyük olduğunuzu kabul etmiş olursunuz.").setCancelButton("Geri dön", (dialog, which) -> {
                            finish();
                        }).setConfirmButton("Devam et", (dialog, which) -> {

                        }).setNeutralButton("Bir daha gösterme", (dialog, which) -> {
                            pref.edit().putBoolean("show17Alert",false).apply();
                        }).show();
                certification.setText("17 yaş ve üstü");
            }else{
                // Unknown ratings fall back to the adult flag. Adult titles get the 18+ label and
                // the same warning; the rest show the raw rating with a plus, so 7 becomes 7+.
                if(title.getAdult()){
                    if(pref.getBoolean("show17Alert", true))
                        new MuDialog(this).setTitleText("Uyarı!")
                                .setMessage("Bu animede bulunan resimler ve videolar, küçük yaşlı kullanıcılar için uygunsuz olabilir. Bu animeye devam etmek için 18 yaşınızdan büyük olmalısınız. Devam ederek 18 yaşınızdan büyük olduğunuzu kabul etmiş olursunuz.").setCancelButton("Geri dön", (dialog, which) -> {
                                    finish();
                                }).setConfirmButton("Devam et", (dialog, which) -> {

                                }).setNeutralButton("Bir daha gösterme", (dialog, which) -> {
                                    pref.edit().putBoolean("show17Alert",false).apply();
                                }).show();
                    certification.setText("18 Yaş Üstü");
                }else
                    certification.setText(cert+"+");
            }
        }
        // Keeping only the text before the first dot turns a value printed as 12.0 into 12.
        titleYear.setText(("" + title.getYear()).split("\\.")[0]);
        // The rating string must parse as a float and is shown with one decimal after a star, so 7
        // is shown as 7.0.
        if (title.getRating() != null) {
            titleStars.setText(fromHtml("&#9734;&nbsp;" + String.format("%.1f", Float.parseFloat(title.getRating()))));
        } else {
            titleStars.setText("");
        }
        // Shows the release date only up to its first space, dropping any time part. Without a
        // release date, the year is shown instead.
        releaseDate.setText(fromHtml("<b>Çıkış Tarihi:</b> " + (title.getRelease_date() != null ? title.getRelease_date().split(" ")[0] : "" + title.getYear())));
        originalName.setText(fromHtml("<b>Orjinal İsim:</b> " + title.getOriginal_title()));
        runtime.setText(fromHtml("<b>Süre: </b> " + title.getRuntime() + "dk"));
        // getId trims the id the same way as the year, so an id printed as 123.0 is shown as 123.
        views.setText(title.getViews() + " Görüntülenme" + "\n\nKutsal: " + getId(title));
        try {
            TooltipCompat.setTooltipText(views, "Animenin özel kimliği: " + getId(title));
        }catch (Exception e){
            Short.log(e);
        }
        // A series that has no seasons yet keeps its label here and gets the loading text further
        // down. Every other title reads Watch Now.
        if (title.getIs_series() && (title.seasons == null || title.seasons.size() <= 0)) {

        } else
            watchNow.setText("Şimdi İzle");
        // genreChipCount and addedGenres are fields, so the limit of four chips and the duplicate check
        // span both setViews calls. The "animation" genre is never shown as a chip.
        if (title.getGenres() != null) {
            for (final Genre genre : title.getGenres()) {
                if (genreChipCount < 4 && genre.getName() != null && !genre.getName().equals("animation") && !addedGenres.contains(genre.getName())) {
                    final Chip chip = new Chip(this);
                    chip.setText(translateKeyword(genre.getDisplay_name()));
                    chip.setTextAppearance(this, R.style.MaterialComponents_Chip_Thin);
                    chip.setOnClickListener(view -> {
                        Intent intent = new Intent(this, FilterActitivty.class);
                        intent.putExtra("genres", genre.getName());
                        startActivity(intent);
                    });
                    genres.addView(chip);
                    addedGenres.add(genre.getName());
                    ++genreChipCount;
                }
            }
            // Keywords are cleared and rebuilt on every call, unlike genres, so the fetched
            // title's keywords replace the stored ones.
            keywords.removeAllViews();
            for (final Genre keyword : title.getKeywords()) {
                final Chip chip = new Chip(this);
                chip.setText(translateKeyword(keyword.getDisplay_name()));
                chip.setOnClickListener(view -> {
                    Intent i = new Intent(this, FilterActitivty.class);
                    i.putExtra("keywords", keyword.getName());
                    startActivity(i);
                });
                keywords.addView(chip);
            }

        }
        // There are three comment modes: an inline web view, a button that opens the comments in a
        // dialog, or nothing when the comments preferences mark them disabled.
        Button showComments = findViewById(R.id.showComments);
        SharedPreferences commentsPreferences = getSharedPreferences("comments", MODE_PRIVATE);
        // Here, as in the delayed task in onCreate, commentsDisabled defaults to false. onClick
        // reads the same key with a default of true.
        if(!commentsPreferences.getBoolean("commentsDisabled", false)) {
            if (pref.getBoolean("comments", true)) {
                if(webView != null) {
                    setupWebView(webView, title.getId(), false);
                    webView.setVisibility(View.VISIBLE);
                    showComments.setVisibility(View.GONE);
                }
            } else {
                if(webView != null) {
                    webView.setVisibility(View.GONE);
                    showComments.setVisibility(View.VISIBLE);

                    // Each tap builds a new dialog web view and loads the page into it with isDark
                    // set to true.
                    showComments.setOnClickListener(view -> {
                        LocalWebView dialogWebView = new LocalWebView(TitleActivity.this);
                        new MuDialog(TitleActivity.this).setTitleText("Yorumlar").setCustomView(dialogWebView).setConfirmButton("Kapat", (dialog, which) -> {

                        }).show();
                        setupWebView(dialogWebView, title.getId(), true);
                    });
                }
            }
        }else{
            // This branch uses webView without the null check made in the branches above.
            webView.setVisibility(View.GONE);
            showComments.setVisibility(View.GONE);

        }
        // The last entry in seasons is treated as the active season for the name, episode count
        // and poster. The season tap in onClick opens that same entry.
        if (title.seasons != null && title.seasons.size() > 0) {
            activeSeasonName.setVisibility(View.VISIBLE);
            activeSeasonDetails.setVisibility(View.VISIBLE);
            activeSeasonHeader.setVisibility(View.VISIBLE);
            seeAllSeasons.setVisibility(View.VISIBLE);
            active_season_image.setVisibility(View.VISIBLE);

            activeSeasonName.setText(title.seasons.get(title.seasons.size() - 1).getName());
            activeSeasonDetails.setText("Sezon " + title.seasons.get(title.seasons.size() - 1).getNumber() + " | " + title.seasons.get(title.seasons.size() - 1).getEpisode_count() + " Bölüm");
            try {
                Picasso.get().load(title.seasons.get(title.seasons.size() - 1).getPoster()).fit().transform(new RoundedCornersTransformation(10, 10)).into(active_season_image);

            } catch (Exception e) {
                Short.log(e);
            }
            // Runs any action left pending by a Watch Now tap made while the seasons were still
            // loading. By default it does nothing.
            afterLoad.run();
        } else if (title.getIs_series()) {
            // A series whose seasons have not arrived shows the loading label instead.
            watchNow.setText("Yükleniyor...");
        } else {
            activeSeasonName.setVisibility(View.GONE);
            activeSeasonDetails.setVisibility(View.GONE);
            activeSeasonHeader.setVisibility(View.GONE);
            seeAllSeasons.setVisibility(View.GONE);
            active_season_image.setVisibility(View.GONE);
        }
        description.setText(title.getDescription());
        description.setMaxLines(3);


        // Refilled in place so the adapters built in onCreate see the new items.
        creditArrayList.clear();
        creditArrayList.addAll(title.credits);
        creditAdapter.notifyDataSetChanged();
        videoArrayList.clear();
        videoArrayList.addAll(title.videos);
        // Only in the default order mode, videos are sorted by Short.getOrder against the
        // preferred video name from preferences. Collections.sort is stable, so videos with equal
        // order keep their server order.
        if("default".equals(pref.getString("orderType", "default"))){
            final String videoName = pref.getString("preferedVideoName","Sibnet");
            Collections.sort(videoArrayList, (object1, object2) -> Integer.compare(Short.getOrder(object1, videoName), Short.getOrder(object2, videoName)));
        }

        videoAdapter.notifyDataSetChanged();
        // The poster gets rounded corners (radius 10, margin 10), and the backdrop is
        // center-cropped into the app bar image. Load errors are logged.
        try {
            Picasso.get().load(title.getPoster()).fit().transform(new RoundedCornersTransformation(10, 10)).into(title_image);
            Picasso.get().load(title.getBackdrop()).fit().centerCrop().into(backdrop);
        } catch (Exception e) {
            Short.log(e);
        }


    }

    /**
     * Translates English genre and keyword names into Turkish by case-sensitive substring
     * replacement, applied in sequence to the whole string. Order matters: Vampires is replaced
     * before Vampire, or the plural would end up as Vampirs. Example: "19th century" becomes "19.
     * Yüzyıl". Text with no match comes back unchanged, and a null name throws.
     */
    private String translateKeyword(String display_name) {
        String x = display_name;
        x = x.replace("Based on manga", "Mangadan uyarlama");
        x = x.replace("Super power", "Süper güç");
        x = x.replace("Martial arts", "Dövüş sanatları");
        x = x.replace("Blood", "Kan");
        x = x.replace("Magic", "Büyü");
        x = x.replace("Game", "Oyun");
        x = x.replace("History", "Tarihi");
        x = x.replace("Sport", "Spor");
        x = x.replace("Space", "Uzay");
        x = x.replace("Slice of life", "Hayattan kesitler");
        x = x.replace("Action & Adventure", "Aksiyon & Macera");
        x = x.replace("Romance", "Romantik");
        x = x.replace("Drama", "Dram");
        x = x.replace("School", "Okul");
        x = x.replace("Crime", "Suç");
        x = x.replace("Horror", "Korku");
        x = x.replace("Action", "Aksiyon");
        x = x.replace("Adventure", "Macera");
        x = x.replace("Thriller", "Gerilim");
        x = x.replace("Science", "Bilim");
        x = x.replace("Fiction", "Kurgu");
        x = x.replace("Mystery", "Gizem");
        x = x.replace("Comedy", "Komedi");
        x = x.replace("Sci-Fi", "Bilim - Kurgu");
        x = x.replace("Based on light novel", "Hafif romandan uyarlama");
        x = x.replace("Military", "Askeri");
        x = x.replace("Other world", "Başka dünya");
        x = x.replace("Investigation", "Soruşturma");
        x = x.replace("Secret organization", "Gizli organizasyon");
        x = x.replace("Detective", "Dedektif");
        x = x.replace("Death", "Ölüm");
        x = x.replace("Fantasy", "Fantezi");
        x = x.replace("Vampires", "Vampirler");
        x = x.replace("Vampire", "Vampir");
        x = x.replace("Historical", "Tarihi");
        x = x.replace("Supernatural", "Doğaüstü");
        x = x.replace("th century", ". Yüzyıl");
        x = x.replace("Steampunk", "Buhar Makineleri");
        x = x.replace("World", "Dünya");
        x = x.replace("Monster", "Canavar");
        x = x.replace("Friendship", "Arkadaşlık");
        x = x.replace("Time skip", "Zaman atlaması");
        x = x.replace("Swordplay", "Kılıç");
        x = x.replace("Dragon", "Ejderha");
        x = x.replace("Demon", "Şeytan");
        x = x.replace("Violence", "Şiddet");

        x = x.replace("Dungeon", "Zindan");
        x = x.replace("Countryside", "Kırsal Bölge");
        x = x.replace("Daily life", "Günük yaşam");
        x = x.replace("Mythology", "Mitoloji");
        x = x.replace("Revenge", "İntikam");
        x = x.replace("Past life", "Önceki Yaşam");
        x = x.replace("Reverse", "Ters");
        return x;
    }

    /**
     * Returns the id text before its first dot, so 123.0 gives 123. If building that text throws,
     * the untrimmed text is returned.
     */
    String getId(Title title) {
        try {
            return ("" + title.getId()).split("\\.")[0];
        } catch (Exception e) {
            return "" + title.getId();
        }
    }

    /**
     * Uses the two-argument Html.fromHtml in compact mode on API 24 and later, and the older
     * single-argument form below that.
     */
    @SuppressWarnings("deprecation")
    Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        else
            result = Html.fromHtml(html);
        return result;
    }

    /**
     * Starts SeasonsActivity without extras.
     */
    private void openSeasonActivity() {
        Intent i = new Intent(this, SeasonsActivity.class);
        startActivity(i);
    }

    /**
     * Back closes, in order, an open comments popup, then one step of inline comments history.
     * Only when neither applies are both list factories destroyed and the activity finished with a
     * fade-out. The early returns skip super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (browserDialogFragment != null && browserDialogFragment.getWebView() != null) {
            browserDialogFragment.dismiss();
            browserDialogFragment = null;
            return;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }else {

            if (watchListFactory != null)
                watchListFactory.destroy();
            if (editListFactory != null)
                editListFactory.destroy();
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the intent's title id, which is 0 when the extra is absent.
        int titleId =getIntent().getIntExtra("title", 0);
        Short.renew(this,titleId,  0, 0);
    }

    /**
     * Nulling handler marks the activity as gone for the listeners and tasks that check it, and
     * the view fields are cleared too. Tasks already posted are not removed, so they still run
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        handler = null;
        titleName = null;
        titleYear  = null;
        titleStars = null;
        title_image = null;
        videoList = null;
        castList = null;
        moreList = null;
        backdrop = null;
        active_season_image = null;
        releaseDate = null;
        originalName = null;
        runtime = null;
        views = null;
        activeSeasonName = null;
        activeSeasonDetails = null;
        activeSeasonHeader = null;
        description = null;
        webView = null;
        genres = null;
        keywords = null;
        addToWatchList = null;
        addToList = null;
        seeAllSeasons = null;
        watchNow = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    /**
     * Share sends the public title link with the trimmed id, and only when both the title and its
     * id are set. Every other item, including Up, goes through onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.share) {
            if (title != null && title.getId() != null) {
                ShareCompat.IntentBuilder.from(this)
                        .setType("text/plain")
                        .setChooserTitle("Animeyi Paylaş")
                        .setText("https://anime-site.example/titles/" + ("" + title.getId()).split("\\.")[0])
                        .startChooser();
            }
        } else {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Backing lists for the related-title and video adapters. They are only changed in place and
     * are never reassigned.
     */
    ArrayList<Title> moreTitles = new ArrayList<>();
    ArrayList<Video> videoArrayList = new ArrayList<>();
    /**
     * Action run at the end of setViews when seasons are present. onClick replaces it so that the
     * seasons screen opens once they load.
     */
    Runnable afterLoad =new Runnable() {
        @Override
        public void run() {

        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.see_all_seasons:
            case R.id.watch_now:

                // Here commentsDisabled defaults to true. Unless the key is stored as false, Watch
                // Now and See All Seasons open the external watch page in a Custom Tab instead of
                // the in-app flow.
                SharedPreferences comments = getSharedPreferences("comments", MODE_PRIVATE);
                if(!comments.getBoolean("commentsDisabled", true)) {
                    // If seasons are loaded, they open directly. A series still loading defers
                    // through afterLoad and shows a toast. Otherwise the first video whose
                    // category is full is played.
                    if (title.seasons != null && title.seasons.size() > 0) {
                        openSeasonActivity();
                    } else if (title.getIs_series()) {
                        afterLoad = new Runnable() {
                            @Override
                            public void run() {
                                openSeasonActivity();
                            }
                        };
                        Toast.makeText(TitleActivity.this, "Yükleniyor...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the first match is kept, and later full videos are skipped. A video
                        // with a null category throws here.
                        Video fullVideo = null;
                        for (Video video : videoArrayList) {
                            if(fullVideo== null && video.getCategory().equals("full")){
                                fullVideo = video;
                            }
                        }

                        // CommunityActivity receives the video URL, type 1 and the video's own
                        // title id.
                        if (fullVideo != null) {
                            Intent i = new Intent(TitleActivity.this, CommunityActivity.class);

                            i.putExtra("url", fullVideo.getUrl());
                            i.putExtra("type", 1);
                            i.putExtra("title", fullVideo.getTitle_id());
                            startActivity(i);
                        } else {
                            Toast.makeText(TitleActivity.this, "Video bulunamadı.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // Opens the external watch page keyed by getTmdb_id, using the app's toolbar
                    // color for the dark scheme. Any failure is logged.
                    try {
                        CustomTabColorSchemeParams.Builder builder = new CustomTabColorSchemeParams.Builder();
                        int toolbarColor = Color.parseColor("#7b113a");
                        builder.setToolbarColor(toolbarColor);
                        CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
                        customTabsIntent.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, builder.build());
                        CustomTabsIntent customTab = customTabsIntent.build();
                        customTab.launchUrl(this, Uri.parse("https://www.themoviedb.org/tv/" +title.getTmdb_id() + "/watch"));
                    } catch (Exception e) {
                        Short.log(e);
                    }
                }


                break;
            // Opens the last season, the same one shown as active in setViews.
            case R.id.active_season_name:
            case R.id.active_season_image:
                if (title.seasons != null && title.seasons.size() > 0) {

                    Short.openSeason(this, title.id, title.seasons.get(title.seasons.size() - 1).getNumber());
                }
                break;
            // Opens a reference page about the rating system in a Custom Tab. Failures are logged.
            case R.id.cert:
                try {
                    CustomTabColorSchemeParams.Builder builder = new CustomTabColorSchemeParams.Builder();
                    int toolbarColor = Color.parseColor("#7b113a");
                    builder.setToolbarColor(toolbarColor);
                    CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
                    customTabsIntent.setToolbarColor(toolbarColor);
                    customTabsIntent.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, builder.build());
                    CustomTabsIntent customTab = customTabsIntent.build();
                    customTab.launchUrl(this, Uri.parse("https://tr.wikipedia.org/wiki/Motion_Picture_Association_of_America_film_reyting_sistemi"));
                } catch (Exception e) {
                    Short.log(e);
                }


                break;
            // The same external watch page as the Watch Now fallback, this time also setting the
            // toolbar color on the builder.
            case R.id.watch_providers:

                    try {
                        CustomTabColorSchemeParams.Builder builder = new CustomTabColorSchemeParams.Builder();
                        int toolbarColor = Color.parseColor("#7b113a");
                        builder.setToolbarColor(toolbarColor);
                        CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
                        customTabsIntent.setToolbarColor(toolbarColor);
                        customTabsIntent.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, builder.build());
                        CustomTabsIntent customTab = customTabsIntent.build();
                        customTab.launchUrl(this, Uri.parse("https://www.themoviedb.org/tv/" +title.getTmdb_id() + "/watch"));
                    } catch (Exception e) {
                        Short.log(e);
                    }



                break;
            // Without a user or the edit factory, the tap opens login instead. Otherwise it adds
            // the title when it is not in the cached watch list and removes it when it is. The
            // button stays hidden and disabled until the watch-list listener re-enables it.
            case R.id.add_to_watchlist:
                if (user == null || editListFactory == null) {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("FROM", "MAIN");
                    startActivity(i);
                    return;
                }

                if (watchlist.indexOf(title) < 0) {
                    EditListFactory.Item item = new EditListFactory.Item();
                    item.itemType = "title";
                    item.itemId = title.getId();
                    editListFactory.add(item);
                    addToWatchList.setVisibility(View.INVISIBLE);

                } else {
                    EditListFactory.Item item = new EditListFactory.Item();
                    item.itemType = "title";
                    item.itemId = title.getId();
                    editListFactory.remove(item);
                    addToWatchList.setVisibility(View.INVISIBLE);

                }
                addToWatchList.setEnabled(false);
                break;
            case R.id.add_to_list:
                try {
                    // The trimmed id must parse as an int. A parse failure is logged and no dialog
                    // opens.
                    new AddToList(this, Integer.parseInt(getId(title)),
                            updated -> Toast.makeText(TitleActivity.this, "Liste güncellendi.", Toast.LENGTH_SHORT).show()).show();
                }catch (Exception e){
                    Short.log(e);
                }
                break;
        }
    }

    /**
     * Loads the comments page for the given id into a web view and enables scripts, storage,
     * cookies, popups and image uploads. isDark adds the _gray suffix to the page name. The id is
     * trimmed at its first dot for both the url and the identifier, so id 123.0 gives identifier
     * title_123. Any exception during setup is logged.
     */
    void setupWebView(WebView disqus, Object id, boolean isDark) {
        try {
            String urlString =
                    "https://comments-host.example/disqus_comments_dark"+(isDark?"_gray":"") +".html?shortname=animecix"
                            + "&url=" + URLEncoder.encode("http://anime-site.example/titles/" + ("" + id).split("\\.")[0], "UTF-8")
                            + "&title=" + URLEncoder.encode("Yorumlar", "UTF-8")
                            + "&identifier=" + URLEncoder.encode("title_" + ("" + id).split("\\.")[0], "UTF-8");
            disqus.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // This overload also reports failed subresources; only a failed page reloads,
                    // two seconds later.
                    if (request.isForMainFrame())
                        new Handler().postDelayed(disqus::reload, 2000);
                    super.onReceivedError(view, request, error);
                }
            });

            // Popups from the page reach onCreateWindow only because multiple windows and
            // automatic window opening are enabled here.
            CookieManager.getInstance().setAcceptThirdPartyCookies(disqus, true);
            disqus.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            disqus.getSettings().setSupportMultipleWindows(true);
            disqus.getSettings().setDomStorageEnabled(true);
            disqus.getSettings().setAppCacheEnabled(true);
            CookieManager.getInstance().setAcceptCookie(true);

            disqus.setWebChromeClient(new WebChromeClient() {
                public boolean onCreateWindow(WebView view, boolean isDialog,
                                              boolean isUserGesture, Message resultMsg) {
                    // Shows the popup as a fragment over the activity content. The new window's
                    // web view is handed over by a task that checks every 100 ms until the
                    // fragment has created it.
                    FragmentManager fm = getSupportFragmentManager();
                    browserDialogFragment = new BrowserDialogFragment();

                    // Wait until the fragment's web view exists, then hand it to the new window
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Null here means the popup was closed before its view appeared, so
                            // the checking stops.
                            if (browserDialogFragment != null) {
                                if (browserDialogFragment.getWebView() != null) {
                                    AdvancedWebView newDisqus = browserDialogFragment.getWebView();
                                    newDisqus.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onCloseWindow(WebView webView) {
                                            if (browserDialogFragment != null) {
                                                browserDialogFragment.dismiss();
                                                browserDialogFragment = null;
                                            }
                                        }
                                    });

                                    // Completing the transport with the fragment's view is what
                                    // makes the page's popup load there.
                                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                                    transport.setWebView(newDisqus);
                                    resultMsg.sendToTarget();
                                } else
                                    handler.postDelayed(this, 100);
                            }
                        }
                    }, 100);

                    // Added to the back stack, so system back can also pop the fragment.
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.add(android.R.id.content, browserDialogFragment).addToBackStack(null).commit();

                    return true;
                }

                // Answers a file input on the comments page with a chooser offering image files
                // and, when possible, a camera capture. The result comes back in onActivityResult
                // under request code 1.
                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        WebChromeClient.FileChooserParams fileChooserParams) {
                    // WebView expects each callback to be answered, so a still-pending one is
                    // finished with null before it is replaced.
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                    }
                    mFilePathCallback = filePathCallback;

                    // If no camera app resolves, this block is skipped, and the intent is still
                    // offered, without an output file.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = null;
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        try {
                            photoFile = createImageFile();
                            takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                        } catch (Exception ex) {
                            // Error occurred while creating the File
                            Log.e("FILE", "Unable to create Image File", ex);
                        }

                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // Stored with a "file:" prefix so Uri.parse yields a file URI when the
                            // camera result arrives. The camera app gets a content URI for the file.
                            mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(TitleActivity.this, getPackageName() + ".fileprovider", photoFile));
                        } else {
                            takePictureIntent = null;
                        }
                    }

                    // Picker for openable images, used as the chooser's main intent; the camera
                    // goes in as an extra initial intent.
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
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                    // Request code 1 is the only code onActivityResult handles itself.
                    startActivityForResult(chooserIntent, 1);
                    return true;
                }


            });
            disqus.getSettings().setJavaScriptEnabled(true);
            disqus.getSettings().setAllowFileAccess(true);
            disqus.getSettings().setDomStorageEnabled(true);
            disqus.getSettings().setAppCacheEnabled(true);
            disqus.loadUrl(urlString);
        } catch (Exception e) {
            Short.log(e);
        }
    }

    /**
     * Creates an empty JPEG file in the public Pictures directory. createTempFile adds random
     * digits between the timestamped prefix and .jpg, so two captures in the same second still get
     * distinct names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Delivers the chooser result to the pending upload callback. Other request codes, or no
     * pending callback, go to super. A cancelled result sends null. Null data falls back to the
     * saved camera path, and otherwise the returned data URI is used. The callback is cleared
     * afterwards so the next file input can start.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1 || mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (data == null) {
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    /**
     * Static variant that needs only a Context. It loads the gray comments page with fixed
     * parameters and opens each popup in a plain Dialog holding a new web view, which dismisses
     * the dialog when the page closes its window. Exceptions are printed rather than logged
     * through Short.
     */
    static void setupDisqus(final Context context, WebView disqus) {
        try {
            String urlString = "https://comments-host.example/disqus_comments_dark_gray.html?shortname="
                    + "&url=" + URLEncoder.encode("", "UTF-8")
                    + "&title=" + URLEncoder.encode("Comments", "UTF-8")
                    + "&identifier=" + URLEncoder.encode("", "UTF-8");
            disqus.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (request.isForMainFrame())
                        new Handler().postDelayed(disqus::reload, 2000);
                    super.onReceivedError(view, request, error);
                }
            });

            CookieManager.getInstance().setAcceptThirdPartyCookies(disqus, true);
            disqus.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            disqus.getSettings().setSupportMultipleWindows(true);
            CookieManager.getInstance().setAcceptCookie(true);

            disqus.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog,
                                              boolean isUserGesture, Message resultMsg) {
                    final WebView newWebView = new WebView(context);
                    WebSettings webSettings = newWebView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    // Removing the "; wv" token makes the popup's user agent read like the regular
                    // browser's rather than a WebView's.
                    String userAgent = webSettings.getUserAgentString();
                    userAgent = userAgent.replace("; wv", "");
                    webSettings.setUserAgentString(userAgent);

                    final android.app.Dialog alertDlg = new android.app.Dialog(context);
                    alertDlg.setContentView(newWebView);
                    alertDlg.show();
                    CookieManager.getInstance().setAcceptThirdPartyCookies(newWebView, true);
                    newWebView.setWebViewClient(new WebViewClient());
                    newWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onCloseWindow(WebView view) {
                            alertDlg.dismiss();
                        }
                    });
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
            });
            disqus.getSettings().setJavaScriptEnabled(true);
            disqus.getSettings().setAppCacheEnabled(true);
            disqus.getSettings().setDomStorageEnabled(true);
            disqus.loadUrl(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies data for the popup dialog. Its close listener clears browserDialogFragment so that
     * back handling and the polling stop targeting it; the create listener and both strings are
     * null.
     */
    @Override
    public DialogData getDialogData() {
        return new DialogData() {
            @Override
            public DialogCloseListener getDialogCloseListener() {
                return new DialogCloseListener() {
                    @Override
                    public void onClose() {
                        browserDialogFragment = null;
                    }

                };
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


    /**
     * Only increased, never reset, so the cap of four counts chips from both drawings.
     */
    int genreChipCount = 0;
    /**
     * Names of the genres that already have chips, checked before adding another.
     */
    ArrayList<String> addedGenres = new ArrayList<>();

    /**
     * 0 means the next tap shows the English name; nonzero means it restores the main name.
     */
    int nameCount = 0;
}
