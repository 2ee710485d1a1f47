/*
 * Edits one user list whose id arrives in the id extra: its name, description, public flag,
 * auto-update source, and the order and membership of its titles. EditListFactory loads the list
 * and calls onFinish. onFinish fills the header fields and two parallel lists: titles holds the
 * data and titleNames feeds the drag-sort view. Adding from search, dragging and removing each
 * pass their change to the factory right away, while the update button posts the whole list with
 * its fields. fromUpdate marks a sent change so the next onFinish can show the updated toast.
 */
package com.ellalor.animecix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.adapters.search.SearchableAdapter;
import com.ellalor.animecix.factories.EditListFactory;
import com.ellalor.animecix.models.List;
import com.ellalor.animecix.models.SearchItem;
import com.ellalor.animecix.models.Title;

import java.util.ArrayList;
import java.util.Arrays;

public class EditListActivity extends AppCompatActivity {

    /**
     * Auto-update values stored on the list, index-aligned with updateNames, so spinner position i
     * picks updateVals[i]. Index 0 is the literal string null, not a null reference.
     */
    String[] updateVals = {"null",
            "*:latestVideos", //Son Video Eklenenler
            "movie:lastAdded", //Son Eklenen Movieler
            "movie:nowPlaying", //Yeni Cikan Movieler
            "movie:popular", //Populer Movieler
            "movie:topRated", //En Cok Oy Alan Movieler
            "movie:upcoming", //Yaklasan Movieler
            "tv:airingToday", // Bu Gun Cikan Animeler
            "tv:lastAdded", // Son Eklenen Animeler
            "tv:onTheAir", // Yayinda Olan Animeler
            "tv:popular", // Populer Animeler
            "tv:topRated"}; // En Cok Oy Alan Animeler

    /**
     * Spinner labels in the same order as updateVals; a new entry in one array needs its match at
     * the same index in the other.
     */
    String[] updateNames = {"Otomatik Güncelleme",
            "Son Video Eklenenler",
            "Son Eklenen Movieler",
            "Yeni Çıkan Movieler",
            "Popüler Movieler",
            "Çok Oy Alan Movieler",
            "Yaklaşan Movieler",
            "Bu Gün Çıkan Animeler",
            "Son Eklenen Animeler",
            "Yayında Olan Animeler",
            "Popüler Animeler",
            "Çok Oy Alan Animeler"};

    private ArrayAdapter<String> adapter;
    /**
     * Display names kept index-aligned with titles; every add, move and remove changes both lists
     * at the same position.
     */
    private ArrayList<String> titleNames;
    private EditListFactory editListFactory;

    /**
     * The list as last loaded. The update button edits this object in place and posts it, so it is
     * null and unusable until the first onFinish.
     */
    private List details;
    private AlertDialog dialog;
    /**
     * Set whenever a change is sent to the factory and cleared by onFinish, which shows the
     * updated toast only when the flag was set.
     */
    private boolean fromUpdate;
    private SearchableAdapter searchableAdapter;

    /**
     * Titles in display order; their ids and types become the posted items, and their pivot ids
     * become the reorder payload.
     */
    ArrayList<Title> titles = new ArrayList<>();
    String searchText;
    ProgressBar searchProgressBar;
    private ListView searchListView;

    String currentUpdate = "null";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleNames = new ArrayList<>();
        adapter = new ArrayAdapter<>(this, R.layout.edit_list_item, R.id.editListItemText, titleNames);
        DragSortListView listView = findViewById(R.id.editListItems);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the edit fields and buttons, so they scroll with the list and are
        // looked up on header rather than on the activity.
        View header = inflater.inflate(R.layout.edit_list_top_view, null);
        listView.addHeaderView(header);

        EditText name = header.findViewById(R.id.listNameEditText);
        EditText description = header.findViewById(R.id.listDescriptionEditText);
        Switch publicSwitch = header.findViewById(R.id.listPublicSwitch);
        Spinner spinner = header.findViewById(R.id.listUpdateSpinner);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Listeyi Düzenle");
        }

        // A missing id extra falls back to 0.
        editListFactory = new EditListFactory(this, getIntent().getIntExtra("id", 0), new EditListFactory.Listener() {
            @Override
            public void onFinish(EditListFactory.Model model) {
                // An empty response is ignored, leaving the fields and lists as they were.
                if (model == null || model.list == null)
                    return;
                details = model.list;

                if (model.items != null) {
                    titleNames.clear();
                    for (Title title : model.items.data) {
                        titleNames.add(title.getName());
                    }
                }
                // titles becomes a new ArrayList of the loaded data, so later drags and removals
                // change only this list.
                if(model.items != null)
                    titles = new ArrayList<>(model.items.data);

                // System lists keep their name and description read-only; the public switch and
                // spinner stay editable.
                if (model.list.getSystem()) {
                    name.setEnabled(false);
                    description.setEnabled(false);
                }

                name.setText(model.list.getName());
                description.setText(model.list.getDescription());
                currentUpdate = (String) model.list.getAutoUpdate();
                if (model.list.getPublic())
                    publicSwitch.setChecked(true);

                adapter.notifyDataSetChanged();
                ArrayList<String> strings = new ArrayList<>(Arrays.asList(updateVals));
                // indexOf gives -1 for a value not in updateVals, and Math.max turns that into 0.
                // For example, tv:popular selects position 10, and a null auto-update becomes the
                // string null, which is position 0.
                spinner.setSelection(Math.max(strings.indexOf("" + model.list.getAutoUpdate()), 0));

                if (fromUpdate)
                    Toast.makeText(EditListActivity.this, "Liste güncellendi.", Toast.LENGTH_SHORT).show();
                fromUpdate = false;
            }
        });
        // Starts the load that ends in onFinish.
        editListFactory.get();


        Button updateButton = header.findViewById(R.id.updateList);
        // Any exception, including the null details before the first load, is caught and reported
        // with the failure toast.
        updateButton.setOnClickListener(view -> {
            try {
                EditListFactory.PutModel model = new EditListFactory.PutModel();
                model.details = details;
                model.details.setName(name.getText().toString());
                model.details.setDescription(description.getText().toString());
                // Maps the spinner position back through updateVals, so position 0 stores the
                // string null.
                model.details.setAutoUpdate(updateVals[spinner.getSelectedItemPosition()]);
                model.details.setPublic(publicSwitch.isChecked());
                ArrayList<EditListFactory.PutItem> items = new ArrayList<>();
                // Items are posted in the current display order of titles.
                for (Title title : titles) {
                    EditListFactory.PutItem putItem = new EditListFactory.PutItem();
                    putItem.id = title.getId();
                    putItem.type = title.getType();
                    items.add(putItem);
                }
                model.items = items;
                editListFactory.post(model);
                fromUpdate = true;
                Toast.makeText(EditListActivity.this, "Liste güncelleniyor...", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Short.log(e);
                Toast.makeText(EditListActivity.this, "Liste güncellenemedi.", Toast.LENGTH_SHORT).show();
            }
        });

        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, updateNames));
        listView.setAdapter(adapter);
        // set the drop listener

        listView.setDropListener(onDrop);

        // set the remove listener

        listView.setRemoveListener(onRemove);
        listView.setNestedScrollingEnabled(true);

        // One controller acts as both float view manager and touch listener. A drag starts from
        // the imageView handle once the finger moves, and removal is enabled too.
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.imageView);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DRAG);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(true);

        Button searchButton = header.findViewById(R.id.searchTitles);
        searchButton.setOnClickListener(view -> {
            Intent intent = new Intent(this , SearchForAddActivity.class);
            // The current names are sent under items, and the pick comes back under request code
            // 58.
            intent.putExtra("items", titleNames);
            startActivityForResult(intent , 58);
        });

    }

    @Override
    protected void onDestroy() {
        if (editListFactory != null)
            editListFactory.destroy();
        super.onDestroy();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The picked item comes back as Gson JSON under the item extra. Other codes, cancels and
        // empty results go straight to the default handling.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK && data != null) {
            String item = data.getStringExtra("item");
            SearchItem searchItem = new Gson().fromJson(item , SearchItem.class);
            // Built from the search result so titles stays aligned with titleNames; the factory
            // learns of the addition separately through add.
            Title title = new Title();
            title.setName(searchItem.getName());
            title.setId(searchItem.getId());
            title.setPoster(searchItem.getPoster());
            title.setType(searchItem.getType());
            titles.add(title);
            titleNames.add(title.getName());
            adapter.notifyDataSetChanged();
            EditListFactory.Item addedItem = new EditListFactory.Item();
            addedItem.itemId = searchItem.getId();
            addedItem.itemType = searchItem.getType();
            editListFactory.add(addedItem);
            fromUpdate = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Dropping an item back on its own position changes nothing and sends no
                    // request.
                    if (from == to)
                        return;
                    // The same move is applied to titles and titleNames so they stay
                    // index-aligned.
                    Title item = titles.get(from);
                    titles.remove(from);
                    titles.add(to, item);

                    String name = titleNames.get(from);
                    titleNames.remove(from);
                    titleNames.add(to , name);
                    adapter.notifyDataSetChanged();

                    ArrayList<Object> ids = new ArrayList<>();
                    // a title added from search has no pivot until the list is read again
                    for (Title title : titles)
                        if (title.getPivot() != null)
                            ids.add(title.getPivot().id);

                    // The factory receives the full pivot id order after the move, not just the
                    // moved item.
                    editListFactory.reorder(ids);

                    fromUpdate = true;
                }
            };

    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    fromUpdate = true;
                    EditListFactory.Item item = new EditListFactory.Item();
                    // Id and type are read before the removal below; removing first would send
                    // whichever item moved into this position.
                    item.itemId = titles.get(which).getId();
                    item.itemType = titles.get(which).getType();
                    editListFactory.remove(item);
                    titles.remove(which);
                    titleNames.remove(which);
                    adapter.notifyDataSetChanged();
                }
            };
}
