/*
 * Turns the filter panel's inputs into values, compares each with the one last sent, and queues
 * one FilterFactory setter call for each value that changed. Only the first queued call runs at
 * once; the factory listener starts the next one on each answer and updates the grid only once the
 * queue is empty. The applied map and the pending queue are the shared state that keeps this
 * ordering, and clear() resets both before asking the factory to clear. The next and prev buttons
 * show the progress bar and page through the same listener.
 */
package com.ellalor.animecix.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellalor.animecix.R;
import com.ellalor.animecix.adapters.filter.GridAdapter;
import com.ellalor.animecix.factories.FilterFactory;
import com.ellalor.animecix.models.Title;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Browse: FilterFactory's titles in a grid, paged with next / prev. The "genres" and "keywords"
 * extras are applied first; the filter panel reaches every public FilterFactory call. The layout
 * holds the BottomMenu, which reads the "FROM" extra.
 */
public class FilterActitivty extends AppCompatActivity {
    /**
     * Each NAMES array fills a spinner and the VALUES array at the same index gives its value, so
     * every pair must keep the same length and order.
     */
    private static final String[] TYPE_NAMES = {"Dizi", "Film"};
    private static final String[] TYPE_VALUES = {"series", "movie"};
    private static final String[] ORDER_NAMES = {"Popülerlik", "Çıkış Tarihi", "İsim"};
    private static final String[] ORDER_VALUES = {"popularity", "release_date", "name"};
    private static final String[] DIRECTION_NAMES = {"Azalan", "Artan"};
    /**
     * Index 0 is DSC, which matches the factory's starting direction recorded in applied.
     */
    private static final int[] DIRECTION_VALUES = {FilterFactory.DSC, FilterFactory.ASC};

    private FilterFactory filterFactory;
    /**
     * The same list object is given to GridAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final ArrayList<Title> titles;
    private GridAdapter gridAdapter;
    private GridView gridView;
    private ProgressBar progressBar;
    private Button nextButton;
    private EditText genreEditText, tagEditText, releasedFromEditText, releasedToEditText, starsMinEditText, starsMaxEditText;
    private Spinner typeSpinner, orderSpinner, directionSpinner;
    private CheckBox adultCheckBox;

    // Every FilterFactory call sends its own request; when several filters change at once the
    // calls run one after another and only the last answer is shown.
    private final ArrayList<Runnable> pending = new ArrayList<>();
    // The values last given to FilterFactory, so "Uygula" calls only what changed.
    private final HashMap<String, String> applied = new HashMap<>();

    public FilterActitivty() {
        titles = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Keşfet");
        }

        gridView = findViewById(R.id.filterGridView);
        gridAdapter = new GridAdapter(FilterActitivty.this, titles);
        gridView.setAdapter(gridAdapter);
        progressBar = findViewById(R.id.filterProgressBar);

        View filterPanel = findViewById(R.id.filterPanel);
        filterPanel.setVisibility(View.GONE);
        Button filtersButton = findViewById(R.id.filtersButton);
        // The filters button toggles the panel between shown and gone.
        filtersButton.setOnClickListener(view -> filterPanel.setVisibility(filterPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        genreEditText = findViewById(R.id.genreEditText);
        tagEditText = findViewById(R.id.tagEditText);
        releasedFromEditText = findViewById(R.id.releasedFromEditText);
        releasedToEditText = findViewById(R.id.releasedToEditText);
        starsMinEditText = findViewById(R.id.starsMinEditText);
        starsMaxEditText = findViewById(R.id.starsMaxEditText);
        adultCheckBox = findViewById(R.id.adultCheckBox);
        typeSpinner = findViewById(R.id.typeSpinner);
        orderSpinner = findViewById(R.id.orderSpinner);
        directionSpinner = findViewById(R.id.directionSpinner);
        typeSpinner.setAdapter(spinnerAdapter(TYPE_NAMES));
        orderSpinner.setAdapter(spinnerAdapter(ORDER_NAMES));
        directionSpinner.setAdapter(spinnerAdapter(DIRECTION_NAMES));

        Button applyButton = findViewById(R.id.applyButton);
        applyButton.setOnClickListener(view -> {
            filterPanel.setVisibility(View.GONE);
            apply();
        });
        Button clearButton = findViewById(R.id.clearButton);
        clearButton.setOnClickListener(view -> {
            filterPanel.setVisibility(View.GONE);
            clear();
        });

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(view -> {
            // Next sends a request only when the factory reports another page; prev always sends
            // one.
            if (filterFactory.shouldNext()) {
                progressBar.setVisibility(View.VISIBLE);
                filterFactory.next();
            }
        });
        Button prevButton = findViewById(R.id.prevButton);
        prevButton.setOnClickListener(view -> {
            progressBar.setVisibility(View.VISIBLE);
            filterFactory.prev();
        });

        filterFactory = new FilterFactory(FilterActitivty.this);
        filterFactory.setListener(new FilterFactory.Listener() {
            @Override
            public void onFinish(ArrayList<Title> titles) {
                // An answer to a queued call is discarded and the next call starts. For example,
                // with genre and order both changed, setGenre's answer starts setOrder, and only
                // setOrder's answer reaches the grid.
                if (!pending.isEmpty()) {
                    pending.remove(0).run();
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Refreshed after each shown answer, so the button is disabled on the last page.
                nextButton.setEnabled(filterFactory.shouldNext());
                // A null list leaves the grid as it was, but the progress bar is still hidden.
                if (titles != null) {
                    FilterActitivty.this.titles.clear();
                    FilterActitivty.this.titles.addAll(titles);
                    gridAdapter.notifyDataSetChanged();
                    // Jumps back to the first cell so a new page starts at the top.
                    gridView.setSelection(0);
                }
            }
        });

        // The factory starts as: no genre or tag, popularity, descending, series, no adult titles.
        applied.put("genre", "");
        applied.put("tag", "");
        applied.put("type", TYPE_VALUES[0]);
        applied.put("order", ORDER_VALUES[0]);
        applied.put("direction", String.valueOf(DIRECTION_VALUES[0]));
        // The adult flag is read from the factory instead of being assumed.
        applied.put("adult", String.valueOf(filterFactory.showAdult));

        String genres = getIntent().getStringExtra("genres");
        String keywords = getIntent().getStringExtra("keywords");
        if (genres != null) {
            genreEditText.setText(genres);
        }
        if (keywords != null) {
            tagEditText.setText(keywords);
        }
        // The spinners are still at position 0, which matches applied, so apply() queues only a
        // non-empty genre or tag. For example, genres "Action" with no keywords queues just
        // setGenre.
        if (genres != null || keywords != null) {
            apply();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // With no extras, setting the default order is what loads the first page.
            filterFactory.setOrder(ORDER_VALUES[0]);
        }
    }

    private ArrayAdapter<String> spinnerAdapter(String[] names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Records the value and returns true when it differs from the last one sent. A key that was
     * never set, such as released or stars at the start, always counts as changed.
     */
    private boolean changed(String key, String value) {
        if (value.equals(applied.get(key))) return false;
        applied.put(key, value);
        return true;
    }

    private void apply() {
        String genre = genreEditText.getText().toString().trim();
        String tag = tagEditText.getText().toString().trim();
        // Spinner positions index the VALUES arrays directly.
        String type = TYPE_VALUES[typeSpinner.getSelectedItemPosition()];
        String order = ORDER_VALUES[orderSpinner.getSelectedItemPosition()];
        int direction = DIRECTION_VALUES[directionSpinner.getSelectedItemPosition()];
        String releasedFrom = releasedFromEditText.getText().toString().trim();
        String releasedTo = releasedToEditText.getText().toString().trim();
        String starsMin = starsMinEditText.getText().toString().trim();
        String starsMax = starsMaxEditText.getText().toString().trim();
        boolean adult = adultCheckBox.isChecked();

        if (changed("genre", genre)) pending.add(() -> filterFactory.setGenre(genre));
        if (changed("tag", tag)) pending.add(() -> filterFactory.setTag(tag));
        if (changed("type", type)) pending.add(() -> filterFactory.setType(type));
        if (changed("order", order)) pending.add(() -> filterFactory.setOrder(order));
        if (changed("direction", String.valueOf(direction))) pending.add(() -> filterFactory.setSortingDirection(direction));
        // A range is sent only when both ends are filled; if either end is empty, the last range
        // sent stays in effect, because "released" is recorded only when sent.
        if (!releasedFrom.isEmpty() && !releasedTo.isEmpty() && changed("released", releasedFrom + "," + releasedTo))
            pending.add(() -> filterFactory.setReleased(releasedFrom, releasedTo));
        // Stars follow the same rule as the release range: both ends are required.
        if (!starsMin.isEmpty() && !starsMax.isEmpty() && changed("stars", starsMin + "," + starsMax))
            pending.add(() -> filterFactory.setStars(starsMin, starsMax));
        if (changed("adult", String.valueOf(adult))) pending.add(() -> filterFactory.setShowAdult(adult));

        // Starts the first queued call and the listener runs the rest. If nothing changed, no
        // request is sent and the progress bar stays hidden.
        if (!pending.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            pending.remove(0).run();
        }
    }

    /**
     * FilterFactory.clear() empties the filters (and the type and direction); the panel follows.
     */
    private void clear() {
        // Drops calls left from an earlier apply so a late answer does not resume them.
        pending.clear();
        genreEditText.setText("");
        tagEditText.setText("");
        releasedFromEditText.setText("");
        releasedToEditText.setText("");
        starsMinEditText.setText("");
        starsMaxEditText.setText("");
        // Only the order spinner is reset; the type and direction spinners and the adult box keep
        // their positions.
        orderSpinner.setSelection(0);
        // After this reset applied holds no type or direction, so the next apply sends both as the
        // spinners show them.
        applied.clear();
        applied.put("genre", "");
        applied.put("tag", "");
        applied.put("order", ORDER_VALUES[0]);
        // Adult is recorded as the box shows it, so the next apply sends it only if the box
        // changes.
        applied.put("adult", String.valueOf(adultCheckBox.isChecked()));
        progressBar.setVisibility(View.VISIBLE);
        // The listener fills the grid with the answer to the clear.
        filterFactory.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filterFactory != null) {
            // Lets the factory release whatever it holds once the screen is gone.
            filterFactory.destroy();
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
