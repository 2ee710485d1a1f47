/*
 * Robolectric tests of search, the title page and the person page against the stub server, which
 * Stub.reset puts back to its data file before each test. The static helpers do the host's part:
 * started drains the intents the app started until one matches, row lays a list out so that a row
 * can be clicked, type runs the search bar's timer, and openTitle opens a title page the way the
 * app does. Tests run the main looper with Stub.waitFor while network answers arrive, and read
 * back what the app wrote through Stub.state.
 */
package com.ellalor.animecix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.ellalor.animecix.activities.CommunityActivity;
import com.ellalor.animecix.activities.MainActivity;
import com.ellalor.animecix.activities.PersonActivity;
import com.ellalor.animecix.activities.TitleActivity;
import com.ellalor.animecix.factories.SearchFactory;
import com.ellalor.animecix.models.SearchItem;
import com.google.android.material.chip.ChipGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

/** Issue 4: search, title page, person page. */
@RunWith(RobolectricTestRunner.class)
public class TitlePageTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    /** The next started intent that matches, skipping others; waits for the stub's answer. */
    static Intent started(Predicate<Intent> wanted) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        Stub.waitFor(() -> {
            Intent i;
            // Intents that do not match are taken off the queue and dropped, so a later call
            // cannot find them; Stub.waitFor fails after 15 s if none matches.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (wanted.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static Intent started(Class<?> screen) {
        // Intents without a component, such as a chooser, never match.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080 by 4000 pixels makes the list bind the rows
        // that fit; a position outside them has no holder and the call throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into the search bar and lets its 1 s timer run out. */
    static void type(EditText query, String text) {
        query.setText(text);
        // 1100 ms of looper time is 100 ms past the timer, so the search request has been sent
        // when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static int count(RecyclerView list) {
        // -1 tells a list with no adapter yet apart from an empty one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static TitleActivity openTitle(int id) {
        // The app starts the title page from an activity, so a plain one is set up as the caller.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Short.openTitle(host, id);
        Intent intent = started(TitleActivity.class);
        assertEquals(id, intent.getIntExtra("title", 0));
        // The page is built from the intent Short.openTitle started, so it reads its extras as the
        // app sends them.
        return Robolectric.buildActivity(TitleActivity.class, intent).setup().get();
    }

    @Test
    public void searchListsMatchingTitlesAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText query = main.findViewById(R.id.searchEditText);
        RecyclerView results = main.findViewById(R.id.searchRecylerView);
        View close = main.findViewById(R.id.closeSearches);

        type(query, "wind");
        // The results come from the stub; wind is expected to match exactly one title.
        Stub.waitFor(() -> count(results) == 1);
        assertEquals("Kaze no Tabibito (2021)", ((TextView) row(results, 0).findViewById(R.id.searchableName)).getText().toString());
        assertEquals("Anime", ((TextView) row(results, 0).findViewById(R.id.searchableType)).getText().toString());

        // Back during a search clears the results and the query instead of leaving the screen.
        main.onBackPressed();
        assertEquals(0, count(results));
        assertEquals("", query.getText().toString());
        assertFalse(main.isFinishing());

        type(query, "yoktur böyle");
        // The result count is 0 before and after this search, so the test waits on the close
        // button instead of on the count.
        Stub.waitFor(() -> close.getVisibility() == View.VISIBLE);
        assertEquals(0, count(results));

        type(query, "kaze");
        Stub.waitFor(() -> count(results) == 1);
        row(results, 0).performClick();
        // Clicking the row opens the title page of title 1.
        assertEquals(1, started(TitleActivity.class).getIntExtra("title", 0));
    }

    @Test
    public void titlePageShowsTheTitleAndOpensItsPeople() {
        TitleActivity page = openTitle(1);
        assertEquals("Kaze no Tabibito", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
        assertEquals("2021", ((TextView) page.findViewById(R.id.title_year)).getText().toString());
        assertEquals("13+", ((Button) page.findViewById(R.id.cert)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.title_description)).getText().toString().startsWith("Genç bir gezgin"));
        assertEquals("Sezon 2 | 2 Bölüm", ((TextView) page.findViewById(R.id.active_season_details)).getText().toString());
        // genres action, adventure, fantasy and animation: animation gets no chip
        assertEquals(3, ((ChipGroup) page.findViewById(R.id.genres)).getChildCount());
        assertEquals(3, ((ChipGroup) page.findViewById(R.id.keywords)).getChildCount());
        RecyclerView cast = page.findViewById(R.id.cast_list);
        assertEquals(3, count(cast));
        RecyclerView related = page.findViewById(R.id.more_list);
        // Related titles arrive after the page is set up, so their count is polled.
        Stub.waitFor(() -> count(related) > 0);

        row(cast, 0).performClick();
        // The first cast row opens the person page of person 201.
        assertEquals(201, started(PersonActivity.class).getIntExtra("PERSON", 0));

        shadowOf(page).clickMenuItem(R.id.share);
        // The share menu item starts a chooser, and the intent it wraps carries the title's link,
        // ending in /titles/1.
        Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/titles/1"));
    }

    @Test
    public void personPageShowsThePersonAndTheTitlesHeIsKnownFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("PERSON", 201);
        PersonActivity page = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.personName);
        // The person's details arrive after setup, so the name is polled before the other fields
        // are read.
        Stub.waitFor(() -> "Aiko Tanaka".equals(name.getText().toString()));
        assertEquals("Osaka", ((TextView) page.findViewById(R.id.placeText)).getText().toString());
        assertEquals("1990-04-12", ((TextView) page.findViewById(R.id.dateText)).getText().toString());
        assertEquals(2, count(page.findViewById(R.id.titlesList)));
    }

    @Test
    public void searchKeepsNotReadyTitlesOnlyWhenAskedAndReadsBothEndpoints() {
        // Counted before the factory exists, so only threads started after this show in the
        // difference.
        long dispatchers = networkDispatchers();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ArrayList<SearchItem>> answers = new ArrayList<>();
        SearchFactory factory = new SearchFactory(host, new SearchFactory.Listener() {
            @Override
            public void onFinish(SearchFactory.Model model) {
                answers.add(model.results);
            }
        });
        factory.get("hoshi");
        Stub.waitFor(() -> answers.size() == 1);
        // With default preferences the search for hoshi answers with no results.
        assertEquals(0, answers.get(0).size());

        // apply updates the in-memory preferences at once, so the next get already reads
        // hide-empties and use-new-search as off.
        PreferenceManager.getDefaultSharedPreferences(host).edit()
                .putBoolean("hide-empties", false).putBoolean("use-new-search", false).apply();
        factory.get("hoshi");
        Stub.waitFor(() -> answers.size() == 2);
        assertEquals(1, answers.get(1).size());
        assertEquals("Hoshi no Kagi", answers.get(1).get(0).getName());
        // both searches went through one request queue, with Volley's four network threads
        assertEquals(4, networkDispatchers() - dispatchers);
    }

    static long networkDispatchers() {
        // Counts every Volley network dispatcher thread alive in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void deniedSearchEndsInItsFailureToast() {
        // The stub denies the search path for kaze, so each try fails.
        Stub.set("{\"denied\":[\"/secure/meili/kaze\"]}");
        ArrayList<SearchFactory.Model> answers = new ArrayList<>();
        new SearchFactory(Robolectric.buildActivity(Activity.class).setup().get(), new SearchFactory.Listener() {
            @Override
            public void onFinish(SearchFactory.Model model) {
                answers.add(model);
            }
        }).get("kaze");
        // two more tries, 3 s apart, then the failure
        Stub.waitFor(() -> {
            // Each round moves the looper's clock 3 s, the gap between tries, so both retries and
            // the failure fit within the 5 s of real time this wait allows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return answers.size() == 1;
        }, 5000);
        assertEquals("Arama başarısız.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notReadyTitleSendsAnUpdateRequest() throws Exception {
        // Title 2 is not ready, so its page shows a dialog at once.
        openTitle(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bu Anime Aslında Yok", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button sends the update request; after its toast the stub's state holds one
        // request, for title 2.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stub.waitFor(() -> "Bildiri alındı.".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray requests = new JSONObject(Stub.state()).getJSONArray("update_requests");
        assertEquals(1, requests.length());
        assertEquals(2, requests.getJSONObject(0).getInt("title_id"));
    }

    @Test
    public void moviePlaysThePreferredSourceFirst() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preferedVideoName", "Standart").apply();
        // With Standart stored as the preferred source, the first of title 3's two video rows
        // opens the watch screen with that source's embed URL.
        TitleActivity page = openTitle(3);
        RecyclerView videos = page.findViewById(R.id.videos_recycle);
        assertEquals(2, count(videos));
        row(videos, 0).performClick();
        Intent watch = started(CommunityActivity.class);
        // type 1, title 3 and the URL are the extras the watch screen is opened with.
        assertEquals(1, watch.getIntExtra("type", 0));
        assertEquals(3, watch.getIntExtra("title", 0));
        assertEquals("https://streamsite.example/embed/1102", watch.getStringExtra("url"));
    }

    @Test
    public void aCommentImageCanBeTakenWithTheCamera() {
        TitleActivity page = openTitle(1);
        // The camera flow from EpisodesTest is run here against the title page's comments view.
        EpisodesTest.attachFromCamera(page, page.findViewById(R.id.comments));
    }
}
