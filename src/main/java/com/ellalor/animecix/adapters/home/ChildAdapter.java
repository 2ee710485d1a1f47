/*
 * Fills one horizontal row of the home screen with title cards, where a single type value passed
 * in by ParentAdapter picks the layout, the image view id and the binding path for every item in
 * the row. Type 0 shows a poster with an optional caption. The other types show a header, a
 * description and a poster whose colours are sampled with Palette once Picasso has loaded it, and
 * those colours tint the card background and text. A card's click opens an episode, a news article
 * or a title depending on the item's type string, and a tooltip carries the name.
 */
package com.ellalor.animecix.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.activities.NewsActivity;
import com.ellalor.animecix.models.Title;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ViewHolder> {
    Context context;
    ArrayList<Title> titles;
    /**
     * Fixed for the adapter's lifetime: 0 selects the plain poster card, 2 the news card and any
     * other value the top card.
     */
    int type = 0;
    int i = 0;
    RecyclerView mRecyclerView;

    /**
     * A null list is replaced by an empty one, so getItemCount returns 0 instead of failing.
     */
    public ChildAdapter(Context context,ArrayList<Title> titles, int type){
        if (titles==null){
            titles = new ArrayList<>();
        }
        this.titles=titles;
        this.context=context;
        this.type = type;
        // The stable ids here are the positions returned by getItemId.
        setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
            // Type 2 picks the news layout, 0 the plain child layout and every other value the top
            // layout. The holder is told the type so it looks up the matching image view id.
            View v = inflater.inflate(type == 0 ? R.layout.home_child_recycle:
                    type == 2 ? R.layout.home_news_recycle_child: R.layout.home_top_recycle_child, parent,false);
            return new ViewHolder(v,type);
    }

    @Override
    public int getItemViewType(int position) {
        // Every card in a row reports the adapter's type, so in the view pool shared through
        // ParentAdapter, cards are reused only by rows built with the same type.
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Title title = titles.get(position);
        if (type==0){
            // Guarded because findViewById yields null when the inflated layout has no caption
            // view.
            if (holder.textView!=null)
                holder.textView.setText(title.getName());
            Picasso.get().load(title.getPoster()).fit().transform(new RoundedCornersTransformation(20,10)).into(holder.imageView);

        } else {
            holder.header.setText(title.getName());
            holder.content.setText(title.getDescription());
            Picasso.get().load(title.getPoster()).fit().transform(new RoundedCornersTransformation(20,10)).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Runs only after a successful load, so the drawable is the loaded bitmap.
                    // Palette generates asynchronously and passes the swatches to this lambda.
                    Palette.from(((BitmapDrawable)holder.imageView.getDrawable()).getBitmap()).generate(palette -> {
                        if (palette!=null){
                            //set gradient to item background
                            if (palette.getDarkVibrantSwatch()!=null) {
                                // The gradient runs from the vibrant colour to the dark vibrant
                                // colour, bottom-right to top-left. The resource colours are used
                                // only when the palette lacks that swatch.
                                int[] gradientColors = {palette.getVibrantColor(context.getResources().getColor(R.color.colorAccent)),
                                        palette.getDarkVibrantColor(context.getResources().getColor(R.color.colorPrimaryDark))};
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, gradientColors);
                                holder.main.setBackground(gd);
                                holder.header.setTextColor(Objects.requireNonNull(palette.getDarkVibrantSwatch()).getTitleTextColor());
                                holder.content.setTextColor(palette.getDarkVibrantSwatch().getTitleTextColor());
                            } else {
                                // Setting all three values here too means a recycled card that
                                // reaches this branch keeps no tint from its earlier item.
                                holder.main.setBackgroundColor(ContextCompat.getColor(context,R.color.black));
                                holder.header.setTextColor(ContextCompat.getColor(context,R.color.white));
                                holder.content.setTextColor(ContextCompat.getColor(context,R.color.white));
                            }
                        }
                    });
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
        try {

            // Any exception while setting the tooltip is logged and does not stop the click
            // listener from being attached below.
            TooltipCompat.setTooltipText(holder.main, title.getName());

        } catch (Exception e) {
            Short.log(e);
        }
        holder.main.setOnClickListener(v -> {
            // The type string picks the destination. Anything other than episode or news opens the
            // title screen by id.
            if (title.getType().equals("episode")){
                Short.openEpisode(context, title.title_id, title.season_number, title.episode_number);
            } else if (title.getType().equals("news")){
                Intent intent = new Intent(context, NewsActivity.class);
                // The id is turned into text and cut at the first dot, so a value printed as 42.0
                // becomes the int extra 42.
                intent.putExtra("id", Integer.parseInt((""+title.getId()).split("\\.")[0]));
                context.startActivity(intent);
            } else
                Short.openTitle(context,title.id);
        });
    }


    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it refers to whatever item currently sits at that index.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView, header, content;
        ImageView imageView;
        View main;
        public ViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            textView = itemView.findViewById(R.id.child_textView);
            // Type 0 layouts use a different image view id than the other two layouts. Fields
            // missing from the inflated layout stay null.
            imageView = itemView.findViewById(type == 0 ? R.id.child_imageView : R.id.imageView);
            header = itemView.findViewById(R.id.header);
            content = itemView.findViewById(R.id.content);
            main = itemView.findViewById(R.id.main);

        }
    }
}
