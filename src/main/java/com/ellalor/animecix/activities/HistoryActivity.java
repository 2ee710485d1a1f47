/*
 * Reads every stored episode from the "history-4" database when the screen is created and copies
 * each into a Title row. The list is then reversed and handed to HistoryAdapter in a vertical
 * RecyclerView. Back and the up arrow both finish the screen, starting MainActivity first when
 * this is the task's only screen.
 */
package com.ellalor.animecix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.App;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.adapters.history.HistoryAdapter;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.Title;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The watched episodes from the history database, newest first, as HistoryAdapter rows. The
 * adapter opens and deletes them.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Geçmiş");
        }

        // HistoryAdapter shows Title rows: the episode's row id, name and saved time, and the
        // title / season / episode numbers its link is built from.
        ArrayList<Title> titles = new ArrayList<>();
        // Any failure while reading is logged and ends the loop, leaving whatever rows were
        // already copied, possibly none.
        try {
            AppDatabase db = App.database(getApplicationContext(), AppDatabase.class, "history-4");
            for (Episode episode : db.historyDao().getAll()) {
                Title title = new Title();
                // id carries the episode's own id here, not the title's; the title's id goes into
                // title_id.
                title.id = episode.getId();
                title.setName(episode.getName());
                title.setPoster(episode.getPoster());
                // The numbers are stored as text because these Title fields are strings.
                title.title_id = String.valueOf(episode.getTitleId());
                title.season_number = String.valueOf(episode.getSeasonNumber());
                title.episode_number = String.valueOf(episode.getEpisodeNumber());
                title.currentTime = episode.currentTime;
                titles.add(title);
            }
        } catch (Exception e) {
            Short.log(e);
        }
        // getAll() gives the oldest first.
        Collections.reverse(titles);

        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter works directly on this list, which is already in its final newest-first
        // order.
        recycleView.setAdapter(new HistoryAdapter(HistoryActivity.this, titles));
    }

    @Override
    public void onBackPressed() {
        // The drawer finishes MainActivity when it opens this screen.
        if (isTaskRoot()) {
            // Started before finish so the app does not close when nothing is underneath this
            // screen.
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow follows the same path as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
