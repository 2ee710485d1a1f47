/*
 * Shows the videos of one template in a plain vertical list. The JSON array is stored in the
 * fragment arguments by newInstance and parsed in onCreateView, so the list can be rebuilt from
 * the arguments whenever the view is recreated.
 */
package com.ellalor.animecix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ellalor.animecix.adapters.title.VideoAdapter;
import com.ellalor.animecix.models.Video;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One template's videos, given as a JSON array, in a VideoAdapter list.
 */
public class VideosFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the JSON and onCreateView reads it back.
     */
    private static final String ARG_VIDEOS = "videos";

    /**
     * The second argument is not read.
     */
    public static VideosFragment newInstance(String videos, String param2) {
        // The JSON goes into the arguments rather than a field, so it survives the fragment being
        // recreated by the system.
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEOS, videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bundle.getString with a default also returns "[]" when null was stored, so a missing or
        // null JSON gives an empty list, not a Gson null.
        Video[] videos = new Gson().fromJson(requireArguments().getString(ARG_VIDEOS, "[]"), Video[].class);
        // The view is built in code with no layout file; the RecyclerView itself is the fragment's
        // root.
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Copying into an ArrayList gives the adapter a resizable list, unlike the fixed-size view
        // Arrays.asList returns.
        recyclerView.setAdapter(new VideoAdapter(requireContext(), new ArrayList<>(Arrays.asList(videos))));
        return recyclerView;
    }
}
