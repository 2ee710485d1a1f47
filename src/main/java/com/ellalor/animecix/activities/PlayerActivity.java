/*
 * Plays a video given as a file path, a content or web URI, or a URI string. Playback resumes at
 * the position stored for the video's name, and that position is stored again whenever the screen
 * pauses. onCreate works out the URI and the name, then builds and starts the player; onPause
 * writes to the "video" preferences; onDestroy releases the player. The name field links the
 * writes in onPause to the read in onCreate, so it must be set before the player is created.
 */
package com.ellalor.animecix.activities;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellalor.animecix.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;

/**
 * Plays a downloaded file. The position is kept in the "video" preferences under
 * "position" + name, and the name of the last played file under "lastWatchedName", as
 * DownloadsAdapter reads them.
 */
public class PlayerActivity extends AppCompatActivity {
    private ExoPlayer player;
    private SharedPreferences sharedPreferences;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sharedPreferences = getSharedPreferences("video", MODE_PRIVATE);

        // DownloadsAdapter sends all four extras, VideoAdapter "video" and "uriString",
        // CommunityActivity only "video".
        String path = getIntent().getStringExtra("video");
        String uriString = getIntent().getStringExtra("uriString");
        Uri uri = getIntent().getParcelableExtra("uri");
        name = getIntent().getStringExtra("name");

        if (uriString != null) {
            uri = Uri.parse(uriString);
        } else if (uri == null && path != null) {
            uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        }
        if (uri == null) {
            Toast.makeText(this, "Video bulunamadı.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Without a name extra, the last path segment is used, e.g. "/x/ep1.mp4" gives "ep1.mp4";
        // String.valueOf turns a null URI path into the text "null".
        if (name == null) {
            name = new File(path != null ? path : String.valueOf(uri.getPath())).getName();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(name);
        }

        StyledPlayerView playerView = findViewById(R.id.playerView);
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        // The start position is read under "position" + name and defaults to 0, so a file that was
        // never paused starts from the beginning.
        player.setMediaItem(MediaItem.fromUri(uri), sharedPreferences.getLong("position" + name, 0));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // player is null when onCreate ended early for lack of a URI, so nothing is written in
        // that case.
        if (player != null) {
            player.pause();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("position" + name, player.getCurrentPosition());
            editor.putString("lastWatchedName", name);
            editor.apply();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the player's resources; the field is cleared so later lifecycle calls
        // find no player.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
