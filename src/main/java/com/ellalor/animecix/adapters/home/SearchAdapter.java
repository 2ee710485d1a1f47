/*
 * Binds search results into rows showing an HTML-rendered name with an optional year, a kind label
 * and a rounded poster. Only results whose type is title react to taps, opening the title screen
 * by an id parsed from the result. Failures there are logged and shown as a toast.
 */
package com.ellalor.animecix.adapters.home;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.models.SearchItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    Context context;
    ArrayList<SearchItem> searchItems;

    public SearchAdapter(Context context, ArrayList<SearchItem> searchItems){
        if (searchItems==null)
            searchItems = new ArrayList<>();
        this.searchItems = searchItems;
        this.context = context;
    }

    @NonNull
    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.searchable_line,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAdapter.ViewHolder holder, int position) {
        final SearchItem searchItem = searchItems.get(position);
        // The name and year suffix are joined before HTML parsing, so markup in the name is
        // rendered and entities are decoded.
        holder.name.setText(fromHtml(searchItem.getName()+getYear(searchItem)));
        // Results of type person get one fixed label. Every other result is labelled by its series
        // flag.
        holder.type.setText(searchItem.getType().equals("person") ? "Sanatçı": searchItem.getIsSeries() ?"Anime":"Movie");
        // Only exceptions thrown while building the request, such as Picasso rejecting an empty
        // path, trigger the default poster. Errors during the download itself do not reach this
        // catch.
        try {
            Picasso.get().load(searchItem.getPoster()).transform(new RoundedCornersTransformation(10, 10)).fit().into(holder.image);
        } catch (Exception e) {
            Picasso.get().load(R.drawable.default_title_poster).fit().centerCrop().transform(new RoundedCornersTransformation(10, 10)).into(holder.image);
            Short.log(e);
        }
        holder.main.setOnClickListener(v -> {
            if (searchItem.getType().equals("title"))
                try{
                    // The id is turned into text and cut at the first dot, so 15.0 becomes 15. A
                    // parse failure falls to the catch below.
                    Short.openTitle(context,Integer.parseInt((""+searchItem.getId()).split("\\.")[0]));
                } catch (Exception ex) {
                    Short.log(ex);
                    Toast.makeText(context,"Anime açılamadı.",Toast.LENGTH_SHORT).show();
                }
        });
    }

    public static Spanned fromHtml(String html){
        return Html.fromHtml(html);
    }

    private String getYear(SearchItem searchItem) {
        // Yields a space and the year in parentheses, or an empty string when the year is null or
        // not positive, so a year of 0 adds no text.
        return searchItem.getYear() != null && searchItem.getYear() > 0 ? " ("+searchItem.getYear()+")" : "";
    }


    @Override
    public int getItemCount() {
        return searchItems.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        View main;
        TextView name, type;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.searchableImage);
            name = itemView.findViewById(R.id.searchableName);
            type = itemView.findViewById(R.id.searchableType);
            main = itemView.findViewById(R.id.searchMain);
        }
    }
}
