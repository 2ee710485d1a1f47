/*
 * Shows search results in a list view: each SearchItem becomes a row with its name and optional
 * year, a type label and a poster with rounded corners. Rows are recycled through a ViewHolder
 * kept as the row view's tag, so child views are looked up only when a row is first inflated.
 */
package com.ellalor.animecix.adapters.search;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.models.SearchItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class SearchableAdapter extends BaseAdapter {

    Context context;
    ArrayList<SearchItem> searchItems;

    public SearchableAdapter(Context context, ArrayList<SearchItem> searchItems) {
        // A null list is replaced by an empty one, so getCount returns 0 and nothing here
        // dereferences null.
        searchItems = searchItems == null ? new ArrayList<>() : searchItems;
        this.context = context;
        this.searchItems = searchItems;
    }

    @Override
    public int getCount() {
        return searchItems.size();
    }

    @Override
    public SearchItem getItem(int position) {
        return searchItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated without a parent, and its three child views are cached in a new
        // holder set as its tag. A recycled row gets its holder back from that tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.searchable_line, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.searchableImage);
            holder.name = convertView.findViewById(R.id.searchableName);
            holder.type = convertView.findViewById(R.id.searchableType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchItem item = searchItems.get(position);

        // Name and year are joined before HTML parsing, so markup in the name is rendered. A year
        // of 2005 gives "Name (2005)", and a null or non-positive year adds nothing.
        holder.name.setText(fromHtml(item.getName() + getYear(item)));
        // Type "person" gets a fixed person label. Every other item is labelled Anime when
        // getIsSeries is true and Movie otherwise.
        holder.type.setText(item.getType().equals("person") ? "Sanatçı" : (item.getIsSeries() ? "Anime" : "Movie"));

        // An exception while building or starting the Picasso request is logged rather than thrown
        // out of getView.
        try {
            Picasso.get().load(item.getPoster()).transform(new RoundedCornersTransformation(10, 10)).fit().into(holder.image);
        } catch (Exception e) {
            com.ellalor.animecix.Short.log(e);
        }


        return convertView;
    }

    /**
     * Static helper around Html.fromHtml, so it can be called without an adapter instance.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    /**
     * Per-row cache of the image, name and type views.
     */
    static class ViewHolder {
        ImageView image;
        TextView name, type;
    }

    /**
     * Adds a " (year)" suffix only for a non-null, positive year, and an empty suffix otherwise.
     */
    private String getYear(SearchItem item) {
        if (item.getYear() != null && item.getYear() > 0) {
            return " (" + item.getYear() + ")";
        } else {
            return "";
        }
    }
}
