/*
 * Runs the home screen: it moves old watch history from preferences into the database, fetches a
 * remote status document that decides between loading the home feed, showing a congestion panel or
 * offering a browser-mode dialog, and runs a debounced search bar. Subscription state is kept in
 * the "USER" preferences ("subscribed", "subChecked", "subDays", "pDate", "orderId") and in the
 * subDays field. It is written by the purchase listener, handlePurchase, isUserHasSubscription and
 * the checkSub and putSub runnables, and shown as the title of the drawer item at index menuCount.
 * onDestroy sets handler to null, and every delayed retry checks handler first, so no retry is
 * posted after the activity is gone. onCreate also starts the notice and update runnables and asks
 * for storage permissions.
 */
package com.ellalor.animecix.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.ShareCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.BuildConfig;
import com.ellalor.animecix.R;
import com.ellalor.animecix.adapters.home.ParentAdapter;
import com.ellalor.animecix.adapters.home.SearchAdapter;
import com.ellalor.animecix.custom.CustomFragmentFactory;
import com.ellalor.animecix.custom.MuDialog;
import com.ellalor.animecix.custom.VoidListener;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.dialogs.NoticeDialogFragment;
import com.ellalor.animecix.factories.HomeFactory;
import com.ellalor.animecix.factories.SearchFactory;
import com.ellalor.animecix.listeners.DialogCloseListener;
import com.ellalor.animecix.listeners.DialogCreateListener;
import com.ellalor.animecix.listeners.DialogData;
import com.ellalor.animecix.listeners.DialogDataListener;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.Notice;
import com.ellalor.animecix.models.SearchItem;
import com.ellalor.animecix.models.Status;
import com.ellalor.animecix.models.Subscription;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.Update;
import com.ellalor.animecix.models.User;
import com.ellalor.animecix.models.home.Homable;
import com.ellalor.animecix.views.CongestionView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.json.JSONObject;

import static com.ellalor.animecix.Short.GetUrl;
import static com.ellalor.animecix.Short.log;

/**
 * Home activity and drawer menu handler; as DialogDataListener it hands the current notice data to
 * whatever calls getDialogData.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DialogDataListener {

    /**
     * Stays null if the lookup throws; the menu opener, onBackPressed and onNavigationItemSelected
     * all check it before use.
     */
    private DrawerLayout drawerLayout;
    /**
     * Visible only while search results are on screen; the search callback shows it and
     * clearRecycle hides it again.
     */
    private ImageButton closeSearches;
    private EditText searchEditText;
    /**
     * Backing list for searchAdapter; the search callback replaces its contents and clearRecycle
     * empties it, so a non-empty list means results are showing.
     */
    private ArrayList<SearchItem> searchItems;
    private SearchAdapter searchAdapter;
    private ProgressBar searchProgress;
    /**
     * Latest text in the search box, written on every change and read by the countdown timer when
     * it fires.
     */
    private String searchQuery;
    /**
     * Shared with ParentAdapter, so the home callback clears and refills this same list instead of
     * replacing it, letting notifyDataSetChanged see the new rows.
     */
    private ArrayList<Homable> homables = new ArrayList<>();
    private HomeFactory homeFactory;
    private SearchFactory searchFactory;
    /**
     * Set by the notice runnable just before it adds the notice fragment, and returned by
     * getDialogData; null until a notice is shown.
     */
    private DialogData dialogData;
    /**
     * Becomes true only after the status-driven "up" request succeeds; onDestroy then sends the
     * matching "down" request once and resets the flag.
     */
    private boolean down;
    /**
     * Parsed from the "User" preference in onCreate; null means signed out, and the drawer, lists,
     * subscription and logout branches all switch on it.
     */
    User user;
    /**
     * Days of subscription left, shown in the subscription dialog; purchase handling,
     * isUserHasSubscription and checkSub each recompute it from purchase or end times.
     */
    private long subDays = 0;
    private BillingClient billingClient;
    /**
     * Null when opening the database throws, in which case the history migration is skipped and
     * the old preferences are left untouched.
     */
    AppDatabase db = null;
    /**
     * Fallback invite address, replaced by the status document's value when that value is
     * non-null.
     */
    String discord_url = "https://discord.com/invite/example-invite";
    /**
     * Index of the drawer item whose title shows subscription state; it starts at 5 and becomes 4
     * when the status document disables comments and the smaller menu is inflated.
     */
    int menuCount = 5;
    /**
     * Set only by the congestion panel's subscribe button; after a purchase is acknowledged the
     * activity restarts itself so the home feed can load.
     */
    private boolean restartAfterSub;
    /**
     * Receives results of launchBillingFlow. On OK each purchase marks the user subscribed for 30
     * days and is passed to handlePurchase with its own order id; an already-owned item is stored
     * with 29 days and is not acknowledged; cancel and any other code only show a toast.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                ((NavigationView) findViewById(R.id.navView)).getMenu().getItem(menuCount).setTitle("Premium Üyesin ❤");

                // Uses a fresh editor per purchase; the flag and day count are applied before
                // handlePurchase runs, so its own editor starts from the subscribed state.
                SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                editor.putBoolean("subscribed", true);
                editor.putLong("subDays", 30);

                subDays = 30;

                editor.apply();
                // Passing the purchase's own order id makes the id check in handlePurchase pass,
                // so every purchase from this listener reaches the acknowledge step.
                handlePurchase(purchase, purchase.getOrderId());
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, "Abonelik kullanıcı tarafından iptal edildi.", Toast.LENGTH_SHORT).show();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            ((NavigationView) findViewById(R.id.navView)).getMenu().getItem(menuCount).setTitle("Premium Üyesin ❤");

            SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
            editor.putBoolean("subscribed", true);
            // Stores 29 remaining days here, where a new purchase stores 30.
            editor.putLong("subDays", 29);
            editor.apply();
            Toast.makeText(this, "Aboneliğiniz tekrar aktif!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "İşlem sırasında bir hata oluştu.", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it,
     * so any permission result is handled the same way.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Default storage permissions; getPermission swaps READ_EXTERNAL_STORAGE for
     * MANAGE_EXTERNAL_STORAGE on Android 11 and above.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Startup order matters: the database must be opened before the history migration,
     * billingClient must exist before isUserHasSubscription, and homeFactory must exist before the
     * status request can call homeFactory.get().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Asks for storage permissions before anything else so the system prompt appears while the
        // rest of the screen is still being built.
        getPermission();

        try {
            // Any failure is only logged, leaving db null; the migration below and later database
            // users have to cope with that.
            db = App.database(getApplicationContext(), AppDatabase.class, "history-4");
        } catch (Exception e) {
            log(e);
        }

        SharedPreferences userPreferences = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);
        // Saved user as JSON; its absence is treated as signed out.
        String userJson = userPreferences.getString("User", null);

        if (userJson != null) {
            user = new Gson().fromJson(userJson, User.class);
        } else {
            // A signed-out start resets "subscribed" to false, so the congestion check and drawer
            // title do not reuse a subscription from an earlier account.
            SharedPreferences.Editor editor = userPreferences.edit();
            editor.putBoolean("subscribed", false);
            editor.apply();
        }

        // Move the legacy history stored in preferences into the database
        try {
            Gson gson = new Gson();
            SharedPreferences sharedPreferences = getSharedPreferences("EPISODE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // The "[]" default yields an empty array when no legacy history exists, so nothing is
            // inserted and no preferences are cleared.
            Title[] historyItems = gson.fromJson(sharedPreferences.getString("historyJson", "[]"), Title[].class);
            ArrayList<Episode> episodes = new ArrayList<>();

            // Position counter stored as orderVal, so the three oldest entries get 0, 1 and 2 in
            // their original array order.
            int order = 0;
            for (Title title : historyItems) {
                Episode episode = new Episode();
                episode.setName(title.getName());
                episode.setPoster(title.getPoster());
                // parseInt throws on a missing or non-numeric field; the catch below then abandons
                // the whole migration, and because the preferences were not cleared it is tried
                // again on the next launch.
                episode.setSeasonNumber(Integer.parseInt(title.season_number));
                episode.setTitleId(Integer.parseInt(title.title_id));
                episode.setEpisodeNumber(Integer.parseInt(title.episode_number));
                episode.orderVal = order;
                episode.setId(Integer.parseInt(title.getStringId()));
                episode.setType("episode");
                episodes.add(episode);
                order++;
            }

            // Clears the old stores only after insertAll returns, so a failed insert leaves the
            // legacy data in place for a later retry.
            if (episodes.size() > 0 && db != null) {
                db.historyDao().insertAll(episodes);
                editor.clear();
                editor.apply();

                // The "FR", "TITLE" and "TEMPLATE" stores are wiped together with "EPISODE"; the
                // status callback later writes a fresh "up_video" value into "FR".
                editor = getSharedPreferences("FR", MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();

                editor = getSharedPreferences("TITLE", MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();

                editor = getSharedPreferences("TEMPLATE", MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();

                Toast.makeText(this, "Geçmiş yenilendi.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            log(e);
        }

        // Pending purchases must be enabled for this billing library version; the listener set
        // here receives every launchBillingFlow result from this activity.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Runs right after the client is built, because the method returns immediately when
        // billingClient is null.
        isUserHasSubscription();

        // The adapter holds the homables list itself, so the home callback only needs to refill
        // that list and notify.
        ParentAdapter parentAdapter = new ParentAdapter(this, homables);
        RecyclerView recyclerView = findViewById(R.id.homeList);
        recyclerView.setAdapter(parentAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        View rootView = null;

        try {
            // A failed lookup leaves rootView null, which is then passed to HomeFactory unchanged.
            rootView = findViewById(android.R.id.content);
        } catch (Exception e) {
            log(e);
        }

        // Called when a home load finishes; a null result leaves the current rows as they are.
        homeFactory = new HomeFactory(this, rootView, new HomeFactory.Listener() {
            @Override
            public void onFinish(ArrayList<Homable> homables) {
                if (homables != null) {
                    MainActivity.this.homables.clear();
                    // Shuffles only the first section's items, so that one row comes out in a
                    // different order on each load while the other sections keep theirs.
                    Collections.shuffle(homables.get(0).getItems());
                    MainActivity.this.homables.addAll(homables);
                    parentAdapter.notifyDataSetChanged();
                }

                // With no signed-in user, each finished home load sets "subscribed" to true in the
                // USER preferences.
                if (user == null) {
                    SharedPreferences.Editor editor = userPreferences.edit();
                    editor.putBoolean("subscribed", true);
                    editor.apply();
                }
            }
        });

        // The status document decides what happens next: the maintenance dialog, the congestion
        // panel, or a normal home load.
        GetUrl(this,
                "https://media-portal.example/app_status-16.json",
                new VoidListener() {
                    @Override
                    public void onFinish(String result) {
                        try {
                            Status status = new Gson().fromJson(result, Status.class);

                            // Keeps the default invite when the document has no discord_url.
                            discord_url = status.discord_url != null
                                    ? status.discord_url
                                    : "https://discord.com/invite/example-invite";

                            // Flags stored in the "comments" preferences; they are only written
                            // here and are applied together at the end of this block.
                            SharedPreferences.Editor sp = getSharedPreferences("comments", MODE_PRIVATE).edit();
                            sp.putString("a_d", status.a_d);
                            sp.putBoolean("commentsDisabled", status.commentsDisabled);
                            sp.putBoolean("useDirect", status.useDirect);
                            sp.putString("ua", status.ua);
                            // With comments disabled the drawer is rebuilt from main_menu_new, and
                            // menuCount becomes 4 so later retitling uses index 4 of the new menu.
                            if (status.commentsDisabled) {
                                menuCount = 4;
                                NavigationView navigationView = findViewById(R.id.navView);
                                navigationView.getMenu().clear();
                                navigationView.inflateMenu(R.menu.main_menu_new);
                            }
                            sp.putBoolean("a_d_d", status.a_d_d);

                            sp.putBoolean("up_video", status.up);
                            sp.apply();

                            // Checked in priority order: closed with maintenance shows message 0,
                            // closed alone shows message 1, and only an open service compares
                            // load; for example closed=true, maintenance=false calls
                            // askBrowserMode(1).
                            if (status.closed && status.maintenance) {
                                askBrowserMode(0);
                            } else if (status.closed) {
                                askBrowserMode(1);
                            } else if (status.current > status.max) {
                                SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
                                if (sharedPreferences.getBoolean("subscribed", false)) {
                                    homeFactory.get();
                                } else {
                                    // Non-subscribers see the congestion panel instead of the
                                    // feed, with ways out to downloads or to a subscription.
                                    CongestionView congestion = findViewById(R.id.congestion);
                                    congestion.setVisibility(View.VISIBLE);
                                    congestion.setListener(new CongestionView.Listener() {
                                        @Override
                                        public void onDownloads() {
                                            Intent intent = new Intent(MainActivity.this, DownloadsActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onSubscribtion() {
                                            // showFlow lets the billing flow launch only once per
                                            // request, and restartAfterSub makes handlePurchase
                                            // restart the activity after acknowledging the
                                            // purchase.
                                            showFlow = true;
                                            restartAfterSub = true;
                                            // Billing calls only work after startConnection
                                            // reports OK, so the product query is made from inside
                                            // this callback.
                                            billingClient.startConnection(new BillingClientStateListener() {
                                                @Override
                                                public void onBillingSetupFinished(BillingResult billingResult) {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        List<String> skuList = new ArrayList<>();
                                                        // The single subscription product id queried in
                                                        // every billing flow in this class.
                                                        skuList.add("animecix_premium_1");

                                                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                                        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                                                        // The first product returned is the one offered;
                                                        // showFlow is reset after the first result so a
                                                        // second callback cannot open another purchase
                                                        // screen.
                                                        billingClient.querySkuDetailsAsync(params.build(), (billingResult1, skuDetailsList) -> {
                                                            if (skuDetailsList != null && skuDetailsList.size() != 0) {
                                                                if (showFlow) {
                                                                    BillingFlowParams billingFlowParams = BillingFlowParams
                                                                            .newBuilder()
                                                                            .setSkuDetails(skuDetailsList.get(0))
                                                                            .build();

                                                                    billingClient.launchBillingFlow(MainActivity.this, billingFlowParams).getResponseCode();
                                                                } else {
                                                                    // Logs the outer setup result's debug message, since
                                                                    // this callback has no purchase result of its own.
                                                                    Log.e("SUB", billingResult.getDebugMessage());
                                                                }
                                                                showFlow = false;
                                                            } else {
                                                                Toast.makeText(MainActivity.this, "Bir hata oluştu.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    } else {
                                                        Log.e("SUB", billingResult.getDebugMessage());
                                                    }
                                                }

                                                @Override
                                                public void onBillingServiceDisconnected() {
                                                    // A dropped connection is only reported; the user
                                                    // must tap the button again to retry.
                                                    Toast.makeText(MainActivity.this, "Bağlantı başarısız.", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });
                                }
                            } else {
                                // Normal path: service open and not congested, so the home feed
                                // loads at once.
                                homeFactory.get();

                                // When the document asks for it, a "up" request is sent; only its
                                // success sets down, so onDestroy never sends an unmatched "down".
                                if (status.up) {
                                    GetUrl(MainActivity.this, "https://media-portal.example/app_up.php", new VoidListener() {
                                        @Override
                                        public void onFinish(String result) {
                                            super.onFinish(result);
                                            down = true;
                                        }

                                        @Override
                                        public void onError(VolleyError volleyError) {
                                            log(volleyError);
                                        }
                                    });
                                }

                                // Stores the status document's upvideo flag in the "FR"
                                // preferences, alongside the up_video value already written to
                                // "comments".
                                SharedPreferences.Editor editor = getSharedPreferences("FR", MODE_PRIVATE).edit();
                                editor.putBoolean("up_video", status.upvideo);
                                editor.apply();
                            }
                        } catch (Exception e) {
                            // A malformed or partial status document still loads the home feed
                            // rather than leaving the screen empty.
                            log(e);
                            homeFactory.get();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        log(volleyError);

                        try {
                            // No network response at all (for example no connection or a timeout)
                            // still tries the home feed, while an HTTP error response from the
                            // server shows the maintenance dialog.
                            if (volleyError.networkResponse == null) {
                                homeFactory.get();
                            } else {
                                askBrowserMode(0);
                            }
                        } catch (Exception e) {
                            log(e);
                        }
                    }
                });

        try {
            drawerLayout = findViewById(R.id.drawerLayout);
        } catch (Exception e) {
            log(e);
        }

        View searchBar = findViewById(R.id.search_bar);
        ImageButton menuOpener = searchBar.findViewById(R.id.search_menu);
        // The opener assumes drawerLayout is set; it is hidden just below when the lookup failed,
        // so it cannot be tapped while null.
        menuOpener.setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        if (drawerLayout == null) {
            menuOpener.setVisibility(View.GONE);
        }

        NavigationView navigationView = findViewById(R.id.navView);

        closeSearches = searchBar.findViewById(R.id.closeSearches);
        // The close button clears the results, the text and the search bar's pinned state in one
        // step.
        closeSearches.setOnClickListener(view -> clearRecycle());

        searchEditText = searchBar.findViewById(R.id.searchEditText);
        searchItems = new ArrayList<>();
        RecyclerView searchRecycle = findViewById(R.id.searchRecylerView);
        searchRecycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        searchProgress = searchBar.findViewById(R.id.searchProgressBar);
        // INVISIBLE rather than GONE keeps the progress bar's space in the bar until the first
        // search finishes.
        searchProgress.setVisibility(View.INVISIBLE);

        // Each result set gets a new SearchAdapter bound to the shared searchItems list, so
        // clearRecycle can later notify that same adapter.
        searchFactory = new SearchFactory(this, new SearchFactory.Listener() {
            @Override
            public void onFinish(SearchFactory.Model model) {
                searchItems.clear();
                searchItems.addAll(model.results);

                searchAdapter = new SearchAdapter(MainActivity.this, searchItems);
                searchRecycle.setAdapter(searchAdapter);

                searchProgress.setVisibility(View.GONE);
                closeSearches.setVisibility(View.VISIBLE);

                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) searchBar.getLayoutParams();
                // Zero scroll flags pin the search bar while results are shown; clearRecycle
                // restores scrolling behaviour.
                params.setScrollFlags(0);
            }
        });

        // One-shot one-second debounce: every text change cancels and restarts it, so typing five
        // letters quickly sends a single search about 1000 ms after the last key.
        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // An empty or cleared box sends no search, so deleting all text leaves the
                // previous results on screen.
                if (searchQuery != null && !searchQuery.isEmpty()) {
                    searchProgress.setVisibility(View.VISIBLE);
                    closeSearches.setVisibility(View.GONE);
                    searchFactory.get(searchQuery);
                }
            }
        };

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancel before start so that only the timer started by the latest keystroke can
                // fire.
                countDownTimer.cancel();
                countDownTimer.start();

                searchQuery = searchEditText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);

            View headerLayout = navigationView.getHeaderView(0);
            ImageView headerBackground = headerLayout.findViewById(R.id.header_background);
            TextView profileName = headerLayout.findViewById(R.id.userName);
            ImageView profileImage = headerLayout.findViewById(R.id.userImage);

            // Signed in: drawer item 1 becomes the logout entry, and the header shows the user's
            // name and avatar.
            if (user != null) {
                Menu menu = navigationView.getMenu();
                menu.getItem(1).setTitle("Çıkış Yap");
                profileName.setText(user.getDisplayName());

                try {
                    if (user.getAvatar() != null) {
                        // Avatars stored as relative "storage" paths get the site's base address
                        // prefixed, so Picasso receives a full address; other values are loaded
                        // unchanged.
                        if (user.getAvatar().startsWith("storage")) {
                            user.setAvatar("https://media-portal.example/" + user.getAvatar());
                        }
                    }

                    Picasso.get()
                            .load(user.getAvatar())
                            .fit()
                            .transform(new RoundedCornersTransformation(10, 10))
                            .into(profileImage);
                } catch (Exception e) {
                    log(e);
                }

                // Trusts the stored flag for the drawer title and day count at startup;
                // isUserHasSubscription may overwrite both once billing answers.
                if (userPreferences.getBoolean("subscribed", false)) {
                    menu.getItem(menuCount).setTitle("Premium Üyesin ❤");

                    subDays = userPreferences.getLong("subDays", 0);
                }
            }

            try {
                // The header background is loaded for every user, signed in or not.
                Picasso.get()
                        .load("https://media-portal.example/random.png")
                        .fit()
                        .into(headerBackground);
            } catch (Exception e) {
                log(e);
            }
        }

        // Both runnables make a single request now and reschedule themselves only on a parse
        // failure.
        notice.run();
        update.run();

        try {
            // Ad SDK setup; a failure here is only logged and does not stop the screen.
            MobileAds.initialize(this, initializationStatus -> {
            });
        } catch (Exception e) {
            log(e);
        }
    }

    /**
     * type selects the message: 0 and 2 are the maintenance text, 1 the congestion-closed text;
     * any other value throws ArrayIndexOutOfBoundsException. Every button leaves this activity,
     * and the dialog cannot be dismissed without choosing.
     */
    private void askBrowserMode(int type) {
        String[] messages = {
                "AnimeciX şu anda bakımda.",
                "Uygulama yoğunluk nedeniyle şu anda kapalı.",
                "AnimeciX şu anda bakımda."
        };

        MuDialog muDialog = new MuDialog(this);
        muDialog.setTitleText("Şu anda Kapalıyız")
                .setMessage(messages[type] + "\n\nTarayıcı modunda devam etmek ister misiniz?")
                .setConfirmButton("Tekrar Dene", (dialogInterface, i) -> {
                    // Retry restarts this activity, so the status document is fetched again from
                    // scratch.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                })
                .setNeutralButton("İndirilenler", (dialogInterface, i) -> {
                    startActivity(new Intent(this, DownloadsActivity.class));
                    finish();
                })
                .setCancelButton("Devam Et", (dialogInterface, i) -> {
                    startActivity(new Intent(this, BrowserActivity.class));
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Acknowledges a completed subscription purchase. orderId acts as a filter: null lets any
     * purchase through, otherwise only the purchase with that order id is handled; pending or
     * already acknowledged purchases only have their order id stored.
     */
    void handlePurchase(Purchase purchase, String orderId) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        if (orderId != null && !orderId.equals(purchase.getOrderId())) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The id is stored before the state check, so a pending purchase's id also becomes the
        // filter used by later isUserHasSubscription calls.
        editor.putString("orderId", purchase.getOrderId());
        editor.apply();

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // Runs when the acknowledgement returns. Days left are counted from purchase time
                // plus 30 days: a purchase made 10 days and 3 hours ago gives 19 days 21 hours,
                // which TimeUnit truncates to 19.
                AcknowledgePurchaseResponseListener ackPurchase = (AcknowledgePurchaseResponseListener) billingResult -> {
                    Toast.makeText(this, "Destek olduğun için teşekkürler.", Toast.LENGTH_SHORT).show();
                    // Reuses the outer editor; its earlier order id was already applied, so this
                    // apply adds "subChecked", "pDate" and "subDays".
                    editor.putBoolean("subChecked", true);
                    editor.putLong("pDate", purchase.getPurchaseTime());
                    long purchaseTime = purchase.getPurchaseTime() + (30 * 24 * 60 * 60 * 1000L);
                    long now = new Date().getTime();
                    subDays = TimeUnit.DAYS.convert(purchaseTime - now, TimeUnit.MILLISECONDS);
                    editor.putLong("subDays", subDays);
                    editor.apply();

                    // Only the congestion panel's subscribe path restarts, so the new status check
                    // can let the now-subscribed user through to the feed.
                    if (restartAfterSub) {
                        startActivity(getIntent());
                        finish();
                    }
                };

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
            }
        }
    }

    /**
     * Confirms subscription state with the store and updates preferences, subDays and the drawer
     * title. It skips the store entirely when the user is already known to be unsubscribed
     * ("subscribed" false and "subChecked" true); the subscription menu item resets "subChecked"
     * to force a new check.
     */
    private void isUserHasSubscription() {
        if (billingClient == null) {
            return;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("subscribed", false) && sharedPreferences.getBoolean("subChecked", false)) {
            return;
        }

        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // One editor shared by every branch of the delayed check; each branch applies it
                // itself.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (handler != null) {
                    // Waits 5 seconds before the first check and keeps re-posting every 5 seconds
                    // until the client reports ready.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                if (billingClient.isReady()) {
                                    long date = new Date().getTime();
                                    long pDate = sharedPreferences.getLong("pDate", 0);
                                    // End of the stored 30-day period; with the reset pDate of 0
                                    // this is 30 days after the epoch, so the store is always
                                    // queried.
                                    long diff = pDate + (30 * 24 * 60 * 60 * 1000L);

                                    // Past the stored period (or pDate unset), the store is asked
                                    // for current purchases; inside the period the days are
                                    // computed locally.
                                    if (new Date(date).after(new Date(diff))) {
                                        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (billingResult1, list) -> {
                                            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                                            List<Purchase> purchasesList = result.getPurchasesList();
                                            try {
                                                Log.d("billingprocess", "purchasesResult.getPurchasesList() size:" + (purchasesList == null ? 0 : purchasesList.size()));
                                                // A response code of 0 is BillingResponseCode.OK;
                                                // requireNonNull turns a null list into an exception
                                                // that the catch below only logs.
                                                if (result.getResponseCode() == 0 && !Objects.requireNonNull(purchasesList).isEmpty()) {
                                                    // Starting 30 days after the first purchase, the end
                                                    // is advanced in 30-day steps until it reaches the
                                                    // future: a purchase 70 days ago gives -40, then
                                                    // -10, then +20 days, so subDays becomes 20.
                                                    long purchaseTime = purchasesList.get(0).getPurchaseTime() + (30 * 24 * 60 * 60 * 1000L);
                                                    // Advance to the end of the current 30-day period
                                                    while (true) {
                                                        if (purchaseTime - date < 0) {
                                                            purchaseTime += 30 * 24 * 60 * 60 * 1000L;
                                                            continue;
                                                        }

                                                        break;
                                                    }

                                                    subDays = TimeUnit.DAYS.convert(purchaseTime - date, TimeUnit.MILLISECONDS);
                                                    editor.putLong("pDate", purchasesList.get(0).getPurchaseTime());
                                                    editor.apply();

                                                    ((NavigationView) findViewById(R.id.navView)).getMenu().getItem(menuCount).setTitle("Premium Üyesin ❤");
                                                    editor.putBoolean("subscribed", true);
                                                    editor.putBoolean("subChecked", true);
                                                    editor.putLong("subDays", subDays);
                                                    editor.putLong("pDate", pDate);
                                                    if (result.getPurchasesList() != null && !result.getPurchasesList().isEmpty()) {
                                                        for (Purchase purchase : result.getPurchasesList()) {
                                                            if (!purchase.isAcknowledged()) {
                                                                // Only unacknowledged purchases are passed on,
                                                                // filtered by the stored order id so a different
                                                                // order in the list is skipped.
                                                                handlePurchase(purchase, sharedPreferences.getString("orderId", null));
                                                            }
                                                        }
                                                    }

                                                    editor.apply();
                                                } else {
                                                    // No active purchase: the user is marked
                                                    // unsubscribed and checked, so later calls return
                                                    // early until the subscription menu item resets
                                                    // "subChecked".
                                                    Menu menu = ((NavigationView) findViewById(R.id.navView)).getMenu();

                                                    editor.putBoolean("subscribed", false);
                                                    editor.putBoolean("subChecked", true);
                                                    editor.putLong("subDays", 0);
                                                    editor.putLong("pDate", 0);
                                                    editor.apply();

                                                    menu.getItem(menuCount).setTitle("Reklamları Kaldır");
                                                }
                                            } catch (Exception e) {
                                                log(e);
                                            }
                                        });
                                    } else {
                                        // Inside the period the days left come from pDate: a
                                        // purchase 15 days ago leaves 15 days.
                                        subDays = TimeUnit.DAYS.convert(diff - date, TimeUnit.MILLISECONDS);

                                        // The store is re-queried only when the day count is a
                                        // multiple of 5: 15 or 10 triggers a query, 14 does not.
                                        if (subDays % 5 == 0) {
                                            // "subs" is the same value as
                                            // BillingClient.SkuType.SUBS used in the branch above.
                                            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("subs");
                                            List<Purchase> purchases = purchasesResult.getPurchasesList();
                                            Log.d("billingprocess", "purchasesResult.getPurchasesList() size:" + (purchases == null ? 0 : purchases.size()));
                                            if (purchasesResult.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
                                                // Same 30-day advance as the branch above, so a
                                                // renewed subscription yields the days left in its
                                                // current period.
                                                long purchaseTime = purchases.get(0).getPurchaseTime() + (30 * 24 * 60 * 60 * 1000L);
                                                // Advance to the end of the current 30-day period
                                                while (true) {
                                                    if (purchaseTime - date < 0) {
                                                        purchaseTime += 30 * 24 * 60 * 60 * 1000L;
                                                        continue;
                                                    }

                                                    break;
                                                }

                                                subDays = TimeUnit.DAYS.convert(purchaseTime - date, TimeUnit.MILLISECONDS);
                                                ((NavigationView) findViewById(R.id.navView)).getMenu().getItem(menuCount).setTitle("Premium Üyesin ❤");
                                                editor.putBoolean("subscribed", true);
                                                editor.putLong("subDays", subDays);
                                                editor.putLong("pDate", purchases.get(0).getPurchaseTime());
                                                if (purchasesResult.getPurchasesList() != null && !purchasesResult.getPurchasesList().isEmpty()) {
                                                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                                                        if (!purchase.isAcknowledged()) {
                                                            handlePurchase(purchase, sharedPreferences.getString("orderId", null));
                                                        }
                                                    }
                                                }
                                                editor.apply();
                                            } else {
                                                // The store reports no purchases even though the
                                                // stored period is still running, so the local state
                                                // is cleared and the drawer shows the non-subscriber
                                                // title.
                                                Menu menu = ((NavigationView) findViewById(R.id.navView)).getMenu();

                                                editor.putBoolean("subscribed", false);
                                                editor.putLong("subDays", 0);
                                                editor.putLong("pDate", 0);
                                                editor.apply();

                                                menu.getItem(menuCount).setTitle("Reklamları Kaldır");
                                            }
                                        }
                                    }
                                } else {
                                    // Client not ready yet: the same runnable retries in 5 seconds
                                    // while the handler still exists.
                                    handler.postDelayed(this, 5000);
                                }
                            }
                        }
                    }, 5000);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("billingprocess", "onBillingServiceDisconnected");
            }
        };

        // The listener above only runs after this connection attempt finishes.
        billingClient.startConnection(billingClientStateListener);
    }

    @Override
    protected void onDestroy() {
        // Sends the "down" request only when an "up" request succeeded earlier.
        if (down) {
            GetUrl(MainActivity.this, "https://media-portal.example/app_down.php", new VoidListener() {});
            down = false;
        }

        super.onDestroy();
        // Clearing the handler makes every pending retry and JavaScript callback see null and do
        // nothing.
        handler = null;

        if (searchFactory != null) {
            searchFactory.destroy();
        }

        if (homeFactory != null) {
            homeFactory.destroy();
        }
    }

    /**
     * Works because searchAdapter is always created before searchItems first gets items, so a
     * non-empty list implies a non-null adapter.
     */
    void clearRecycle() {
        if (searchItems != null && searchItems.size() > 0) {
            searchItems.clear();
            searchAdapter.notifyDataSetChanged();
        }

        closeSearches.setVisibility(View.GONE);
        searchProgress.setVisibility(View.INVISIBLE);
        searchEditText.setText("");
        searchEditText.clearFocus();

        View searchBar = findViewById(R.id.search_bar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) searchBar.getLayoutParams();
        // Restores scroll-away and enter-always so the search bar hides on scroll again once
        // results are gone.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        // Back closes the open drawer first, then clears visible search results, and only then
        // finishes with a fade.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (searchItems != null && searchItems.size() > 0) {
            clearRecycle();
        } else {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    /**
     * Opens a link in a Custom Tab with a fixed toolbar colour for the dark scheme; a missing
     * browser or bad colour string is only logged.
     */
    public void launchBrowser(String link) {
        try {
            CustomTabColorSchemeParams.Builder customTabColorSchemeParams = new CustomTabColorSchemeParams.Builder();
            customTabColorSchemeParams.setToolbarColor(Color.parseColor("#7b113a"));
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, customTabColorSchemeParams.build());
            builder.build().launchUrl(this, Uri.parse(link));
        } catch (Exception e) {
            log(e);
        }
    }

    /**
     * Refreshes the profile only when the account-settings item set "updateUserProfile"; the flag
     * is cleared only after a successful parse, so a failed refresh runs again on the next resume.
     */
    @Override
    protected void onResume() {
        SharedPreferences preferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
        if (user != null && preferences.getBoolean("updateUserProfile", false)) {
            GetUrl(this, "https://media-portal.example/get_user_profile.php?id=" + user.getId(), new VoidListener() {
                @Override
                public void onFinish(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        String firstName = jsonObject.getString("first_name");
                        String lastName = jsonObject.getString("last_name");

                        // org.json returns the text "null" for a JSON null, so both names are
                        // turned into empty strings before use.
                        if (firstName.equals("null")) {
                            firstName = "";
                        }

                        if (lastName.equals("null")) {
                            lastName = "";
                        }

                        String avatar = jsonObject.getString("avatar");

                        user.setFirstName(firstName);
                        user.setLastName(lastName);
                        user.setAvatar(avatar);

                        SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                        // The updated user replaces the saved JSON, so the next onCreate shows the
                        // new name and avatar.
                        editor.putString("User", new Gson().toJson(user));
                        editor.apply();

                        preferences.edit().putBoolean("updateUserProfile", false).apply();

                        NavigationView navigationView = findViewById(R.id.navView);
                        View headerLayout = navigationView.getHeaderView(0);
                        TextView profileName = headerLayout.findViewById(R.id.userName);
                        ImageView profileImage = headerLayout.findViewById(R.id.userImage);

                        profileName.setText(firstName + " " + lastName);
                        // Only absolute avatars are loaded here; relative paths wait for the
                        // prefixing done in onCreate on the next start.
                        if (avatar.startsWith("http")) {
                            Picasso.get()
                                    .load(user.getAvatar())
                                    .fit()
                                    .transform(new RoundedCornersTransformation(10, 10))
                                    .into(profileImage);
                        }

                        Toast.makeText(MainActivity.this, "Profiliniz güncellendi.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        log(e);
                    }
                }
            });
        }

        super.onResume();
    }

    /**
     * Handles drawer taps; every branch ends by closing the drawer when it exists, and the method
     * always returns true so the item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.discord: {
                // Uses the status-supplied invite when present, otherwise the default.
                launchBrowser(discord_url == null ? "https://discord.com/invite/example-invite" : discord_url);
                break;
            }
            case R.id.shareApp: {
                // Shares this app's store page through the system chooser.
                ShareCompat.IntentBuilder.from(this)
                        .setType("text/plain")
                        .setChooserTitle("AnimeciX'i Paylaşın")
                        .setText("https://play.google.com/store/apps/details?id=" + getPackageName())
                        .startChooser();
                break;
            }
            // Signed in: asks before logging out. Signed out: opens the login screen and finishes
            // this one.
            case R.id.login: {
                if (user != null) {
                    MuDialog muDialog = new MuDialog(this);
                    muDialog.setTitleText("Emin misiniz?")
                            .setMessage("Hesabınızdan çıkış yapmak istediğinizden emin misiniz?")
                            .setConfirmButton("Çıkış Yap", (dialogInterface, i) -> {
                                // The push topic is named after the user id, so logging out stops
                                // that user's notifications on this device; the completion result
                                // is not checked.
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("" + user.getId())
                                        .addOnCompleteListener(task -> {
                                        });

                                SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                                editor.putString("User", null);
                                editor.apply();

                                user = null;

                                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestEmail()
                                        .build();
                                GoogleSignIn.getClient(this, gso).signOut();

                                Toast.makeText(this, "Çıkış Başarılı", Toast.LENGTH_SHORT).show();

                                // Starts a new home screen, so onCreate runs again with no saved
                                // user.
                                Intent intent = new Intent(this, MainActivity.class);
                                Bundle animationBundle = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                intent.putExtra("FROM", "MAIN");
                                startActivity(intent, animationBundle);
                                finish();
                            })
                            .setCancelButton("İptal", (dialogInterface, i) -> {
                            })
                            .show();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    Bundle animationBundle = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    intent.putExtra("FROM", "MAIN");
                    startActivity(intent, animationBundle);
                    finish();
                }
                break;
            }
            // Option 0 sets "updateUserProfile" before opening the account page, so onResume
            // reloads the profile when the user comes back.
            case R.id.account_settings: {
                String[] items = new String[]{"AnimeciX Hesabını Düzenle", "Disqus (Yorum) Hesabını Düzenle"};
                new MuDialog(this)
                        .setTitleText("Hesap Seçenekleri")
                        .setItems(items, (dialogInterface, i) -> {
                            if (i == 0) {
                                SharedPreferences preferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
                                preferences.edit().putBoolean("updateUserProfile", true).apply();

                                // The email is URI-encoded before being appended; signed-out users
                                // get the page without it.
                                launchBrowser("https://media-portal.example/account/settings" + (user != null ? "?email=" + Uri.encode(user.getEmail()) : ""));
                            } else if (i == 1) {
                                launchBrowser("https://disqus.com/home/settings/profile/");
                            }
                        })
                        .setCancelButton("Kapat", (dialogInterface, i) -> {
                        })
                        .show();
                break;
            }
            // Subscriptions require an account, so signed-out users are sent to the login screen
            // first.
            case R.id.sub: {
                if (user == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    Bundle animationBundle = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    intent.putExtra("FROM", "MAIN");
                    startActivity(intent, animationBundle);
                    finish();
                    break;
                }

                SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Resetting "subChecked" and "pDate" makes isUserHasSubscription skip its early
                // return and query the store.
                editor.putBoolean("subChecked", false);
                editor.putLong("pDate", 0);
                editor.apply();

                isUserHasSubscription();

                // Reads the flag right after starting the asynchronous check, so the dialog
                // reflects the previously stored state and the current subDays value.
                if (sharedPreferences.getBoolean("subscribed", false)) {
                    MuDialog muDialog = new MuDialog(this);
                    muDialog.setTitleText("Destek olduğun için teşekkürler")
                            .setMessage("Aboneliğinin bitmesine " + subDays + " Gün Kaldı\n\nEğer Google Play üzerinden aboneliğini iptal etmediysen, gün geldiğinde aboneliğin yenilenecektir.")
                            .setConfirmButton("Kapat", (dialogInterface, i) -> {
                            })
                            .show();
                } else {
                    // Not subscribed: start the purchase flow, allowed once through showFlow.
                    showFlow = true;
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<String> skuList = new ArrayList<>();
                                skuList.add("animecix_premium_1");

                                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                                billingClient.querySkuDetailsAsync(params.build(), (billingResult1, skuDetailsList) -> {
                                    if (skuDetailsList != null && skuDetailsList.size() != 0) {
                                        if (showFlow) {
                                            BillingFlowParams billingFlowParams = BillingFlowParams
                                                    .newBuilder()
                                                    .setSkuDetails(skuDetailsList.get(0))
                                                    .build();

                                            billingClient.launchBillingFlow(MainActivity.this, billingFlowParams).getResponseCode();
                                        } else {
                                            Log.e("SUB", billingResult.getDebugMessage());
                                        }
                                        showFlow = false;
                                    } else {
                                        Toast.makeText(MainActivity.this, "Bir hata oluştu.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                Log.e("SUB", billingResult.getDebugMessage());
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            Toast.makeText(MainActivity.this, "Bağlantı başarısız.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            }
            // Downloads, chat, lists and settings open on top of this screen; the history item
            // also finishes it.
            case R.id.downloads: {
                Intent intent = new Intent(this, DownloadsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.chat: {
                Intent intent = new Intent(this, ChatActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.lists: {
                // Signed-out users get the login screen, tagged "LISTS" instead of "MAIN" in the
                // FROM extra.
                Intent intent = new Intent(this, user != null ? ListsActivity.class : LoginActivity.class);
                Bundle animationBundle = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                intent.putExtra("FROM", user != null ? "MAIN" : "LISTS");
                startActivity(intent, animationBundle);
                break;
            }
            case R.id.settings: {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.clearHistory: {
                Intent intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);
                finish();
                break;
            }
        }

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    /**
     * Created on the main thread during construction, so posted work runs on the UI thread;
     * onDestroy sets it to null.
     */
    Handler handler = new Handler();
    /**
     * Guards the purchase flow so that a single request opens at most one purchase screen; each
     * product-query callback resets it.
     */
    public boolean showFlow = false;

    /**
     * Tells the server about the subscription for the signed-in user; on any failure it retries
     * every 3 seconds, with no limit, while the handler exists.
     */
    Runnable putSub = new Runnable() {
        @Override
        public void run() {
            if (user == null) {
                return;
            }

            GetUrl(MainActivity.this, "https://media-portal.example/sub/put.php?uid=" + user.getId(), new VoidListener() {
                @Override
                public void onFinish(String result) {
                    try {
                        Subscription subscription = new Gson().fromJson(result, Subscription.class);
                        // The parsed object is not inspected; reaching this line without a parse
                        // exception counts as success.
                        Toast.makeText(MainActivity.this, "Abone olduğunuz için teşekkürler.", Toast.LENGTH_SHORT).show();
                        ((NavigationView) findViewById(R.id.navView)).getMenu().getItem(menuCount).setTitle("Premium Üyesin ❤");
                        SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                        editor.putBoolean("subscribed", true);
                        editor.apply();

                        subDays = 30;
                    } catch (Exception e) {
                        log(e);
                        if (handler != null) {
                            handler.postDelayed(putSub, 3000);
                        }
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (handler != null) {
                        handler.postDelayed(putSub, 3000);
                    }
                }
            });
        }
    };

    /**
     * Retry counter for checkSub: after a failed parse, retries happen while it is 0, 1 or 2, and
     * at 3 the user gets a toast and retrying stops.
     */
    int subrc = 0;
    /**
     * Checks the server's subscription end date. No end date marks the user unsubscribed; a future
     * date marks them subscribed; zero or fewer days left asks the store, where auto-renewing
     * purchases trigger putSub and others clear the flag.
     */
    Runnable checkSub = new Runnable() {
        @Override
        public void run() {
            if (user == null) {
                return;
            }

            GetUrl(MainActivity.this, "https://media-portal.example/sub/get.php?uid=" + user.getId(), new VoidListener() {
                @Override
                public void onFinish(String result) {
                    try {
                        Menu menu = ((NavigationView) findViewById(R.id.navView)).getMenu();

                        Subscription subscription = new Gson().fromJson(result, Subscription.class);
                        // A null subscription or missing end date clears the subscribed state
                        // right away.
                        if (subscription == null || subscription.ends_at == null) {
                            SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                            editor.putBoolean("subscribed", false);
                            editor.apply();

                            menu.getItem(menuCount).setTitle("Reklamları Kaldır");
                        }

                        subDays = 0;
                        if (subscription != null) {
                            // "H:m:s" accepts one- or two-digit hour, minute and second. A null
                            // ends_at makes parse throw, which lands in the catch and schedules a
                            // retry.
                            Date ends_at = new SimpleDateFormat("yyyy-MM-dd H:m:s").parse(subscription.ends_at);
                            if (ends_at == null) {
                                SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                                editor.putBoolean("subscribed", false);
                                editor.apply();

                                menu.getItem(menuCount).setTitle("Reklamları Kaldır");

                                if (!showFlow) {
                                    return;
                                }
                            } else {
                                // Whole days left, truncated: 2 days and 20 hours gives 2, and any
                                // time already past gives 0 or less, which leads to the billing
                                // check below.
                                subDays = TimeUnit.DAYS.convert(ends_at.getTime() - new Date().getTime(), TimeUnit.MILLISECONDS);
                            }
                        }

                        if (subDays <= 0) {
                            billingClient.startConnection(new BillingClientStateListener() {
                                @Override
                                public void onBillingSetupFinished(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        List<String> skuList = new ArrayList<>();
                                        skuList.add("animecix_premium_1");

                                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                                        billingClient.querySkuDetailsAsync(params.build(), (billingResult1, skuDetailsList) -> {
                                            if (skuDetailsList != null && skuDetailsList.size() != 0) {
                                                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                                                List<Purchase> purchases = purchasesResult.getPurchasesList();
                                                if (purchases != null) {
                                                    for (Purchase purchase : purchases) {
                                                        // Each auto-renewing purchase posts the subscription
                                                        // to the server through putSub; a non-renewing one
                                                        // clears the subscribed flag.
                                                        if (purchase.isAutoRenewing()) {
                                                            putSub.run();
                                                        } else {
                                                            SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                                                            editor.putBoolean("subscribed", false);
                                                            editor.apply();

                                                            menu.getItem(menuCount).setTitle("Reklamları Kaldır");
                                                        }
                                                    }
                                                }

                                                // The purchase flow only opens when the user asked
                                                // for it; background checks just log the setup
                                                // result.
                                                if (showFlow) {
                                                    BillingFlowParams billingFlowParams = BillingFlowParams
                                                            .newBuilder()
                                                            .setSkuDetails(skuDetailsList.get(0))
                                                            .build();

                                                    billingClient.launchBillingFlow(MainActivity.this, billingFlowParams).getResponseCode();
                                                } else {
                                                    Log.e("SUB", billingResult.getDebugMessage());
                                                }
                                            } else {
                                                Toast.makeText(MainActivity.this, "Bir hata oluştu.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        Log.e("SUB", billingResult.getDebugMessage());
                                    }
                                }

                                @Override
                                public void onBillingServiceDisconnected() {
                                    Toast.makeText(MainActivity.this, "Bağlantı başarısız.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            menu.getItem(menuCount).setTitle("Premium Üyesin ❤");
                            SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                            editor.putBoolean("subscribed", true);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        if (handler != null) {
                            // Stops after three retries and tells the user the subscription state
                            // could not be loaded.
                            if (subrc == 3) {
                                Toast.makeText(MainActivity.this, "Abonelik bilginiz yüklenemedi.", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                handler.postDelayed(checkSub, 3000);
                                subrc++;
                            }
                        }

                        log(e);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Network errors retry every 3 seconds while subrc is not 3 and the handler
                    // exists.
                    if (handler != null) {
                        if (subrc == 3) {
                            Toast.makeText(MainActivity.this, "Abonelik bilginiz yüklenemedi.", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            handler.postDelayed(checkSub, 3000);
                        }
                    }

                    log(volleyError);
                }
            });
        }
    };

    /**
     * Compares the server's latest version code with this build's; if newer, it opens the update
     * screen with the download address, version code and version name.
     */
    Runnable update = new Runnable() {
        @Override
        public void run() {
            GetUrl(
                    MainActivity.this,
                    "https://media-portal.example/mobile/changelog.json",
                    new VoidListener() {
                        @Override
                        public void onFinish(String result) {
                            try {
                                Update update = new Gson().fromJson(result, Update.class);
                                if (update.getLatestVersionCode() > BuildConfig.VERSION_CODE) {
                                    Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                                    intent.putExtra("url", update.getUrl());
                                    intent.putExtra("version_code", update.getLatestVersionCode());
                                    intent.putExtra("version", update.getLatestVersion());
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                // Only a parse failure retries, every 3 seconds while the handler
                                // exists; network errors are ignored.
                                if (handler != null) {
                                    handler.postDelayed(update, 3000);
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                        }
                    }
            );
        }
    };

    /**
     * Shows a server notice once: ids 0 and 99 are skipped, and any other id is shown while its
     * preference key is missing or true.
     */
    Runnable notice = () -> {
        SharedPreferences sharedPreferences = getSharedPreferences("NOTICE", Context.MODE_PRIVATE);
        GetUrl(MainActivity.this, "https://media-portal.example/mobile/notice-g10.json", new VoidListener() {
            @Override
            public void onFinish(String result) {
                try {
                    Notice notice = new Gson().fromJson(result, Notice.class);
                    if (notice.getNoticeId() != 0 && notice.getNoticeId() != 99) {
                        // The key is the notice id as text and defaults to true, so a new id is
                        // always shown until the user closes it.
                        if (sharedPreferences.getBoolean("" + notice.getNoticeId(), true)) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            // Sets the custom fragment factory before the notice fragment is
                            // added.
                            fragmentManager.setFragmentFactory(new CustomFragmentFactory());

                            Fragment fragment = new NoticeDialogFragment();
                            // Assigned before the transaction is committed, so getDialogData
                            // already returns this notice's title, body and close action when the
                            // fragment is attached.
                            dialogData = new DialogData() {
                                @Override
                                public String s1() {
                                    return notice.getTitle();
                                }

                                @Override
                                public String s2() {
                                    return notice.getBody();
                                }

                                @Override
                                public DialogCloseListener getDialogCloseListener() {
                                    // Closing the notice stores false under its id, so the same
                                    // notice is not shown on later launches.
                                    return () -> {
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("" + notice.getNoticeId(), false);
                                        editor.apply();
                                    };
                                }

                                @Override
                                public DialogCreateListener getDialogCreateListener() {
                                    return null;
                                }
                            };

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // Added over the whole content view and put on the back stack, so back
                            // removes the notice before the activity's own back handling.
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                    .add(android.R.id.content, fragment)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                } catch (Exception e) {
                    log(e);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    };

    @Override
    public DialogData getDialogData() {
        return dialogData;
    }

    /**
     * Bridge for page JavaScript; those calls arrive off the UI thread, so both methods post their
     * work to the main handler and do nothing once onDestroy has cleared it.
     */
    class JInterface {
        Runnable runnable;

        public JInterface(Runnable runnable) {
            this.runnable = runnable;
        }

        @JavascriptInterface
        public void open(String link) {
            if (handler != null) {
                // Opens the link with whatever app handles ACTION_VIEW for it.
                handler.post(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
            }
        }

        @JavascriptInterface
        public void hide() {
            if (handler != null) {
                // Runs the runnable given to the constructor on the UI thread.
                handler.post(runnable);
            }
        }
    }

    /**
     * Only Android 6 and above need runtime permissions; each permission that is still missing
     * triggers a request for the whole array.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                };
            }

            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The explanation dialog is shown only on Android 9 and below, for the first denied
        // permission; the loop then stops so only one dialog appears.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    MuDialog muDialog = new MuDialog(MainActivity.this);
                    muDialog.setTitleText("Depolama İzni")
                            .setMessage("AnimeciX, düzgünce çalışmak için depolama iznine ihtiyaç duyar.\n\nUygulama geçmişiniz, listeleriniz ve arkaplan fotoğrafları daha hızlı yüklenmek için kısa süreli hafızaya kaydedilir. Depolama izni olmadan AnimeciX bozuk veya yavaş çalışabilir.\n\nAnimeciX'in sizin özel dosyalarınıza erişim yetkisi yoktur. Yalnızca kendi oluşturduğu dosyaları görebilir. Bu yüzden fotoğraflarınız ve özel dosyalarınız güvendedir.")
                            .setCancelButton("Atla", (dialog, which) -> {
                            })
                            .setConfirmButton("İzin Ver", (dialog, which) -> {
                                // Opens this app's system settings page so storage access can be
                                // granted by hand, then finishes the activity.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                finish();
                            }).show();
                    break;
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
