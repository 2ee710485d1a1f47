/*
 * Robolectric tests that drive the app's news, in-app browser, chat, link-resolving, crash-report
 * and update screens, and check what each one loads, shows and starts next. Every test begins from
 * Stub.reset(). Some tests first hand Stub.set a JSON object, such as denied paths or a changelog,
 * that changes how the stubbed server answers. Pages are read back by opening the web view's last
 * loaded URL through page(), and dialog text is gathered by walking views with texts(). Screens
 * started next are taken from the shadow activity or from TitlePageTest.started. Asynchronous
 * results are awaited with Stub.waitFor or by advancing the main looper's clock.
 */
package com.ellalor.animecix;

import static com.ellalor.animecix.TitlePageTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellalor.animecix.activities.BrowserActivity;
import com.ellalor.animecix.activities.ChatActivity;
import com.ellalor.animecix.activities.CommunityActivity;
import com.ellalor.animecix.activities.EpisodeActivity;
import com.ellalor.animecix.activities.LinkResolverActivity;
import com.ellalor.animecix.activities.ListActivity;
import com.ellalor.animecix.activities.MainActivity;
import com.ellalor.animecix.activities.NewsActivity;
import com.ellalor.animecix.activities.RegisterActivity;
import com.ellalor.animecix.activities.SeasonActivity;
import com.ellalor.animecix.activities.TitleActivity;
import com.ellalor.animecix.activities.UpdateActivity;
import com.ellalor.animecix.factories.SharedFactory;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.acra.attachment.AcraContentProvider;
import org.acra.dialog.CrashReportDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;

/** Issue 13: news, the in-app browser, links, crash reports, the update check, chat. */
@RunWith(RobolectricTestRunner.class)
public class LinksNewsTest {
    /**
     * Base of every link and page URL the tests build; screens and the stub are expected to work
     * under this host.
     */
    private static final String SITE = "https://anime-site.example";
    /**
     * The Robolectric application, used for intents, shared preferences, string resources and the
     * content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the stub's state so that denied paths or a changelog set by one test can't leak
        // into the next.
        Stub.reset();
    }


    /** What the web view would show: the page at its last loaded URL, as the stub serves it. */
    private static String page(WebView webView) throws Exception {
        // Fetches through java.net.URL, so the body comes from whatever answers that URL in the
        // test JVM; the shadow web view renders nothing itself. Throws if the view has loaded no
        // URL yet.
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            // Decoding as UTF-8 keeps Turkish characters in pages comparable with the literals in
            // the assertions.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Every text shown under the view, one a line. */
    private static String texts(View view) {
        // A TextView ends the recursion with its own text and a newline, so a dialog with a title
        // and a message yields two lines; buttons are TextViews, so their labels are included too.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        // Views that are neither TextView nor ViewGroup add nothing; children are visited
        // depth-first in child order.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Runs the resolver through its full setup and discards it; callers read the screen it started
     * afterwards with started(...).
     */
    private void link(String url) {
        Robolectric.buildActivity(LinkResolverActivity.class, new Intent(context, LinkResolverActivity.class)
                .putExtra("url", url)).setup();
    }

    @Test
    public void newsPageShowsAndShares() throws Exception {
        // With id 1 the screen loads a single news item; its URL must end in the mobile path for
        // that id.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(context, NewsActivity.class).putExtra("id", 1)).setup().get();
        WebView webView = news.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/news/1/mobile"));
        assertTrue(page(webView).contains("Kaze no Tabibito 2. sezon yayında"));
        // The view stays invisible until the client's onPageFinished is called by hand, because
        // the shadow never finishes a load; that call must show the page and hide the progress
        // bar.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.progressBar3).getVisibility());

        // Sharing starts a chooser, so the real send intent is the EXTRA_INTENT inside it; its
        // text is the item's link without the mobile suffix.
        shadowOf(news).clickMenuItem(R.id.share);
        Intent share = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/news/1/"));

        // The bottom menu's news tab opens the news without an id: the news list.
        news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertTrue(page(news.findViewById(R.id.webView)).contains("Yoru no Hikari eklendi"));
    }

    @Test
    public void browserSnackbarOpensWatchScreenForSniffedVideo() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(context, BrowserActivity.class).putExtra("url", SITE + "/fansub/1")).setup().get();
        WebView webView = browser.findViewById(R.id.webView);
        assertEquals(SITE + "/fansub/1", shadowOf(webView).getLastLoadedUrl());

        String video = "https://video.sibnet.ru/shell.php?videoid=1001";
        // A stylesheet request must not raise the snackbar; idling the main looper lets any posted
        // snackbar appear before the null check.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, SITE + "/style.css");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(browser.findViewById(com.google.android.material.R.id.snackbar_text));
        // A request to the video host is treated as a sniffed video, and after idling the snackbar
        // with its message is present.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, video);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = browser.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Video yakalandı", text.getText().toString());
        // The snackbar action starts CommunityActivity with the sniffed URL as its "url" extra.
        browser.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent watch = shadowOf(browser).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(video, watch.getStringExtra("url"));

        // the page's part: its script hands a video to the bridge that the browser registered
        Object bridge = ((java.util.Map<?, ?>) ReflectionHelpers.getField(shadowOf(webView), "javascriptInterfaces"))
                .values().iterator().next();
        // The page script is simulated by calling openWithPlayer reflectively on the first
        // interface in the shadow's private map of registered JavaScript interfaces; it must start
        // CommunityActivity with the passed page URL as "url".
        String page = SITE + "/watch/1";
        ReflectionHelpers.callInstanceMethod(bridge, "openWithPlayer", ClassParameter.from(String.class, page),
                ClassParameter.from(String.class, "Kaze no Tabibito"), ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 2));
        watch = shadowOf(browser).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(page, watch.getStringExtra("url"));
    }

    @Test
    public void linksOpenTheScreensTheyName() {
        // A /titles/{id} link opens the title screen with that id, and the resolver also records
        // in SharedFactory that a title, id 1 here, was opened.
        link(SITE + "/titles/1/kaze-no-tabibito");
        assertEquals(1, started(TitleActivity.class).getIntExtra("title", 0));
        assertEquals("title", new SharedFactory(context).getOpenedType().type);
        assertEquals(1, new SharedFactory(context).getTitleId());

        // A /season/{n} suffix opens the season screen with n as "season" and records "season" as
        // the opened type.
        link(SITE + "/titles/1/kaze-no-tabibito/season/2");
        assertEquals(2, started(SeasonActivity.class).getIntExtra("season", 0));
        assertEquals("season", new SharedFactory(context).getOpenedType().type);

        // An episode link passes season and episode numbers, and the resolver also stores episode
        // data, so getEpisode(3) afterwards returns that episode's name.
        link(SITE + "/titles/1/kaze-no-tabibito/season/1/episode/3");
        Intent episode = started(EpisodeActivity.class);
        assertEquals(1, episode.getIntExtra("season", 0));
        assertEquals(3, episode.getIntExtra("episode", 0));
        assertEquals("Fırtına", new SharedFactory(context).getEpisode(3).getName());

        // A /video suffix on a title link opens CommunityActivity with the title id, 3 here.
        link(SITE + "/titles/3/yoru-no-hikari/video");
        assertEquals(3, started(CommunityActivity.class).getIntExtra("title", 0));

        // Lists and news links pass their number as "id"; email-confirm and fansub links pass the
        // whole URL on to the register and browser screens.
        link(SITE + "/lists/12");
        assertEquals(12, started(ListActivity.class).getIntExtra("id", 0));
        link(SITE + "/news/2");
        assertEquals(2, started(NewsActivity.class).getIntExtra("id", 0));
        link(SITE + "/email/confirm/abc");
        assertEquals(SITE + "/email/confirm/abc", started(RegisterActivity.class).getStringExtra("url"));
        link(SITE + "/fansub/2");
        assertEquals(SITE + "/fansub/2", started(BrowserActivity.class).getStringExtra("url"));
    }

    @Test
    public void unknownTitleLinkShowsErrorView() {
        // Title 999 is one the stub doesn't have; the resolver must show its error view with code
        // 404 and start no screen.
        LinkResolverActivity resolver = Robolectric.buildActivity(LinkResolverActivity.class,
                new Intent(context, LinkResolverActivity.class).putExtra("url", SITE + "/titles/999")).setup().get();
        View errorView = resolver.findViewById(R.id.errorView2);
        // The lookup finishes asynchronously, so the test polls until the error view becomes
        // visible.
        Stub.waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals("404", ((TextView) errorView.findViewById(R.id.errorCode)).getText().toString());
        assertNull(shadowOf(resolver).getNextStartedActivity());
    }

    @Test
    public void deniedTitleLinkShowsErrorView() {
        // Denying the secure title path makes the stub refuse the lookup, and the resolver must
        // then show code 401 in its error view.
        Stub.set("{\"denied\":[\"/secure/titles/1\"]}");
        LinkResolverActivity resolver = Robolectric.buildActivity(LinkResolverActivity.class,
                new Intent(context, LinkResolverActivity.class).putExtra("url", SITE + "/titles/1")).setup().get();
        View errorView = resolver.findViewById(R.id.errorView2);
        Stub.waitFor(() -> errorView.getVisibility() == View.VISIBLE, 5000);
        assertEquals("401", ((TextView) errorView.findViewById(R.id.errorCode)).getText().toString());
    }

    /** A request of the page's own, such as an image, not the page itself. */
    static WebResourceRequest subresource() {
        // Dynamic proxy in which every boolean method, isForMainFrame among them, returns false
        // and every other method returns null, so the client sees a request that is not for the
        // main frame.
        return (WebResourceRequest) Proxy.newProxyInstance(LinksNewsTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? (Object) false : null);
    }

    @Test
    public void pageErrorsReloadAfterAPause() {
        // One connection error is passed to both web view clients; only its code and its
        // description are supplied.
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "bağlantı yok";
            }
        };
        // The page's main frame failed to load.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? (Object) true : method.getName().equals("getUrl") ? android.net.Uri.parse(SITE + "/") : null);
        // Built without extras, the news screen shows the news list; its client first gets a
        // subresource error and then the main-frame error.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        WebView newsView = news.findViewById(R.id.webView);
        // An image of the page failed to load: the page stays.
        shadowOf(newsView).getWebViewClient().onReceivedError(newsView, subresource(), error);
        // Even 4.1 s after a subresource error no reload has happened, so such errors leave the
        // page as it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(0, shadowOf(newsView).getReloadInvocations());
        // The main-frame error reaches the news and browser clients at the same instant, so both
        // reload delays count from the same moment.
        shadowOf(newsView).getWebViewClient().onReceivedError(newsView, request, error);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView browserView = browser.findViewById(R.id.webView);
        shadowOf(browserView).getWebViewClient().onReceivedError(browserView, request, error);

        // Neither view has reloaded at 2.9 s, and each has reloaded exactly once by 4.1 s, so the
        // pause falls between those times and one error gives one reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, shadowOf(newsView).getReloadInvocations() + shadowOf(browserView).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(1, shadowOf(newsView).getReloadInvocations());
        assertEquals(1, shadowOf(browserView).getReloadInvocations());
    }

    @Test
    public void uncaughtErrorAsksThenMailsReport() throws Exception {
        // The provider that serves the report to the mail app (Robolectric creates no manifest providers).
        Robolectric.setupContentProvider(AcraContentProvider.class, context.getPackageName() + ".acra");
        // After starting its dialog ACRA ends the process (System.exit); the test's JVM has to outlive that.
        SecurityManager before = System.getSecurityManager();
        // Every permission check is allowed so the rest of the test runs normally; only exit is
        // refused, which turns ACRA's System.exit into a SecurityException on the crashing thread.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // An exception on a new thread reaches the default uncaught-exception handler that
            // ACRA installs; join waits up to 30 s for the report to be written and its dialog to
            // be started.
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("test hatası");
            });
            thread.start();
            thread.join(30000);
        } finally {
            // Restored in finally, so exit isn't left blocked for later tests even if the thread
            // part fails.
            System.setSecurityManager(before);
        }

        // ACRA starts its dialog as an activity, so the test builds it from the captured intent;
        // the alert's text must include the app's error string.
        Intent dialogIntent = started(CrashReportDialog.class);
        Robolectric.buildActivity(CrashReportDialog.class, dialogIntent).setup();
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        String shown = texts(alert.getWindow().getDecorView());
        assertTrue(shown, shown.contains(context.getString(R.string.hata)));
        // The positive button sends the report, and idling the looper runs that; the mail intent
        // is started on the application, not on an activity, which is why the poll reads
        // ShadowApplication.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the polling lambda store the intent it finds.
        Intent[] mail = new Intent[1];
        Stub.waitFor(() -> (mail[0] = app.getNextStartedActivity()) != null);
        assertEquals("crash-reports@mail.example", mail[0].getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(context.getString(R.string.hataBody), mail[0].getStringExtra(Intent.EXTRA_SUBJECT));
        // The report is the first stream Uri, served by the ACRA provider set up at the start; the
        // STACK_TRACE in its JSON must name the thrown exception and its message.
        android.net.Uri file = mail[0].<android.net.Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        try (InputStream in = context.getContentResolver().openInputStream(file)) {
            JsonObject report = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertTrue(report.get("STACK_TRACE").getAsString().contains("IllegalStateException: test hatası"));
        }
    }

    @Test
    public void newerVersionInChangelogOpensUpdateScreen() {
        // The main screen must treat a changelog with version code 1400 as newer and start
        // UpdateActivity.
        Stub.set("{\"changelog\": {\"latestVersion\": \"1.400\", \"latestVersionCode\": 1400}}");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = started(UpdateActivity.class);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // The version text shows the name and the code as "name (code)".
        assertTrue(((TextView) update.findViewById(R.id.versionText)).getText().toString().contains("1.400 (1400)"));
        // The update button opens the APK download with ACTION_VIEW.
        update.findViewById(R.id.updateButton).performClick();
        Intent open = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/download/app.apk"));
    }

    @Test
    public void drawerChatOpensChatPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.chat, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started(ChatActivity.class)).setup().get();
        WebView webView = chat.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/chat/mobile"));
        assertTrue(page(webView).contains("Merhaba! 2. sezonun yeni bölümü eklendi."));
    }
}
