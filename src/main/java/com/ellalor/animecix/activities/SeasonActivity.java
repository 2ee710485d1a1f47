package com.ellalor.animecix.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.adapters.episodes.EpisodeAdapter;
import com.ellalor.animecix.factories.SharedFactory;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.OpenedType;

import java.util.ArrayList;

/**
 * The episodes of one season (extras "title" and "season"), read from the SharedFactory cache
 * that Short.openSeason fills.
 */
public class SeasonActivity extends AppCompatActivity {
    private EpisodeAdapter episodeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);

        int titleId = getIntent().getIntExtra("title", 0);
        int season = getIntent().getIntExtra("season", 0);

        SharedFactory sharedFactory = new SharedFactory(this);
        OpenedType openedType = sharedFactory.getOpenedType();
        ArrayList<Episode> episodes = sharedFactory.getEpisodes();
        // The cache must hold this title and season, opened as a season; otherwise it is
        // loaded again through Short.openSeason, as EpisodeActivity does for episodes.
        if (sharedFactory.getTitleId() != titleId || openedType == null || !"season".equals(openedType.type)
                || (episodes.size() > 0 && episodes.get(0).getSeasonNumber() != null && episodes.get(0).getSeasonNumber() != season)) {
            Short.openSeason(this, titleId, season);
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(sharedFactory.getTitleField("name"));
            getSupportActionBar().setSubtitle(season + ". Sezon");
        }

        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        episodeAdapter = new EpisodeAdapter(SeasonActivity.this, episodes);
        recycleView.setAdapter(episodeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from an episode: the rows read the watch history again for their tint.
        if (episodeAdapter != null) {
            episodeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
