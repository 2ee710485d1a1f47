/*
 * Pages through translation templates, creating one VideosFragment per Template from that
 * template's videos serialized to JSON with Gson. Each tab is titled with the template's
 * translator, and only the current page's fragment is resumed.
 */
package com.ellalor.animecix.adapters.episodes;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.ellalor.animecix.fragments.VideosFragment;
import com.ellalor.animecix.models.Template;

import java.util.ArrayList;

public class VideoFragmentAdapter extends FragmentStatePagerAdapter {
    ArrayList<Template> templates;

    public VideoFragmentAdapter(@NonNull FragmentManager fm, ArrayList<Template> templates) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.templates = templates;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The videos are handed over as a JSON string, with an empty second argument, so a page
        // can be recreated without keeping the Template object.
        return VideosFragment.newInstance(new Gson().toJson(templates.get(position).videos),"");
    }

    @Override
    public int getCount() {
        Log.e("COUNT",""+templates.size());
        return templates.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return templates.get(position).translator;
    }
}
