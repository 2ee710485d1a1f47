/*
 * Robolectric tests that drive the watchlist, title, browse, history and bottom-navigation screens
 * against the Stub backend and check what they show and which activities they start. Each test
 * begins from a reset Stub and a signed-in user, and some then clear the USER preferences to check
 * the sign-in redirect. Results arrive asynchronously, so each assertion on loaded data waits
 * first with Stub.waitFor. The history tests write Episode rows straight into the app's Room
 * database and read them back to confirm deletions.
 */
package com.ellalor.animecix;

import static com.ellalor.animecix.TitlePageTest.openTitle;
import static com.ellalor.animecix.TitlePageTest.row;
import static com.ellalor.animecix.ListsTest.cells;
import static com.ellalor.animecix.ListsTest.errorShown;
import static com.ellalor.animecix.ListsTest.items;
import static com.ellalor.animecix.ListsTest.latestDialog;
import static com.ellalor.animecix.ListsTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.ellalor.animecix.activities.FilterActitivty;
import com.ellalor.animecix.activities.HistoryActivity;
import com.ellalor.animecix.activities.LinkResolverActivity;
import com.ellalor.animecix.activities.LoginActivity;
import com.ellalor.animecix.activities.MainActivity;
import com.ellalor.animecix.activities.NewsActivity;
import com.ellalor.animecix.activities.TitleActivity;
import com.ellalor.animecix.activities.WatchListActivity;
import com.ellalor.animecix.daos.HistoryDao;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.models.Episode;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchlistBrowseTest {
    /**
     * Application context, so the preferences read or cleared here are the same ones the
     * activities use.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Stub state from an earlier test is dropped first, and then a user is signed in, because
        // the watchlist redirects to login without one.
        Stub.reset();
        ListsTest.signIn();
    }

    /**
     * Builds a fresh WatchListActivity on each call and returns only its grid. Callers therefore
     * can't check what that activity started, so it is used only where the cells matter.
     */
    static GridView watchlistGrid() {
        WatchListActivity activity = Robolectric.buildActivity(WatchListActivity.class).setup().get();
        return activity.findViewById(R.id.watchListGridView);
    }

    @Test
    public void watchlistShowsTheUsersTitlesAndOpensOne() {
        WatchListActivity activity = Robolectric.buildActivity(WatchListActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.watchListGridView);
        // The adapter fills asynchronously. The stub watchlist holds one title, so a count of 1
        // means loading is done.
        Stub.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(List.of("Yoru no Hikari"), cells(grid));
        // getView with a null convertView inflates a new cell. Clicking it must open TitleActivity
        // with 3, the id of Yoru no Hikari, as its title extra.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(3, waitForStarted(activity, TitleActivity.class).getIntExtra("title", 0));
    }

    @Test
    public void watchlistFallsBackToItsCacheAndNeedsAUser() {
        GridView first = watchlistGrid();
        Stub.waitFor(() -> first.getAdapter().getCount() == 1);
        Stub.idleFor(500); // the cache is written off the main thread

        // Marks the list 11 request as failing, so the second grid can only show the title through
        // the cache that the first load wrote.
        Stub.set("{\"failing\":[\"/secure/lists/11\"]}");
        GridView cached = watchlistGrid();
        Stub.waitFor(() -> cached.getAdapter().getCount() == 1);
        assertEquals(List.of("Yoru no Hikari"), cells(cached));

        // Removes the signed-in user. The watchlist built next must then start LoginActivity
        // tagged FROM WATCHLIST instead of loading.
        context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();
        WatchListActivity activity = Robolectric.buildActivity(WatchListActivity.class).setup().get();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("WATCHLIST", login.getStringExtra("FROM"));
    }

    @Test
    public void heartAddsToTheWatchlistAndRemoves() throws Exception {
        TitleActivity activity = openTitle(1);
        ImageButton heart = activity.findViewById(R.id.add_to_watchlist);
        SharedPreferences notify = context.getSharedPreferences("NOTIFY", Context.MODE_PRIVATE);
        // Waits until the heart is shown and enabled before reading its icon. The border icon
        // stands for a title not yet in the watchlist.
        Stub.waitFor(() -> heart.getVisibility() == View.VISIBLE && heart.isEnabled());
        assertEquals(R.drawable.ic_favorite_border, shadowOf(heart.getDrawable()).getCreatedFromResId());

        heart.performClick();
        // Adding puts title 1 into list 11 on the stub and turns on the NOTIFY preference keyed by
        // the title id, and the icon becomes filled.
        Stub.waitFor(() -> items(11).contains(1));
        Stub.waitFor(() -> notify.getBoolean("1", false) && heart.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // A new watchlist screen must now list the added title.
        GridView grid = watchlistGrid();
        Stub.waitFor(() -> cells(grid).contains("Kaze no Tabibito"));

        heart.performClick();
        Stub.waitFor(() -> !items(11).contains(1));
        // The default of true matters here: the check passes only when key 1 is stored as false,
        // not merely when it is absent.
        Stub.waitFor(() -> !notify.getBoolean("1", true) && heart.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_favorite_border, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void genreChipBrowsesThatGenrePageByPage() {
        TitleActivity title = openTitle(1);
        ChipGroup genres = title.findViewById(R.id.genres);
        Stub.waitFor(() -> genres.getChildCount() > 0);
        // The first chip of title 1 is the action genre, which is passed to the browse screen as
        // the genres extra.
        genres.getChildAt(0).performClick();
        Intent intent = shadowOf(title).getNextStartedActivity();
        assertEquals("action", intent.getStringExtra("genres"));

        FilterActitivty activity = Robolectric.buildActivity(FilterActitivty.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.filterGridView);
        // A page holds 16 titles. The first action page starts with Kaze no Tabibito and leaves
        // out the two titles outside that genre.
        Stub.waitFor(() -> grid.getAdapter().getCount() == 16);
        List<String> first = cells(grid);
        assertEquals("Kaze no Tabibito", first.get(0));
        assertFalse(first.contains("Hoshi no Kagi") || first.contains("Yoru no Hikari"));

        activity.findViewById(R.id.nextButton).performClick();
        // The second page holds the remaining 3 of 19 action titles. Next is disabled because this
        // is the last page.
        Stub.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(List.of("Örnek Seri 16", "Örnek Seri 17", "Örnek Seri 18"), cells(grid));
        assertFalse(activity.findViewById(R.id.nextButton).isEnabled());

        // Going back must reload exactly the first page and re-enable next.
        activity.findViewById(R.id.prevButton).performClick();
        Stub.waitFor(() -> grid.getAdapter().getCount() == 16);
        assertEquals(first, cells(grid));
        assertTrue(activity.findViewById(R.id.nextButton).isEnabled());
    }

    @Test
    public void deniedBrowseEndsInItsErrorDialog() {
        // Makes the stub deny the title listing. The browse screen must end in its error dialog
        // carrying the 401 message.
        Stub.set("{\"denied\":[\"/secure/titles\"]}");
        Robolectric.buildActivity(FilterActitivty.class).setup();
        Stub.waitFor(() -> errorShown().equals("401 Animeler Getirilemedi"), 5000);
    }

    @Test
    public void filterPanelAppliesTypeAndClearShowsAll() {
        FilterActitivty activity = Robolectric.buildActivity(FilterActitivty.class).setup().get();
        GridView grid = activity.findViewById(R.id.filterGridView);
        Stub.waitFor(() -> grid.getAdapter().getCount() == 16);

        // The filters button opens the panel. Spinner position 1 selects a type that only Yoru no
        // Hikari has in the stub data.
        activity.findViewById(R.id.filtersButton).performClick();
        ((Spinner) activity.findViewById(R.id.typeSpinner)).setSelection(1);
        activity.findViewById(R.id.applyButton).performClick();
        Stub.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(List.of("Yoru no Hikari"), cells(grid));

        activity.findViewById(R.id.filtersButton).performClick();
        // Clear drops the type filter, which brings back the full first page of 16.
        activity.findViewById(R.id.clearButton).performClick();
        Stub.waitFor(() -> grid.getAdapter().getCount() == 16);
        assertTrue(cells(grid).contains("Yoru no Hikari"));
    }

    /**
     * Builds a history row in season 1. orderVal copies the id, and the history screen lists
     * higher values first, so 502 appears above 501. currentTime is in milliseconds, so 125000
     * shows as 02 : 05.
     */
    static Episode watched(int id, int title, int episode, String name, int time) {
        Episode e = new Episode();
        e.setId(id);
        e.setTitleId(title);
        e.setSeasonNumber(1);
        e.setEpisodeNumber(episode);
        e.setName(name);
        e.orderVal = id;
        e.currentTime = time;
        return e;
    }

    /**
     * Opens the app's history database by its name, history-4, with main-thread queries allowed so
     * the test can insert and read rows directly. Each call builds a new instance.
     */
    HistoryDao history() {
        return Room.databaseBuilder(context, AppDatabase.class, "history-4").allowMainThreadQueries().build().historyDao();
    }

    @Test
    public void historyListsWatchedEpisodesAndDeletesOne() {
        history().insertAll(List.of(watched(501, 1, 1, "Kaze no Tabibito 1. Bölüm", 125000),
                watched(502, 1, 2, "Kaze no Tabibito 2. Bölüm", 3000)));
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView view = activity.findViewById(R.id.recycleView);
        assertEquals(2, view.getAdapter().getItemCount());
        assertEquals("Kaze no Tabibito 2. Bölüm", ((TextView) row(view, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("02 : 05", ((TextView) row(view, 1).findViewById(R.id.description)).getText().toString());

        // Tapping the row for episode 1 opens it through LinkResolverActivity, with a URL built
        // from the title, season and episode numbers.
        row(view, 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkResolverActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("url").endsWith("/titles/1/season/1/episode/1"));

        row(view, 0).findViewById(R.id.deleteButton).performClick();
        // Option 0 of the delete dialog removes only this episode, both from the list and from the
        // database.
        latestDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(1, view.getAdapter().getItemCount());
        assertEquals("Kaze no Tabibito 1. Bölüm", ((TextView) row(view, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(1, history().getAll().size());
        assertEquals(501, history().getAll().get(0).getId());
    }

    @Test
    public void historyDeletesAllOfATitlesEpisodes() {
        history().insertAll(List.of(watched(501, 1, 1, "A 1", 0), watched(601, 2, 1, "B 1", 0),
                watched(502, 1, 2, "A 2", 0)));
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView view = activity.findViewById(R.id.recycleView);
        // newest first: B 1, A 2, A 1
        row(view, 1).findViewById(R.id.deleteButton).performClick();
        // Option 1 removes every episode of the tapped row's title, so A 2 and A 1 go and only B
        // 1, id 601, remains.
        latestDialog().getListView().performItemClick(null, 1, 1);
        assertEquals(1, view.getAdapter().getItemCount());
        assertEquals("B 1", ((TextView) row(view, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(1, history().getAll().size());
        assertEquals(601, history().getAll().get(0).getId());
    }

    /**
     * Searches the view tree depth-first for the first bottom navigation bar and returns null if
     * there is none.
     */
    static BottomNavigationView tabs(View view) {
        if (view instanceof BottomNavigationView) return (BottomNavigationView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BottomNavigationView found = tabs(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Selects a tab as a user would, then returns the intent of the activity it started, or null
     * when the tab started none.
     */
    static Intent tap(Activity activity, int tab) {
        tabs(activity.getWindow().getDecorView()).setSelectedItemId(tab);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bottomMenuMovesBetweenScreens() {
        FilterActitivty filter = Robolectric.buildActivity(FilterActitivty.class).setup().get();
        // The filter screen marks its own tab as selected.
        assertEquals(R.id.filter, tabs(filter.getWindow().getDecorView()).getSelectedItemId());

        // Each other tab starts its screen with FROM set to FILTER, and the filter tab stays
        // selected afterwards.
        Intent watchlist = tap(filter, R.id.watchlist);
        assertEquals(WatchListActivity.class.getName(), watchlist.getComponent().getClassName());
        assertEquals("FILTER", watchlist.getStringExtra("FROM"));
        Intent news = tap(filter, R.id.news);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("FILTER", news.getStringExtra("FROM"));
        Intent home = tap(filter, R.id.home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("FILTER", home.getStringExtra("FROM"));
        assertEquals(R.id.filter, tabs(filter.getWindow().getDecorView()).getSelectedItemId());

        // a screen opened from the tab's own screen goes back to it
        WatchListActivity fromMain = Robolectric.buildActivity(WatchListActivity.class, watchlist.putExtra("FROM", "MAIN")).setup().get();
        tap(fromMain, R.id.home);
        assertTrue(fromMain.isFinishing());
        NewsActivity fromFilter = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
        // No activity is started: the news screen opened from FILTER just finishes.
        assertEquals(null, tap(fromFilter, R.id.filter));
        assertTrue(fromFilter.isFinishing());

        // without a user the watchlist tab signs in first
        context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();
        Intent login = tap(Robolectric.buildActivity(FilterActitivty.class).setup().get(), R.id.watchlist);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("WATCHLIST", login.getStringExtra("FROM"));
    }
}
