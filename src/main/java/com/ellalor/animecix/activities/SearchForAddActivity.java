/*
 * Searches titles one second after the user stops typing and lists the results, minus the names
 * passed in. The text watcher only records the query and restarts a countdown. The countdown's
 * finish starts the search through SearchFactory. The factory's callback refills searchItems,
 * which the list adapter shares, so a click indexes into the same list that is on screen.
 * onDestroy stops both the timer and the factory.
 */
package com.ellalor.animecix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellalor.animecix.R;
import com.ellalor.animecix.adapters.search.SearchableAdapter;
import com.ellalor.animecix.factories.SearchFactory;
import com.ellalor.animecix.models.SearchItem;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Searches titles to add to a list. The "items" extra holds the names already in the list, which
 * are left out; the chosen SearchItem goes back as JSON in the "item" extra with RESULT_OK.
 */
public class SearchForAddActivity extends AppCompatActivity {
    private SearchFactory searchFactory;
    /**
     * Shared with the adapter by reference; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the current results.
     */
    private final ArrayList<SearchItem> searchItems;
    private String searchQuery;
    private CountDownTimer countDownTimer;

    public SearchForAddActivity() {
        searchItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_add);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Listeye Ekle");
        }

        // A missing extra is treated as an empty list, so no result is filtered out.
        ArrayList<String> items = getIntent().getStringArrayListExtra("items");
        if (items == null) {
            items = new ArrayList<>();
        }
        final ArrayList<String> names = items;

        EditText searchEditText = findViewById(R.id.searchEditText);
        ProgressBar searchProgress = findViewById(R.id.searchProgressBar);
        searchProgress.setVisibility(View.INVISIBLE);
        ListView listView = findViewById(R.id.searchListView);
        SearchableAdapter searchableAdapter = new SearchableAdapter(this, searchItems);
        listView.setAdapter(searchableAdapter);

        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            Intent data = new Intent();
            // position indexes searchItems directly, which holds because the adapter is built over
            // that same list.
            data.putExtra("item", new Gson().toJson(searchItems.get(position)));
            setResult(RESULT_OK, data);
            finish();
        });

        searchFactory = new SearchFactory(this, new SearchFactory.Listener() {
            @Override
            public void onFinish(SearchFactory.Model model) {
                // Each response replaces the previous results. A result is skipped only when its
                // name equals one of the passed names exactly, since ArrayList.contains compares
                // with equals.
                searchItems.clear();
                for (SearchItem item : model.results) {
                    if (!names.contains(item.getName())) {
                        searchItems.add(item);
                    }
                }
                searchableAdapter.notifyDataSetChanged();
                searchProgress.setVisibility(View.INVISIBLE);
            }
        });

        // A one-second countdown whose interval equals its length, used only as a delay: onTick
        // does nothing and onFinish runs the search.
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // An empty box starts no search, so the last results stay on screen after the text
                // is cleared.
                if (searchQuery != null && !searchQuery.isEmpty()) {
                    searchProgress.setVisibility(View.VISIBLE);
                    searchFactory.get(searchQuery);
                }
            }
        };

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling before starting gives the full second again on every edit, so typing
                // "naruto" quickly sends one search, not six.
                countDownTimer.cancel();
                countDownTimer.start();

                // The timer reads this field only when it finishes, so it always searches the
                // latest text.
                searchQuery = searchEditText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a pending search from firing after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (searchFactory != null) {
            searchFactory.destroy();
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
