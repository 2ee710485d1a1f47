/*
 * Binds a list of titles to grid cells, each showing the title's name and poster image. The
 * adapter reads the list it was given and never changes it. getView inflates a cell once, keeps
 * its two child views in a ViewHolder stored as the view tag, and rebinds text, tooltip, click
 * handler and poster on every call. A click opens that title through Short.openTitle.
 */
package com.ellalor.animecix.adapters.watchlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.models.Title;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class GridAdapter extends BaseAdapter {
    Context context;
    ArrayList<Title> titles;

    public GridAdapter(Context context, ArrayList<Title> titles) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (titles == null)
            titles = new ArrayList<>();

        this.context = context;
        this.titles = titles;

    }

    @Override
    public int getCount() {
        return this.titles.size();
    }

    @Override
    public Object getItem(int i) {
        return this.titles.get(i);
    }

    @Override
    public long getItemId(int i) {
        try {
            // The title id becomes the row id. If the lookup or the cast to Integer throws, 0 is
            // returned, so several rows can share id 0.
            return (Integer) this.titles.get(i).getId();
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder = new ViewHolder();
        // A recycled view already carries its holder in the tag set below, so findViewById runs
        // only when a cell is first inflated.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.filter_list_line, null);
            viewHolder.textView = view.findViewById(R.id.textView);
            viewHolder.imageView = view.findViewById(R.id.imageView);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Title title = this.titles.get(i);
        // The listener is set again on every bind because a recycled view can move to another
        // position. The lambda captures the title for this position.
        view.setOnClickListener(view1 -> {

            Short.openTitle(context, title.id);

        });
        try {
            TooltipCompat.setTooltipText(view, title.getName());
        } catch (Exception e) {
            Short.log(e);
        }
        viewHolder.textView.setText(title.getName());

        // fit() scales the poster to the image view's measured size. The transformation rounds its
        // corners with radius 20 and margin 10.
        Picasso.get().load(title.getPoster())
                .fit()
                .transform(new RoundedCornersTransformation(20, 10))
                .into(viewHolder.imageView);
        return view;
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;


    }
}
