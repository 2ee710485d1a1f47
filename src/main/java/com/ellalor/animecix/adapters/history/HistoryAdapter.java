/*
 * Lists watch-history entries, each a Title carrying title, season and episode numbers and a saved
 * playback position, with alternating row colors. Tapping a row opens LinkResolverActivity with a
 * URL built from those numbers and a fade animation. The delete button opens a MuDialog that
 * removes either the single entry or every entry sharing its title_id, from both the list and
 * HistoryDao, then refreshes the whole list. The saved position, in milliseconds, is shown as
 * minutes and seconds.
 */
package com.ellalor.animecix.adapters.history;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.App;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.activities.LinkResolverActivity;
import com.ellalor.animecix.custom.MuDialog;
import com.ellalor.animecix.daos.HistoryDao;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.models.Title;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    Context context;
    ArrayList<Title> titles;
    SharedPreferences sharedPreferences;

    private final HistoryDao historyDao;


    public HistoryAdapter(Context context, ArrayList<Title> titles){
        if(titles==null) titles = new ArrayList<>();
        this.context = context;
        this.titles = titles;
        this.sharedPreferences = context.getSharedPreferences("FR",Context.MODE_PRIVATE);

        historyDao = App.database(context.getApplicationContext(), AppDatabase.class, "history-4")
                .historyDao();

    }
    @NonNull
    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType is position % 2, so even and odd rows are recycled from separate pools and
        // each view keeps the background set here once.
        View view = LayoutInflater
                        .from(context)
                        .inflate(R.layout.history_line,parent,false);

        // Alternate row backgrounds by view type (even / odd position)
        if(viewType == 0)
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
        else
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));


        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for even and 1 for odd positions; position 5 gives 1 and so gets colorPrimary.
        return (position % 2);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.ViewHolder holder, int position) {
        final Title title = titles.get(position);

        holder.name.setText(title.getName());

        holder.itemView.setOnClickListener(view->{
            Bundle bundle = ActivityOptionsCompat
                    .makeCustomAnimation(
                            context,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                    ).toBundle();

            Intent i = new Intent(context, LinkResolverActivity.class);

            // The URL embeds title_id, season_number and episode_number and reaches
            // LinkResolverActivity under the "url" extra.
            i.putExtra("url","http://videoportal.example/titles/"+title.title_id+"/season/"+title.season_number+"/episode/"+title.episode_number);

            // The bundle from makeCustomAnimation applies the system fade-in and fade-out to this
            // launch.
            context.startActivity(i,bundle);

        });

        try {
            TooltipCompat.setTooltipText(holder.itemView,title.getName());
        } catch (Exception e) {
            Short.log(e);
        }

        holder.delete.setOnClickListener(view->{
            String[] items = new String[]{"Yalnızca Bölümü Sil","Animeye Ait Tüm Bölümleri Sil"};

            new MuDialog(context)
                    .setItems(items, (dialogInterface, i) -> {
                        // i is the index of the chosen item: 0 deletes only this entry, 1 every
                        // entry of the same title.
                        switch (i){
                            case 0:
                                // Removes the first element equal to this title from the list,
                                // then its row from the DAO by its id.
                                titles.remove(title);
                                historyDao.deleteEpisode(title.id);
                                break;
                            case 1:

                                ArrayList<Title> a = new ArrayList<>();

                                // Keeps only entries whose title_id differs; with entries for
                                // titles "7", "7" and "9", deleting a "7" leaves just the "9"
                                // entry.
                                for(Title tl : titles){
                                    if(!tl.title_id.equals(title.title_id)){
                                        a.add(tl);
                                    }
                                }

                                // The field now points to a new list, so a list passed to the
                                // constructor is not changed by this deletion.
                                titles = new ArrayList<>(a);

                                // title_id is a String here; parseInt throws NumberFormatException
                                // if it is not a plain integer.
                                historyDao.deleteByTitle(Integer.parseInt(title.title_id));

                                break;
                        }
                        // The whole list is redrawn, since removals shift every row after them.
                        notifyDataSetChanged();
                    })
                    .setCancelButton("İptal", (dialog, i) -> {})
                    .show();
        });

        int currentTime = title.currentTime;

        Log.e("HISTORY",title.getIdentifier()+"TIME");

        // For 125000 ms this gives 2 minutes and 125 − 120 = 5 seconds, shown as "02 : 05"; %02d
        // pads to two digits, and minutes above 99 print wider.
        String hms = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(currentTime),
                TimeUnit.MILLISECONDS.toSeconds(currentTime) -TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentTime))
        );
        holder.description.setText(hms);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever entries before it are deleted.
        return position;
    }


    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView description;
        ImageButton delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            delete = itemView.findViewById(R.id.deleteButton);
        }
    }
}
