/*
 * Builds the home screen as a vertical list of sections, each a Homable whose items are shown in a
 * nested horizontal RecyclerView backed by a new ChildAdapter. The row's view type, chosen by
 * position, decides both the parent layout and the card style handed to the child adapter. The
 * first row is type 1, the row at getNewsPosition is type 2 and all others are type 0. All nested
 * lists share one RecycledViewPool.
 */
package com.ellalor.animecix.adapters.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.models.home.Homable;

import java.util.ArrayList;

public class ParentAdapter extends RecyclerView.Adapter<ParentAdapter.ViewHolder> {
    Context context;
    /**
     * Shared by every nested RecyclerView, so cards scrolled off one section can be reused in
     * another section of the same type.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    ArrayList<Homable> homables;
    public ParentAdapter(Context context, ArrayList<Homable> homables){
        this.context=context;
        if (homables==null)
            homables = new ArrayList<>();
        this.homables=homables;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(viewType==0 ?R.layout.home_parent_recycle : R.layout.home_top_recycle_parent, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Homable homable = homables.get(position);
        // The first row and the news row get no section name from here.
        if (position != 0 && position != getNewsPosition())
            holder.name.setText(homable.getName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        // Lets the horizontal list prefetch four cards when its row is about to appear.
        layoutManager.setInitialPrefetchItemCount(4);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(new ChildAdapter(context, homable.getItems(), getItemViewType(position)));
        holder.recyclerView.setRecycledViewPool(viewPool);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 1;
        } else if (position==getNewsPosition())
            return 2;
        else
            return 0;
    }

    /**
     * With more than three sections, news sits at 3 when section 1's name contains the checked
     * substring, otherwise at 2. For example, five sections whose second name lacks it put news at
     * 2. With three or fewer sections, 3 is out of range, so no row gets type 2.
     */
    public int getNewsPosition () {
        if ( getItemCount()>3) {
            if (homables.get(1).getName().contains("yerden")){
                return 3;
            } else
                return 2;
        } else
            return 3;
    }
    @Override
    public int getItemCount() {
        return homables.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        RecyclerView recyclerView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.textView);
            recyclerView = itemView.findViewById(R.id.rv_child);


        }
    }
}
