/*
 * Robolectric tests of the user's lists: the lists screen, one list's title grid, the edit screen
 * with its drag-and-swipe items, the search that adds titles, and adding a title from its page.
 * setUp resets the stub and signs in by writing USER into the "USER" preferences, which the
 * screens need before they will show lists. Results are checked against the stub's own state, read
 * back as JSON by list() and items(), so a change counts only once the stub holds it. Asynchronous
 * updates are awaited with Stub.waitFor, and errors are read from the latest dialog through
 * errorShown().
 */
package com.ellalor.animecix;

import static com.ellalor.animecix.TitlePageTest.openTitle;
import static com.ellalor.animecix.TitlePageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ellalor.animecix.activities.EditListActivity;
import com.ellalor.animecix.activities.ListActivity;
import com.ellalor.animecix.activities.ListsActivity;
import com.ellalor.animecix.activities.LoginActivity;
import com.ellalor.animecix.activities.SearchForAddActivity;
import com.ellalor.animecix.activities.TitleActivity;
import com.ellalor.animecix.models.SearchItem;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * The signed-in user as stored JSON; id 2 is the owner expected on a new list, and
     * watchlist_id is 11.
     */
    static final String USER = "{\"id\":2,\"email\":\"deneme@example.com\",\"display_name\":\"Deneme Kullanıcı\",\"watchlist_id\":11}";

    @Before
    public void setUp() {
        Stub.reset();
        signIn();
    }

    static void signIn() {
        // commit() writes synchronously, so the activity built right after already finds the user.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE)
                .edit().putString("User", USER).commit();
    }

    /** The stub's list of that id as JSON, null when it is gone. */
    static JSONObject list(int id) {
        // Parses the whole stub state on every call; a JSONException is rethrown unchecked so
        // callers and lambdas needn't catch it.
        try {
            JSONArray lists = new JSONObject(Stub.state()).getJSONArray("lists");
            for (int i = 0; i < lists.length(); i++) {
                // Returns the first list whose id matches; after list 20 is deleted, list(20)
                // returns null.
                if (lists.getJSONObject(i).getInt("id") == id) return lists.getJSONObject(i);
            }
            return null;
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** The title ids of a stub list, in its order. */
    static List<Integer> items(int id) {
        try {
            // Throws a NullPointerException when the list no longer exists, because list(id) then
            // returns null.
            JSONArray items = list(id).getJSONArray("items");
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) ids.add(items.getJSONObject(i).getInt("title_id"));
            return ids;
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static String rowTitle(RecyclerView view, int position) {
        // Reads the title text of the row view that TitlePageTest.row returns for that position.
        return ((TextView) row(view, position).findViewById(R.id.title)).getText().toString();
    }

    /** The names a title grid shows, as its cells read. */
    static List<String> cells(GridView grid) {
        List<String> names = new ArrayList<>();
        // Each cell is built fresh from the adapter with no view to reuse, so names come in the
        // adapter's current order even if the grid hasn't laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.textView)).getText().toString());
        }
        return names;
    }

    static AlertDialog latestDialog() {
        // Casts to the AppCompat dialog; the cast fails if the latest dialog is of another class.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The latest error dialog's code and title, e.g. "401 Liste Getirilemedi". */
    static String errorShown() {
        // Expects the latest dialog to have the errorCode and errorTitle views; a dialog without
        // them makes findViewById return null and this method throw.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.errorCode)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.errorTitle)).getText();
    }

    static Intent waitForStarted(Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        Stub.waitFor(() -> {
            // Every poll takes one started intent; intents for other screens are dropped until one
            // for the wanted screen is found and kept.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void listsScreenShowsTheUsersLists() {
        ListsActivity activity = Robolectric.buildActivity(ListsActivity.class).setup().get();
        RecyclerView view = activity.findViewById(R.id.recycleView);
        // The lists load asynchronously; the stub serves two lists for user 2, the watchlist
        // first.
        Stub.waitFor(() -> view.getAdapter().getItemCount() == 2);
        assertEquals("watchlist", rowTitle(view, 0));
        assertEquals("Favorilerim", rowTitle(view, 1));
        // The second list is public and shows that label; clicking its row opens ListActivity with
        // id 12, and its edit button opens EditListActivity.
        assertEquals("Herkese Açık", ((TextView) row(view, 1).findViewById(R.id.is_public)).getText().toString());

        row(view, 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(12, open.getIntExtra("id", 0));
        row(view, 1).findViewById(R.id.editButton).performClick();
        assertEquals(EditListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutUserListsSendToLogin() {
        // Without the stored user, the lists screen starts LoginActivity with FROM set to "LISTS"
        // and finishes itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE)
                .edit().clear().commit();
        ListsActivity activity = Robolectric.buildActivity(ListsActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LISTS", next.getStringExtra("FROM"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addMakesANewList() throws Exception {
        ListsActivity activity = Robolectric.buildActivity(ListsActivity.class).setup().get();
        RecyclerView view = activity.findViewById(R.id.recycleView);
        Stub.waitFor(() -> view.getAdapter().getItemCount() == 2);
        // The add menu item creates a list on the stub; the third row shows its default name, and
        // the stub gives it id 15 and user 2 as owner.
        shadowOf(activity).clickMenuItem(R.id.add_new_item);
        Stub.waitFor(() -> view.getAdapter().getItemCount() == 3);
        assertEquals("Yeni Liste", rowTitle(view, 2));
        assertEquals(2, list(15).getInt("user_id"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheList() throws Exception {
        // list() reads lists 11 and 12 from the freshly reset state before Stub.set replaces the
        // lists with those two plus a deletable list 20.
        Stub.set("{\"lists\":[" + list(11) + "," + list(12) + ",{\"id\":20,\"user_id\":2,\"name\":\"Silinecek\","
                + "\"description\":\"\",\"public\":false,\"system\":false,\"auto_update\":null,"
                + "\"created_at\":\"2024-01-01\",\"updated_at\":\"2024-01-01\",\"items\":[]}]}");
        ListsActivity activity = Robolectric.buildActivity(ListsActivity.class).setup().get();
        RecyclerView view = activity.findViewById(R.id.recycleView);
        Stub.waitFor(() -> view.getAdapter().getItemCount() == 3);

        // the system list (the watchlist) can't be deleted: no question, nothing sent
        row(view, 0).findViewById(R.id.deleteButton).performClick();
        // Still no dialog at all in this test, so the system list's delete button asked nothing.
        assertNull(ShadowDialog.getLatestDialog());

        row(view, 2).findViewById(R.id.deleteButton).performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling keeps the list; the 300 ms idle gives any delete that was sent time to reach
        // the stub before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Stub.idleFor(300);
        assertTrue(list(20) != null);

        row(view, 2).findViewById(R.id.deleteButton).performClick();
        // Confirming deletes list 20 on the stub and removes its row, while list 11 stays.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.waitFor(() -> view.getAdapter().getItemCount() == 2);
        assertNull(list(20));
        assertTrue(list(11) != null);
    }

    @Test
    public void listScreenShowsTitlesSortsAndOpensOne() {
        // The name extra is passed, but the grid's content comes from the stub's list 12.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("id", 12).putExtra("name", "Favorilerim");
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.listGridView);
        Stub.waitFor(() -> grid.getAdapter().getCount() == 3);
        // The first order follows the stub's item order, and getItemId gives the title id, 1 for
        // the first cell.
        assertEquals(List.of("Kaze no Tabibito", "Yoru no Hikari", "Örnek Seri 01"), cells(grid));
        assertEquals(1, grid.getAdapter().getItemId(0));

        // sort_za sorts the names from Z to A, which here puts Örnek Seri 01 first; reverse_list
        // then flips the current order and brings Kaze no Tabibito back to the top.
        shadowOf(activity).clickMenuItem(R.id.sort_za);
        assertEquals(List.of("Örnek Seri 01", "Yoru no Hikari", "Kaze no Tabibito"), cells(grid));
        shadowOf(activity).clickMenuItem(R.id.reverse_list);
        assertEquals("Kaze no Tabibito", cells(grid).get(0));

        // Clicking a freshly built cell starts the title screen asynchronously, hence
        // waitForStarted.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent title = waitForStarted(activity, TitleActivity.class);
        assertEquals(1, title.getIntExtra("title", 0));
    }

    @Test
    public void deniedListRequestsEndInTheirErrorDialogs() {
        // Denying both the single-list path and the lists path makes each screen fail with 401 and
        // its own error title; the list screen reuses the edit screen's intent with only the class
        // changed.
        Stub.set("{\"denied\":[\"/secure/lists/12\",\"/secure/lists\"]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditListActivity.class).putExtra("id", 12);
        Robolectric.buildActivity(EditListActivity.class, intent).setup();
        Stub.waitFor(() -> errorShown().equals("401 Liste Güncellenemedi"), 5000);
        Robolectric.buildActivity(ListActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), ListActivity.class)).setup();
        Stub.waitFor(() -> errorShown().equals("401 Liste Getirilemedi"), 5000);

        // the lists screen tries twice more, 3 s apart, before its dialog
        Robolectric.buildActivity(ListsActivity.class).setup();
        // Each poll advances the main looper 3 s so the lists screen's retries can run before it
        // shows its dialog with code 0.
        Stub.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return errorShown().equals("0 Liste Güncellenemedi");
        }, 5000);
    }

    static EditListActivity editList(int id, EditText[] name) {
        // Opens the edit screen for a list and waits until the name field, found through the
        // drag-sort list view, has been filled from the stub; the caller receives that field in
        // name[0].
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditListActivity.class).putExtra("id", id);
        EditListActivity activity = Robolectric.buildActivity(EditListActivity.class, intent).setup().get();
        DragSortListView listView = activity.findViewById(R.id.editListItems);
        name[0] = listView.findViewById(R.id.listNameEditText);
        Stub.waitFor(() -> name[0].getText().length() > 0);
        return activity;
    }

    @Test
    public void editingTheNameSavesIt() throws Exception {
        EditText[] name = new EditText[1];
        EditListActivity activity = editList(12, name);
        // The form is filled from list 12: name, description and the public switch.
        assertEquals("Favorilerim", name[0].getText().toString());
        assertEquals("En sevdiklerim", ((EditText) activity.findViewById(R.id.listDescriptionEditText)).getText().toString());
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.listPublicSwitch)).isChecked());

        name[0].setText("Yeni Ad");
        // Saving sends the new name; the toast marks that the stub holds it, while the items keep
        // their order 1, 3, 10.
        activity.findViewById(R.id.updateList).performClick();
        Stub.waitFor(() -> "Liste güncellendi.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Yeni Ad", name[0].getText().toString());
        assertEquals("Yeni Ad", list(12).getString("name"));
        assertEquals(List.of(1, 3, 10), items(12));
    }

    @Test
    public void titleChosenInSearchIsAdded() throws Exception {
        EditText[] name = new EditText[1];
        EditListActivity activity = editList(12, name);
        // The search is started for a result, so the test builds it from the captured intent and
        // later passes its result back.
        activity.findViewById(R.id.searchTitles).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchForAddActivity.class.getName(), search.getComponent().getClassName());

        // the names already in the list are left out of the results
        SearchForAddActivity searchActivity = Robolectric.buildActivity(SearchForAddActivity.class, search).setup().get();
        ListView results = searchActivity.findViewById(R.id.searchListView);
        ((EditText) searchActivity.findViewById(R.id.searchEditText)).setText("seri 0");
        // Advances the main looper 1.1 s so that a search scheduled after the text change runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // The query matches Örnek Seri 01 to 10, but 01 is already in list 12 and is left out,
        // which leaves nine results.
        Stub.waitFor(() -> results.getAdapter().getCount() == 9); // Örnek Seri 02 to 10
        assertEquals("Örnek Seri 02", ((SearchItem) results.getAdapter().getItem(0)).getName());
        // Choosing a result finishes the search with RESULT_OK; receiveResult then hands its
        // intent to the edit screen, which adds title 11 at the end.
        results.performItemClick(null, 0, 0);
        assertTrue(searchActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());

        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        Stub.waitFor(() -> items(12).contains(11));
        assertEquals(List.of(1, 3, 10, 11), items(12));

        // with the added title in the list, a drag and a save keep it
        DragSortListView listView = activity.findViewById(R.id.editListItems);
        // Moving the first item to index 2 saves the order on the stub at once, without the update
        // button, and the added 11 stays last.
        listView.moveItem(0, 2);
        Stub.waitFor(() -> items(12).equals(List.of(3, 10, 1, 11)));
        // A 300 ms quiet period lets any pending save finish before the explicit update, which
        // must keep that order.
        Stub.idleFor(300);
        activity.findViewById(R.id.updateList).performClick();
        Stub.waitFor(() -> "Liste güncellendi.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(3, 10, 1, 11), items(12));

        // A fresh list screen must show four cells, the added title last.
        Intent intent = new Intent(activity, ListActivity.class).putExtra("id", 12);
        GridView grid = Robolectric.buildActivity(ListActivity.class, intent).setup().get().findViewById(R.id.listGridView);
        Stub.waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("Örnek Seri 02", cells(grid).get(3));
    }

    @Test
    public void draggingReordersAndSwipingRemoves() throws Exception {
        EditText[] name = new EditText[1];
        EditListActivity activity = editList(12, name);
        DragSortListView listView = activity.findViewById(R.id.editListItems);
        // moveItem(0, 2) takes title 1 out of [1, 3, 10] and inserts it at index 2, so the stub
        // holds [3, 10, 1] with no save pressed.
        listView.moveItem(0, 2);
        Stub.waitFor(() -> items(12).equals(List.of(3, 10, 1)));

        // Removing index 0 drops title 3 and leaves [10, 1]; the adapter shrinks to two, and its
        // first item is the title's name as a string.
        listView.removeItem(0);
        Stub.waitFor(() -> items(12).equals(List.of(10, 1)));
        assertEquals(2, listView.getInputAdapter().getCount());
        assertEquals("Örnek Seri 01", listView.getInputAdapter().getItem(0));
    }

    @Test
    public void addToListFromTheTitleAddsIt() throws Exception {
        // Title 2 is in neither list; the dialog lists the user's two lists, with the watchlist
        // under its display name.
        TitleActivity activity = openTitle(2);
        activity.findViewById(R.id.add_to_list).performClick();

        // the lists in a dialog, the watchlist first under its own name
        Stub.waitFor(() -> latestDialog().getListView() != null && latestDialog().getListView().getCount() == 2);
        ListView choices = latestDialog().getListView();
        assertEquals("İzleme Listesi", choices.getAdapter().getItem(0).toString());
        assertEquals("Favorilerim", choices.getAdapter().getItem(1).toString());
        // Choosing index 1 adds title 2 to list 12 only, and watchlist 11 must not gain it.
        choices.performItemClick(null, 1, 1);
        Stub.waitFor(() -> items(12).contains(2));
        Stub.waitFor(() -> "Liste güncellendi.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(items(11).contains(2));
    }
}
