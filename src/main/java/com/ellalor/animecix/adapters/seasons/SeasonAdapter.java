/*
 * Binds Season objects to RecyclerView rows showing the season name, a line with the season number
 * and episode count, and a rounded poster. Tapping a row calls Short.openSeason with the season's
 * title id and number. The poster falls back to a bundled default image in two cases: when Picasso
 * reports a load error, and when starting the request throws.
 */
package com.ellalor.animecix.adapters.seasons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.models.Season;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.ViewHolder> {
    Context context;
    ArrayList<Season> seasons;

    /**
     * Holds the row's image, name, details and clickable container views, looked up once per
     * inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name, details;
        View main;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.seasonImageView);
            name = itemView.findViewById(R.id.seasonName);
            details = itemView.findViewById(R.id.seasonDetails);
            main = itemView.findViewById(R.id.seasonMain);
        }
    }


    public SeasonAdapter(Context context, ArrayList<Season> seasons) {
        // A null list becomes empty, so getItemCount returns 0 instead of throwing.
        seasons = seasons == null ? new ArrayList<>() : seasons;
        this.context = context;
        this.seasons = seasons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.season_line, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SeasonAdapter.ViewHolder holder, int position) {
        Season season = seasons.get(position);
        holder.name.setText(season.getName());
        holder.details.setText("Sezon " + season.getNumber() + " | " + season.getEpisode_count() + " Bölüm");
        // The listener captures this bind's season and is replaced on every rebind, so a recycled
        // row opens the season it now shows.
        holder.main.setOnClickListener(view -> {
            com.ellalor.animecix.Short.openSeason(context, season.getTitle_id(), season.getNumber());
        });
        try {
            // fit() scales the image to the view's size, then corners are rounded with radius 20
            // and margin 10.
            Picasso.get().load(season.getPoster()).fit().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // Asynchronous failure path: a download that fails is replaced by the default
                    // poster.
                    Picasso.get().load(R.drawable.default_title_poster).fit().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView);
                }
            });
        } catch (Exception e) {
            // Synchronous failure path: an exception thrown while building the request, such as
            // Picasso rejecting an empty path, shows the same default poster.
            Picasso.get().load(R.drawable.default_title_poster).fit().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView);

        }

    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }
}
