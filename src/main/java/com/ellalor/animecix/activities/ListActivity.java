/*
 * Shows the titles of one list, given by an "id" extra, in a grid, and lets the user share,
 * reverse or sort them by name. The titles live in one list object that the grid adapter was built
 * on. The ListFactory result is copied into it, and each menu action reorders it in place and then
 * calls notifyDataSetChanged so the grid redraws.
 */
package com.ellalor.animecix.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import com.ellalor.animecix.R;
import com.ellalor.animecix.adapters.lists.GridAdapter;
import com.ellalor.animecix.factories.ListFactory;
import com.ellalor.animecix.models.Title;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListActivity extends AppCompatActivity {
    private ListFactory listFactory;
    /**
     * Created in the constructor, before onCreate, so the adapter and the listener share one
     * object.
     */
    private ArrayList<Title> titles;
    private GridAdapter gridAdapter;

    public ListActivity() {
        titles = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An id of 0, including a missing extra, closes the screen before anything loads.
        if(getIntent().getIntExtra("id", 0) == 0) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            // The toolbar title is the optional "name" extra, with a fixed fallback when it is
            // absent.
            String name = getIntent().getStringExtra("name");
            if(name == null) {
                name = "Liste";
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(name);
        }

        GridView gridView = findViewById(R.id.listGridView);
        gridView.setNestedScrollingEnabled(true);
        gridAdapter = new GridAdapter(ListActivity.this, titles);
        gridView.setAdapter(gridAdapter);

        listFactory = new ListFactory(ListActivity.this, getIntent().getIntExtra("id", 0), new ListFactory.Listener() {
            @Override
            public void onFinish(ArrayList<Title> titles) {
                // A null result leaves the current grid as it is; otherwise the contents are
                // replaced in place rather than the field being reassigned.
                if(titles != null) {
                    ListActivity.this.titles.clear();
                    ListActivity.this.titles.addAll(titles);
                    gridAdapter.notifyDataSetChanged();
                }
                super.onFinish(titles);
            }
        });
        listFactory.get();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The factory is created only after the id check, so it may be null here.
        if(listFactory != null) {
            listFactory.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Shares a link built from the same list id.
        if(item.getItemId() == R.id.share) {
            ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle("Listeyi Paylaş")
                    .setText("https://animecix.com/lists/" + getIntent().getIntExtra("id", 0))
                    .startChooser();

        }
        // The checks are separate ifs, so every item also falls through to the superclass call at
        // the end.
        if(item.getItemId() == R.id.reverse_list) {
            Collections.reverse(titles);
            gridAdapter.notifyDataSetChanged();
        }
        if(item.getItemId() == R.id.sort_az) {
            // Sorts by getName in natural String order, which is case-sensitive; the next branch
            // reverses that order.
            Collections.sort(this.titles, Comparator.comparing((Title t) -> t.getName()));
            gridAdapter.notifyDataSetChanged();
        }
        if(item.getItemId() == R.id.sort_za) {
            Collections.sort(this.titles, Collections.reverseOrder(Comparator.comparing((Title t) -> t.getName())));
            gridAdapter.notifyDataSetChanged();
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_menu, menu);
        return true;
    }
}
