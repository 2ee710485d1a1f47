/*
 * Loads the signed-in user from the JSON stored under "User" in the "USER" preferences; without a
 * user it opens LoginActivity and closes. Otherwise it shows a grid backed by the titles list and
 * asks WatchListFactory to load the titles of the user's watch list, copying them into that list
 * when they arrive. The factory is destroyed together with the activity.
 */
package com.ellalor.animecix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellalor.animecix.R;
import com.ellalor.animecix.adapters.watchlist.GridAdapter;
import com.ellalor.animecix.factories.WatchListFactory;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.User;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The signed-in user's watchlist in a grid; the layout holds the BottomMenu, which reads the
 * "FROM" extra.
 */
public class WatchListActivity extends AppCompatActivity {
    private User user;
    private WatchListFactory watchListFactory;
    /**
     * Shared with GridAdapter; it is refilled in place so the adapter keeps the same reference.
     */
    private final ArrayList<Title> titles;
    private GridAdapter gridAdapter;

    public WatchListActivity() {
        titles = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userJSON = getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("User", null);
        if (userJSON != null) {
            user = new Gson().fromJson(userJSON, User.class);
        }
        // A missing entry and JSON that parses to null both end up here.
        if (user == null) {
            Intent intent = new Intent(WatchListActivity.this, LoginActivity.class);
            intent.putExtra("FROM", "WATCHLIST");
            startActivity(intent);
            finish();
            return;
        }

        // The layout is inflated only once a user exists, so the redirect path never builds the
        // grid.
        setContentView(R.layout.activity_watch_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("İzleme Listem");
        }

        GridView gridView = findViewById(R.id.watchListGridView);
        gridAdapter = new GridAdapter(WatchListActivity.this, titles);
        gridView.setAdapter(gridAdapter);

        watchListFactory = new WatchListFactory(WatchListActivity.this, user.getWatchList(), new WatchListFactory.Listener() {
            @Override
            public void onFinish(ArrayList<Title> titles) {
                // A null result leaves the grid unchanged. The qualified
                // WatchListActivity.this.titles is needed because the parameter hides the field of
                // the same name.
                if (titles != null) {
                    WatchListActivity.this.titles.clear();
                    WatchListActivity.this.titles.addAll(titles);
                    gridAdapter.notifyDataSetChanged();
                }
                // The base listener's onFinish still runs after the grid is updated.
                super.onFinish(titles);
            }
        });
        watchListFactory.get();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // watchListFactory is null when onCreate redirected to login, hence the check.
        if (watchListFactory != null) {
            watchListFactory.destroy();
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
