/*
 * Uploads a user's avatar and resolves picked image URIs to file paths. uploadBitmap encodes the
 * bitmap as PNG through getFileDataFromDrawable. It posts the bytes as a multipart part to the
 * user's avatar endpoint on the shared Volley queue and confirms success with a toast. getPath
 * maps a content URI to a MediaStore image row and returns that row's file path, or null.
 */
package com.ellalor.animecix.factories;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.custom.VolleyMultipartRequest;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UserFactory {
    Context context;
    /**
     * 0 means no user, and uploadBitmap then sends nothing.
     */
    int userId;
    public UserFactory(Context context, int userId){
        this.context = context;
        this.userId = userId;
    }

    public void uploadBitmap(final Bitmap bitmap) {
        if(userId == 0) return;
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://streaming.example/secure/users/" + userId + "/avatar",
                response -> {
                    try {
                        Gson gson = new Gson();
                        UploadModel upload = gson.fromJson(new String(response.data), UploadModel.class);
                        // Only the status string is checked: any other value gives no feedback,
                        // and a missing status throws and takes the catch path.
                        if(upload.status.equals("success")){
                            Toast.makeText(context, "Resim güncellendi.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Show the unparsable server response in Chrome
                        Intent openBrowser = new Intent();
                        openBrowser.setComponent(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
                        openBrowser.setAction(Intent.ACTION_VIEW);
                        // URLEncoder writes spaces as '+', which a data URL would show as a
                        // literal plus sign. A real '+' was already encoded as %2B, so turning
                        // every remaining '+' into %20 only restores the spaces.
                        openBrowser.setData(Uri.parse("data:text/html," + URLEncoder.encode(new String(response.data, StandardCharsets.UTF_8)).replaceAll("\\+", "%20")));
                        context.startActivity(openBrowser);
                        com.ellalor.animecix.Short.log(e);
                    }
                },
                error -> {
                    com.ellalor.animecix.Short.log(error);
                    // getMessage can be null; the log line prefixes an empty string so it still
                    // prints.
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e("GotError", "" + error.getMessage());
                }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part's file name is the current time in milliseconds plus .png, so
                // successive uploads get different names.
                long imagename = System.currentTimeMillis();
                // The server reads the file from the part named image.
                params.put("image", new DataPart(imagename + ".png",
                        getFileDataFromDrawable(bitmap)));

                return params;
            }
        };

        App.queue(context).add(volleyMultipartRequest);
    }
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 80 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public String getPath(Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // A query without a row (e.g. the image is gone) gives null: no image was chosen.
        String document_id = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (document_id == null) return null;
        // Keeps the text after the last colon, so image:1234 becomes 1234; with no colon
        // lastIndexOf gives -1 and the whole id is kept.
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);

        // The bare id is matched against _ID in the external images table, and that row's DATA
        // column gives the file path.
        cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
        cursor.close();
        return path;
    }

    class FileEntry {
        String url;
    }
    /**
     * Gson target for the upload reply; only status is read.
     */
    class UploadModel {
        FileEntry fileEntry;
        String status;
    }
}
