/*
 * Lets a signed-in user see their name and pick a new profile image, which is uploaded and shown.
 * onCreate restores the user from the JSON saved in the USER preferences and sends the visitor to
 * the login screen when none is stored. The stored user's id then builds the UserFactory. The
 * image button either asks for storage permission or opens a picker, and onActivityResult turns
 * the picked item into a bitmap for the factory to upload.
 */
package com.ellalor.animecix.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.ellalor.animecix.R;
import com.ellalor.animecix.factories.UserFactory;
import com.ellalor.animecix.models.User;

import java.io.IOException;

public class AccountSettingsActivity extends AppCompatActivity {

    /**
     * Request code that ties the picker's result in onActivityResult back to showFileChooser.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * The last picked image, which is both handed to the factory and shown in imageView.
     */
    private Bitmap bitmap;
    /**
     * Request code sent with the request for both storage permissions.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Built in onCreate from the stored user's id; stays null when onCreate redirects to login.
     */
    UserFactory userFactory;

    private User user;

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        // The user is stored as Gson JSON under the key User; a missing key gives null and leaves
        // user null.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);
        String userData = prefs.getString("User", null);
        if (userData != null) {
            user = new Gson().fromJson(userData, User.class);
        }
        // Covers both missing data and JSON that parsed to null. The return stops the rest of
        // onCreate, which reads user on almost every line.
        if (user == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("FROM","ACCOUNT");
            startActivity(intent);
            finish();
            return;
        }
        userFactory = new UserFactory(this, user.getId());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Hesap Seçenekleri");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextInputEditText firstNameEditText = findViewById(R.id.firstNameEditText);
        TextInputEditText lastNameEditText = findViewById(R.id.lastNameEditText);
        Button updateImageButton = findViewById(R.id.updateImageButton);
        Button removeImageButton = findViewById(R.id.removeImageButton);
        Button updateProfileButton = findViewById(R.id.updateProfileButton);


        imageView = findViewById(R.id.profileImage);

        firstNameEditText.setText(user.getFirstName());
        lastNameEditText.setText(user.getLastName() + "");



        // Opens the picker when at least one storage permission is already granted; only when both
        // are missing does it request them.
        updateImageButton.setOnClickListener(view -> {
            // Open gallery to select image

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // The explaining toast shows only when the system reports that both permissions
                // warrant a rationale; in every other case the request goes out without it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(AccountSettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !ActivityCompat.shouldShowRequestPermissionRationale(AccountSettingsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    //just request the permission
                    ActivityCompat.requestPermissions(AccountSettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                } else {
                    // denied once before: say why, then ask again
                    Toast.makeText(this, "Resim seçmek için depolama izni gerekli.", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(AccountSettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                }
            } else {
                Log.e("Else", "Else");
                showFileChooser();
            }
        });
    }

    /**
     * Any app that answers ACTION_GET_CONTENT for image types can supply the image, and the result
     * returns under PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result with no content URI.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            // The factory's path lookup only decides whether a file counts as chosen; the bitmap
            // itself is read from the URI, not from this path.
            String path = userFactory.getPath(filePath);
            if (path != null) {
                try {
                    Toast.makeText(this, "Dosya seçildi", Toast.LENGTH_SHORT).show();
                    Log.d("filePath", path);
                    // Decoding can throw IOException, which skips both the upload and the preview
                    // and shows the read-error toast instead.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    // The same bitmap goes to the factory for upload and then into the profile
                    // view.
                    userFactory.uploadBitmap(bitmap);
                    imageView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Resim okunamadı", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Hiç resim seçilmedi", Toast.LENGTH_LONG).show();
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every menu item, including the toolbar up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
