/*
 * Reads the seasons of the cached title from SharedFactory, tags each one with that title's id,
 * and shows them in a vertical list through SeasonAdapter. The toolbar shows the cached title's
 * name with "Sezonlar" below it. The list shows exactly what SharedFactory returns.
 */
package com.ellalor.animecix.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.adapters.seasons.SeasonAdapter;
import com.ellalor.animecix.factories.SharedFactory;
import com.ellalor.animecix.models.Season;

import java.util.ArrayList;

/**
 * All seasons of the title held in the SharedFactory cache; a tap opens that season.
 */
public class SeasonsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seasons);

        SharedFactory sharedFactory = new SharedFactory(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(sharedFactory.getTitleField("name"));
            getSupportActionBar().setSubtitle("Sezonlar");
        }

        ArrayList<Season> seasons = sharedFactory.getSeasons();
        // Like SharedFactory.getTitle, the cached title's id is given to its seasons.
        int titleId = sharedFactory.getTitleId();
        // The ids are set before the adapter is built, so every row already carries its title id
        // when it is first bound.
        for (Season season : seasons) {
            season.setTitle_id(titleId);
        }

        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycleView.setAdapter(new SeasonAdapter(SeasonsActivity.this, seasons));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
