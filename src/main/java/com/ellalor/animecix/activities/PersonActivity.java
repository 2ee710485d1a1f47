/*
 * Shows one person, given by a "PERSON" extra, with name, bio, role, birth date and place, a
 * poster image and a horizontal row of the titles they are known for. A PersonFactory is created
 * and started in one expression. When its listener fires, the views found in onCreate are filled
 * from the returned model.
 */
package com.ellalor.animecix.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.adapters.title.MoreTitleAdapter;
import com.ellalor.animecix.factories.PersonFactory;
import com.ellalor.animecix.models.Title;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class PersonActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);

        int person = getIntent().getIntExtra("PERSON", 0);

        // An id of 0, including a missing extra, closes the screen.
        if(person == 0) {
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Kişi");
        }

        TextView name = findViewById(R.id.personName),
                bio = findViewById(R.id.personBio),
                role = findViewById(R.id.roleText),
                date = findViewById(R.id.dateText),
                place = findViewById(R.id.placeText);
        ImageView image = findViewById(R.id.personImage);
        RecyclerView titles = findViewById(R.id.titlesList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PersonActivity.this, LinearLayoutManager.HORIZONTAL, false);
        // Asks the layout manager to prefetch four items when this nested horizontal row first
        // comes into view.
        linearLayoutManager.setInitialPrefetchItemCount(4);
        titles.setLayoutManager(linearLayoutManager);


        // The adapter is built over this list, which the listener refills in place.
        ArrayList<Title> titleList = new ArrayList<>();
        MoreTitleAdapter moreTitleAdapter = new MoreTitleAdapter(PersonActivity.this, titleList, 0);
        titles.setAdapter(moreTitleAdapter);

        new PersonFactory(PersonActivity.this, person, new PersonFactory.Listener() {
            @Override
            public void onFinish(PersonFactory.Model model) {
                titleList.clear();
                titleList.addAll(model.knownFor);
                moreTitleAdapter.notifyDataSetChanged();

                name.setText(model.person.getName());
                bio.setText(model.person.getDescription());
                role.setText(model.person.getKnownFor());
                try {
                    // Keeps only the text before the first space, so any time part after a space
                    // is dropped. If this throws, for example on a null value, the field keeps its
                    // layout text.
                    date.setText(model.person.getBirthDate().split(" ")[0]);
                } catch (Exception ignored) {}

                place.setText(model.person.getBirthPlace());
                try {
                    // Loads the poster into the image, fitted and with rounded corners (radius 10,
                    // margin 10).
                    Picasso.get().load(model.person.getPoster()).fit().transform(new RoundedCornersTransformation(10, 10)).into(image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // A failed download shows the bundled default poster instead.
                            Picasso.get().load(R.drawable.default_title_poster).fit().transform(new RoundedCornersTransformation(10, 10)).into(image);
                        }
                    });
                } catch(Exception ignored) {
                    // The same fallback applies when starting the load itself throws.
                    Picasso.get().load(R.drawable.default_title_poster).fit().transform(new RoundedCornersTransformation(10, 10)).into(image);

                }
            }
        }).get();

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any selected item, such as the up arrow, is treated as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
