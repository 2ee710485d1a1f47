/*
 * Backs a grid of titles for a BaseAdapter-driven view, turning a null list into an empty one.
 * getView reuses row views through a ViewHolder stored as the view's tag, shows each title's name,
 * tooltip and rounded Picasso poster, and opens the title through Short.openTitle with its id when
 * tapped.
 */
package com.ellalor.animecix.adapters.filter;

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
    ArrayList<Title> titles = new ArrayList<>();
    Context context;

    public GridAdapter(Context context, ArrayList<Title> titles){
        if(titles==null){
            titles = new ArrayList<>();
        }
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        try{
            // A null id throws, and the row then gets id 0.
            return (Integer) titles.get(position).getId();
        }catch (Exception e){
            return 0;
        }
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = new ViewHolder();

        // Inflates only when no recycled view is given; the holder with its looked-up views is
        // stored as the tag so later calls skip the lookups.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.filter_list_line,null);

            holder.textView = convertView.findViewById(R.id.textView);
            holder.imageView = convertView.findViewById(R.id.imageView);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Title title = titles.get(position);

        // The listener is set again on each call because a recycled view still holds the listener
        // of the title it showed before.
        convertView.setOnClickListener(v -> {
            Short.openTitle(context,title.id);
        });

        try {
            TooltipCompat.setTooltipText(convertView,title.getName());
        }catch (Exception e){
            Short.log(e);
        }

        holder.textView.setText(title.getName());
        // Loading into a reused ImageView makes Picasso cancel the earlier pending request for it,
        // so a late image for the old row does not overwrite this one.
        Picasso.get().load(title.getPoster()).fit().transform(new RoundedCornersTransformation(20,10)).into(holder.imageView);



        return convertView;
    }
}
