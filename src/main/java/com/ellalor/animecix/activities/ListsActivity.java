/*
 * Shows the signed-in user's lists in a vertical RecyclerView. The user is read as JSON from
 * private shared preferences; without one, the screen sends the user to LoginActivity and closes.
 * A ListsFactory created for the user's id fills the shared list when it finishes. The add menu
 * item asks the same factory to add a list.
 */
package com.ellalor.animecix.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ellalor.animecix.R;
import com.ellalor.animecix.adapters.lists.ListAdapter;
import com.ellalor.animecix.factories.ListsFactory;
import com.ellalor.animecix.models.List;
import com.ellalor.animecix.models.User;

import java.util.ArrayList;

public class ListsActivity extends AppCompatActivity {
    private User user;
    private ArrayList<List> lists;
    private ListsFactory listsFactory;
    private boolean fromAdd;
    private AlertDialog.Builder builder;

    public ListsActivity() {
        lists = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lists);

        // Stored under key "User" in the "USER" preferences file and parsed with Gson; a missing
        // entry leaves user null.
        String userJSON = getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("User", null);
        if(userJSON != null) {
            user = new Gson().fromJson(userJSON, User.class);
        }
        // With no stored user, or JSON that Gson maps to null, the user is sent to the login
        // screen with a "FROM" extra of "LISTS", and nothing else is set up.
        if(user == null) {
            Intent intent = new Intent(ListsActivity.this, LoginActivity.class);
            intent.putExtra("FROM", "LISTS");
            startActivity(intent);
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Listelerim");
        }

        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListAdapter listAdapter = new ListAdapter(ListsActivity.this, lists);
        recycleView.setAdapter(listAdapter);

        Log.e("USER", "" + user.getId());

        listsFactory = new ListsFactory(ListsActivity.this, user.getId(), new ListsFactory.Listener() {
            @Override
            public void onFinish(ArrayList<List> lists) {
                // The contents are replaced inside the list the adapter was given; a null result
                // keeps the old rows and only logs.
                if(lists != null) {
                    ListsActivity.this.lists.clear();
                    ListsActivity.this.lists.addAll(lists);
                    listAdapter.notifyDataSetChanged();
                } else {
                    Log.e("LISTS", "NULL");
                }

                super.onFinish(lists);
            }
        });
        listsFactory.get();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate left early for the login redirect.
        if(listsFactory != null) {
            listsFactory.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Asks the factory to add a list; the flag is set only when the factory exists.
        if(item.getItemId() == R.id.add_new_item) {
            if (listsFactory != null) {
                listsFactory.add();
                fromAdd = true;
            }

        } else {
            // Every other item, including the up arrow, is treated as back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lists_menu, menu);
        return true;
    }
}
