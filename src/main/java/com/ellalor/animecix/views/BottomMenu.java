/*
 * Builds a bottom navigation bar in code for whichever activity hosts it, highlights the tab for
 * that activity, and turns taps into screen changes. Each screen has a tag from getCurrent.
 * Tapping another tab does one of two things: if this activity's "FROM" extra names the target, it
 * calls the activity's onBackPressed; otherwise it starts the target activity with a fade and
 * passes the current tag as the new activity's "FROM". Before choosing, the watch-list tab rereads
 * the saved user JSON from the "USER" preferences and opens the login screen when none is stored.
 * The context must be an Activity, because several paths cast it to one.
 */
package com.ellalor.animecix.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.ellalor.animecix.R;
import com.ellalor.animecix.activities.FilterActitivty;
import com.ellalor.animecix.activities.LoginActivity;
import com.ellalor.animecix.activities.MainActivity;
import com.ellalor.animecix.activities.NewsActivity;
import com.ellalor.animecix.activities.WatchListActivity;
import com.ellalor.animecix.models.User;

public class BottomMenu extends RelativeLayout {

    Handler handler = new Handler();
    private BottomNavigationView bottomNavigationView;
    Context context;
    /**
     * Parsed from the stored JSON in init and parsed again on each watch-list tap, so a login
     * stored after construction is seen there.
     */
    private User user;
    private String userString;

    public BottomMenu(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BottomMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BottomMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // The tap listener below captures settings and queries it again on watch-list taps.
        SharedPreferences settings = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        userString = settings.getString("User", null);

        if(userString != null) {
            user = new Gson().fromJson(userString, User.class);
        }
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        bottomNavigationView = new BottomNavigationView(context);
        bottomNavigationView.setLayoutParams(params);
        bottomNavigationView.inflateMenu(R.menu.bottom_menu);
        // The selection is set before the listener is attached, so marking the current tab here
        // runs no navigation.
        bottomNavigationView.setSelectedItemId(getImageId());
        bottomNavigationView.setOnItemSelectedListener(item->{
            // put is the hosting screen's tag, e.g. "NEWS" inside NewsActivity; tapping that
            // screen's own tab skips every inner branch and does nothing.
            String put = getCurrent();
            switch (item.getItemId()) {
                case R.id.home: {
                    if (!put.equals("MAIN")) {
                        // Going back instead of starting a new activity keeps one copy of a screen
                        // on the stack. For example, Main opens News with FROM=MAIN; the home tab
                        // in News then finds getFrom() equal to "MAIN" and pops back to Main.
                        if(getFrom().equals("MAIN")) {
                            ((Activity)context).onBackPressed();
                        }else {
                            Intent intent = new Intent(context, MainActivity.class);
                            Bundle bndlanimation =
                                    ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            intent.putExtra("FROM", put);
                            context.startActivity(intent, bndlanimation);
                        }
                    }
                    break;
                }
                case R.id.filter: {
                    if (!put.equals("FILTER")) {
                        if(getFrom().equals("FILTER")) {
                            ((Activity)context).onBackPressed();
                        }else {
                            Intent intent = new Intent(context, FilterActitivty.class);
                            Bundle bndlanimation =
                                    ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            intent.putExtra("FROM", put);
                            context.startActivity(intent, bndlanimation);
                        }

                    }
                    break;
                }
                case R.id.watchlist: {
                    if (!put.equals("WATCHLIST")) {
                        if(getFrom().equals("WATCHLIST")) {
                            ((Activity)context).onBackPressed();
                        }else {
                            // The stored user is reread here and the field is cleared when the key
                            // is gone, so the choice between login and watch list follows the
                            // current preferences.
                            userString = settings.getString("User", null);

                            if(userString != null) {
                                user = new Gson().fromJson(userString, User.class);
                            } else {
                                user = null;
                            }
                            Intent intent = (user == null ?  new Intent(context, LoginActivity.class) : new Intent(context, WatchListActivity.class));
                            Bundle bndlanimation =
                                    ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            // The watch list is told which screen opened it, as the other tabs are,
                            // so its home tab goes back only when that screen is the home screen.
                            intent.putExtra("FROM", user == null ? "WATCHLIST" : put);
                            context.startActivity(intent, bndlanimation);
                        }
                    }
                    break;
                }
                case R.id.news: {
                    if (!put.equals("NEWS")) {
                        if(getFrom().equals("NEWS")) {
                            ((Activity)context).onBackPressed();
                        }else {
                            Intent intent = new Intent(context, NewsActivity.class);
                            Bundle bndlanimation =
                                    ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            intent.putExtra("FROM", put);
                            context.startActivity(intent, bndlanimation);
                        }
                    }
                    break;
                }
            }
            // Returning false tells the navigation view not to mark the tapped item as selected,
            // so the highlight stays on the hosting screen's tab whether or not a new activity was
            // started.
            return false;
        });
        addView(bottomNavigationView);

        bottomNavigationView.setItemTextColor(getColors());
        bottomNavigationView.setItemIconTintList(getColors());
        bottomNavigationView.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        this.setBackground(context.getDrawable(R.drawable.background_bottom_menu));

        Log.e("CURRENT", getCurrent());
    }

    /**
     * Resets the highlight to the hosting screen's tab; any listener call this triggers finds put
     * equal to that tab's tag and navigates nowhere.
     */
    public void onBackPressed() {
        bottomNavigationView.setSelectedItemId(getImageId());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

    }

    /**
     * State sets are matched in order: checked items get white, unchecked items the hint colour,
     * and the empty set is the fallback for anything else.
     */
    private ColorStateList getColors() {
        ColorStateList colorStates;
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{}
        };

        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.hint_color),
                ContextCompat.getColor(context, R.color.hint_color)
        };

        colorStates = new ColorStateList(states, colors);

        return colorStates;
    }

    private Intent getIntent() {
        return ((Activity)context).getIntent();
    }

    /**
     * A missing extra becomes "NONE", which equals no tab tag, so a screen opened without FROM
     * always starts new activities rather than going back.
     */
    private String getFrom() {
        return getIntent().getStringExtra("FROM") != null ? getIntent().getStringExtra("FROM") : "NONE";
    }

    /**
     * Any activity not listed counts as "MAIN", so in such an activity the home tab does nothing.
     */
    private String getCurrent() {
        if(context instanceof MainActivity) {
            return "MAIN";
        } else if(context instanceof WatchListActivity) {
            return "WATCHLIST";
        } else if(context instanceof NewsActivity) {
            return "NEWS";
        } else if(context instanceof FilterActitivty) {
            return "FILTER";
        } else {
            return "MAIN";
        }
    }

    /**
     * Turns the tag into a menu item id, e.g. "FILTER" to R.id.filter; anything else falls back to
     * the home item.
     */
    private int getImageId() {
        if(getCurrent().equals("MAIN")) return R.id.home;
        else if(getCurrent().equals("WATCHLIST")) return R.id.watchlist;
        else if(getCurrent().equals("FILTER")) return R.id.filter;
        else if(getCurrent().equals("NEWS")) return R.id.news;
        else return R.id.home;
    }

}
