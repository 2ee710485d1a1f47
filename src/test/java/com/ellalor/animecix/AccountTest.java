/*
 * Robolectric tests for the account flows: signing in and out from the drawer, login form errors,
 * the email confirmation link, refreshing the profile after editing it, avatar upload from a fake
 * gallery, and the settings defaults. Activities are built and driven directly, and outcomes are
 * read from started intents, toasts, views and the "USER", "FR" and "ACCOUNT" preferences. Server
 * results are checked through Stub, whose JSON state holds a "users" array, and async outcomes are
 * awaited with Stub.waitFor and Stub.idleFor. Stub.reset runs before every test.
 */
package com.ellalor.animecix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.ellalor.animecix.activities.AccountSettingsActivity;
import com.ellalor.animecix.activities.LinkResolverActivity;
import com.ellalor.animecix.activities.LoginActivity;
import com.ellalor.animecix.activities.MainActivity;
import com.ellalor.animecix.activities.RegisterActivity;
import com.ellalor.animecix.activities.SettingsActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Uses the key names of the User model. The avatar path here is what the upload test expects
     * to see replaced.
     */
    private static final String USER = "{\"id\":2,\"email\":\"deneme@example.com\",\"display_name\":\"Eski Ad\","
            + "\"first_name\":\"Eski\",\"last_name\":\"Ad\",\"avatar\":\"storage/avatars/2.png\",\"watchlist_id\":1}";
    private Application app;

    @Before
    public void setUp() {
        Stub.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the same private preference files the app reads, so the tests can seed them and check
     * them.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so an activity built right after already sees the signed-in
     * user.
     */
    private void signIn() {
        prefs("USER").edit().putString("User", USER).commit();
    }

    /**
     * Runs the menu item's action as a tap would, without opening the drawer.
     */
    private static void drawer(Activity main, int id) {
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(id, 0);
    }

    private static String headerName(Activity main) {
        NavigationView nav = main.findViewById(R.id.navView);
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.userName)).getText().toString();
    }

    /**
     * Parses the stub's whole state on each call and searches the users in order; an unknown id
     * fails the test.
     */
    private static JSONObject stubUser(int id) throws Exception {
        JSONArray users = new JSONObject(Stub.state()).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("id") == id) return users.getJSONObject(i);
        }
        throw new AssertionError("no user " + id);
    }

    /**
     * setup runs the activity through create, start and resume before the fields are filled. The
     * method returns right after the click, so callers must wait for the result.
     */
    private static LoginActivity submit(Intent intent, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /**
     * Signed out, the login item opens LoginActivity. A successful login stores the user JSON and
     * usr_id 2, then starts MainActivity, which shows the name and the sign-out title.
     */
    @Test
    public void signInFromDrawerLandsOnMainWithName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.login);
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = submit(toLogin, "deneme@example.com", "deneme123");
        Stub.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs("USER").getString("User", "").contains("deneme@example.com"));
        assertEquals(2, prefs("FR").getInt("usr_id", 0));

        // The started intent is replayed into a new MainActivity, as the system would do, to check
        // what the next screen shows.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Deneme Kullanıcı", headerName(signedIn));
        assertEquals("Çıkış Yap", ((NavigationView) signedIn.findViewById(R.id.navView)).getMenu()
                .findItem(R.id.login).getTitle().toString());
    }

    /**
     * Checks that a rejected password and an empty field each leave the form open and store no
     * user in either preference file.
     */
    @Test
    public void signInErrorsStayOnFormAndStoreNothing() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("FROM", "LISTS");
        LoginActivity wrong = submit(intent, "deneme@example.com", "yanlis");
        Stub.waitFor(() -> "E-posta veya şifre hatalı.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        // The button must be enabled again after the failed request, or the user could not retry.
        assertTrue(wrong.findViewById(R.id.loginButton).isEnabled());

        LoginActivity empty = submit(intent, "deneme@example.com", "");
        // This toast is checked right after the click with no wait, so the empty field must be
        // rejected before any request is sent.
        assertEquals("Lütfen e-posta ve şifrenizi girin.", ShadowToast.getTextOfLatestToast());
        // Idling lets any queued work run, so the following asserts prove that nothing was started
        // or stored.
        Stub.idleFor(300);
        assertFalse(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertNull(prefs("USER").getString("User", null));
        assertEquals(0, prefs("FR").getInt("usr_id", 0));
    }

    /**
     * The resolver routes a confirmation link to RegisterActivity. Replaying the same intent
     * confirms again, and the result text must then report failure together with a 404.
     */
    @Test
    public void confirmLinkConfirmsTheAddress() throws Exception {
        LinkResolverActivity resolver = Robolectric.buildActivity(LinkResolverActivity.class,
                new Intent().putExtra("url", "https://streaming.example/email/confirm/onay-4-7f3a")).setup().get();
        Intent next = shadowOf(resolver).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        TextView result = register.findViewById(R.id.resultText);
        Stub.waitFor(() -> result.getText().toString().contains("onaylandı"));
        // The stub's own user record is checked, not just the text on screen.
        assertTrue(stubUser(4).getBoolean("confirmed"));

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        TextView second = again.findViewById(R.id.resultText);
        Stub.waitFor(() -> second.getText().toString().contains("onaylanamadı"));
        assertTrue(second.getText().toString().contains("404"));
    }

    /**
     * Signed in, the login item asks for confirmation. Accepting clears the stored user, shows a
     * toast and restarts MainActivity in its signed-out state.
     */
    @Test
    public void signOutFromDrawerClearsUser() {
        signIn();
        prefs("FR").edit().putInt("usr_id", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Eski Ad", headerName(main));
        drawer(main, R.id.login);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stub.idleFor(300);

        assertNull(prefs("USER").getString("User", null));
        assertEquals("Çıkış Başarılı", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity after = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Giriş Yap", ((NavigationView) after.findViewById(R.id.navView)).getMenu()
                .findItem(R.id.login).getTitle().toString());
        // "Ad" is part of the old display name, so the check proves the header no longer shows it.
        assertFalse(headerName(after).contains("Ad"));
    }

    /**
     * Choosing the first item of the account settings dialog opens the web settings page with the
     * email URL-encoded ("@" as %40) and sets the updateUserProfile flag.
     */
    @Test
    public void profileEditRefreshesHeaderOnReturn() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        drawer(main, R.id.account_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertTrue(tab.getDataString().contains("/account/settings?email=deneme%40example.com"));
        assertTrue(prefs("ACCOUNT").getBoolean("updateUserProfile", false));

        // Pausing, stopping and restarting the same instance simulates coming back from the
        // browser, which is when the profile is fetched again.
        controller.pause().stop().restart().start().resume();
        Stub.waitFor(() -> "Deneme Kullanıcı".equals(headerName(main)));
        // The default here is true, so getting false proves the flag was written false, not
        // removed.
        assertFalse(prefs("ACCOUNT").getBoolean("updateUserProfile", true));
        assertTrue(prefs("USER").getString("User", "").contains("\"first_name\":\"Deneme\""));
    }

    /** The phone's media store: image 7 is the file avatar.png. */
    public static class Gallery extends ContentProvider {
        /**
         * The same path that avatarPickedFromGalleryIsUploaded writes its PNG to.
         */
        private File file() {
            return new File(getContext().getCacheDir(), "avatar.png");
        }

        /**
         * Matches id 7 whether it is asked for by the last URI segment or by the first selection
         * argument; any other id gives an empty cursor, which is how image 8 counts as gone.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            if (uri.getLastPathSegment().equals("7") || args != null && args[0].equals("7"))
                cursor.addRow(new Object[]{"7", file().getAbsolutePath()});
            return cursor;
        }

        /**
         * Opens the same file for every URI, read-only.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a red 8×8 PNG and registers Gallery under the authority "media", the one MediaStore
     * URIs use, so a picked image URI resolves to that file.
     */
    @Test
    public void avatarPickedFromGalleryIsUploaded() throws Exception {
        signIn();
        File png = new File(app.getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();

        // denied once before: the button asks again
        for (String permission : storage) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        screen.findViewById(R.id.updateImageButton).performClick();
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        shadowOf(app).grantPermissions(storage);
        // Once the permissions are granted, the same button opens a chooser, and the picked URI is
        // fed back as its result.
        screen.findViewById(R.id.updateImageButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // The preview is set as soon as the result arrives, before the upload finishes.
        assertNotNull(((ImageView) screen.findViewById(R.id.profileImage)).getDrawable());
        // Unlike the other waits, this one passes an explicit 30000 to Stub.waitFor.
        Stub.waitFor(() -> "Resim güncellendi.".equals(ShadowToast.getTextOfLatestToast()), 30000);
        // The new path begins "storage/avatars/2-" instead of the seeded "2.png", so the server
        // record was replaced.
        assertTrue(stubUser(2).getString("avatar").startsWith("storage/avatars/2-"));
    }

    @Test
    public void anImageGoneFromTheGalleryIsNotUploaded() {
        signIn();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        screen.findViewById(R.id.updateImageButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Image 8 is not in the gallery, so the lookup is empty and the toast is checked at once,
        // with nothing to wait for.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
        assertEquals("Hiç resim seçilmedi", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks the defaults the settings screen shows, then flips the comments switch and reads the
     * change from the default shared preferences.
     */
    @Test
    public void settingsShowCodeDefaultsAndChangesAreRead() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        for (String key : new String[]{"notify", "showWatchProviders", "show17Alert", "comments", "use-new-search",
                "hide-empties", "anti-popup"}) {
            assertTrue(key, ((SwitchPreferenceCompat) fragment.findPreference(key)).isChecked());
        }
        for (String key : new String[]{"toasts", "hideWebViewErrors"}) {
            assertFalse(key, ((SwitchPreferenceCompat) fragment.findPreference(key)).isChecked());
        }
        assertEquals("default", ((ListPreference) fragment.findPreference("orderType")).getValue());
        assertEquals("480", ((ListPreference) fragment.findPreference("defQuality")).getValue());
        assertEquals("Sibnet", ((EditTextPreference) fragment.findPreference("preferedVideoName")).getText());
        assertEquals(0, ((SeekBarPreference) fragment.findPreference("defaultUserAgent")).getValue());

        SwitchPreferenceCompat comments = fragment.findPreference("comments");
        comments.performClick();
        SharedPreferences read = PreferenceManager.getDefaultSharedPreferences(app);
        // Reading with a default of true proves that false was actually written by the click.
        assertFalse(read.getBoolean("comments", true));
    }
}
