/*
 * Shows a list of episodes in a RecyclerView, one inflated row per Episode with its name,
 * description, release date, number and a rounded poster. Binding fills in a missing name or
 * release date on the Episode object itself, so later binds see the replaced values. Tapping a row
 * passes the episode's title, season and episode numbers to Short.openEpisode. The name color
 * comes from a history count read on a background thread and posted back through the Handler made
 * in the constructor, while Picasso loads the poster and falls back to a bundled default image on
 * failure.
 */
package com.ellalor.animecix.adapters.episodes;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.App;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.daos.HistoryDao;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.models.Episode;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder> {
    Context context;
    ArrayList<Episode> episodes;
    /**
     * Opened from the app's history database and queried once per bind to decide the name color.
     */
    private final HistoryDao historyDao;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * construction must happen on a thread with a Looper; the color updates run on that thread.
     */
    private final Handler handler;

    public EpisodeAdapter(Context context, ArrayList<Episode> episodes){
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if(episodes == null){
            episodes = new ArrayList<>();
        }
        this.context = context;
        this.episodes = episodes;
        historyDao = App.database(context.getApplicationContext(), AppDatabase.class, "history-4")
                .historyDao();

        handler = new Handler();
    }

    /**
     * Only the reference is replaced; getItemCount and later binds read the new list from then on.
     */
    public void setEpisodes(ArrayList<Episode> arrayList){
        episodes = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.episode_line, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeAdapter.ViewHolder holder, int position) {
        final Episode episode = episodes.get(position);

        // A null or blank name is replaced by the episode number plus the same suffix as the
        // number label, so episode 3 becomes "3. Bölüm".
        if(episode.getName() == null || episode.getName().trim().isEmpty())
            episode.setName(episode.getEpisodeNumber()+". Bölüm");

        holder.name.setText(episode.getName());
        holder.description.setText(episode.getDescription());
        // An empty date keeps the split below from failing; "".split(" ") yields one empty
        // element, so the label is blank.
        if(episode.getReleaseDate()==null){
            episode.setReleaseDate("");
        }
        // Only the text before the first space is shown, so a value with a time after a space
        // shows just its first token.
        holder.releaseDate.setText(episode.getReleaseDate().split(" ")[0]);
        holder.number.setText(episode.getEpisodeNumber() + ". Bölüm");

        holder.main.setOnClickListener((v)->{
            try {
                // intValue() throws if any of the boxed numbers is null; the catch logs it and the
                // tap then does nothing.
                Short.openEpisode(context,episode.getTitleId().intValue(),episode.getSeasonNumber().intValue(),episode.getEpisodeNumber().intValue());
            } catch (Exception e1) {
                Short.log(e1);
            }
        });

        // Highlight episodes that already appear in the watch history
        AsyncTask.execute(()->{
            try {
                // The count is read off the UI thread, and only the color change is posted back,
                // because views must be changed on the thread that owns them.
                boolean haveHistory = historyDao.getCountByEpisode(episode.getId())>0;
                handler.post(()->{
                    try {
                        if(haveHistory){
                            // Both branches set a color so a recycled holder never keeps the
                            // highlight of a previously bound episode.
                            holder.name.setTextColor(Color.rgb(255,170,113));
                        }else{
                            holder.name.setTextColor(ContextCompat.getColor(context,R.color.white));
                        }
                    } catch (Exception e2) {
                        Short.log(e2);
                    }
                });
            } catch (Exception e1) {
                Short.log(e1);
            }
        });

        try {
            // fit() waits until the ImageView is measured and sizes the image to it; the corners
            // are rounded with radius 20 and margin 10.
            Picasso.get()
                    .load(episode.getPoster())
                    .fit()
                    .transform(new RoundedCornersTransformation(20,10))
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // A failed download is replaced by the bundled default poster,
                            // center-cropped and rounded the same way.
                            Picasso.get()
                                    .load(R.drawable.default_title_poster)
                                    .fit()
                                    .centerCrop()
                                    .transform(new RoundedCornersTransformation(20,10))
                                    .into(holder.imageView);
                        }
                    });
        }catch (Exception e){
            // Reached when building the request itself throws, for instance on an empty poster
            // path, which Picasso rejects; the same default poster is loaded instead.
            Picasso.get()
                    .load(R.drawable.default_title_poster)
                    .fit()
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(20,10))
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView releaseDate;
        View main;
        TextView description;
        ImageView imageView;
        TextView number;

        /**
         * The row's views are looked up once here so each bind reuses them.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.episodeImage);
            name = itemView.findViewById(R.id.episodeName);
            releaseDate = itemView.findViewById(R.id.episodeReleaseDate);
            main = itemView.findViewById(R.id.episodeMain);
            description = itemView.findViewById(R.id.episodeDescription);
            number = itemView.findViewById(R.id.episodeNumber);
        }
    }
}
