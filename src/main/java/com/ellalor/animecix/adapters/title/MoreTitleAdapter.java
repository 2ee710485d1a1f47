/*
 * Lists Title objects in one of two row styles fixed by the constructor's type. Type 0 uses a
 * poster with a caption, and any other value uses a card with header and description. That type
 * chooses the layout, which image id the ViewHolder looks up, and which binding branch runs.
 * getItemViewType returns it for every position, so all rows of one adapter share one style. Every
 * row gets a tooltip with the title name and opens the title on tap. In the card style, once the
 * poster loads, Palette picks colours from it asynchronously to tint the card's background and
 * text.
 */
package com.ellalor.animecix.adapters.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.models.Title;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MoreTitleAdapter extends RecyclerView.Adapter<MoreTitleAdapter.ViewHolder> {
    Context context;
    ArrayList<Title> titles;
    int i = 0;
    /**
     * 0 selects the poster-and-caption layout, and any other value selects the card layout.
     */
    int type = 0;
    RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView header, content;
        View main;

        /**
         * Type 0 reads the image from child_imageView and other types from imageView. Views
         * missing from the inflated layout come back null, so onBindViewHolder touches only the
         * views that belong to the chosen style.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);
            textView = itemView.findViewById(R.id.child_textView);
            imageView = itemView.findViewById(type == 0 ? R.id.child_imageView : R.id.imageView);
            header = itemView.findViewById(R.id.header);
            content = itemView.findViewById(R.id.content);
            main = itemView.findViewById(R.id.main);
        }
    }


    public MoreTitleAdapter(Context context, ArrayList<Title> titles, int type) {
        titles = titles == null ? new ArrayList<>() : titles;
        this.context = context;
        this.titles = titles;
        this.type = type;
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows the adapter-wide type, not the viewType argument. The two agree
        // because getItemViewType returns type.
        View view = LayoutInflater.from(context).inflate(type == 0 ? R.layout.home_child_recycle : R.layout.home_top_recycle_child, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, type);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the same type for every position keeps RecyclerView from mixing holders of the
        // two layouts.
        return type;
    }

    @Override
    public void onBindViewHolder(MoreTitleAdapter.ViewHolder holder, int position) {
        Title item = titles.get(position);

        try {
            TooltipCompat.setTooltipText(holder.main, item.getName());
        } catch (Exception e) {
            com.ellalor.animecix.Short.log(e);
        }
        // Replaced on every bind, so a recycled row opens the id of the title it now shows.
        holder.main.setOnClickListener(e -> com.ellalor.animecix.Short.openTitle(context, item.id));
        if (type == 0) {
            // textView is checked because the layout may not contain child_textView.
            if (holder.textView != null) {
                holder.textView.setText(item.getName());
            }
            Picasso.get().load(item.getPoster()).fit().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Picasso.get().load(R.drawable.default_title_poster).fit().centerCrop().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView);
                }
            });
        } else {
            // Card style: the header and description are set at once, and the tint is applied only
            // after the poster has loaded.
            holder.header.setText(item.getName());
            holder.content.setText(item.getDescription());
            Picasso.get().load(item.getPoster()).fit().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The bitmap is read back from the view's drawable, so this cast needs
                    // Picasso's drawable to be a BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();

                    // Tint the card with colours taken from the loaded poster
                    Palette.from(bitmap).generate(palette1 -> {
                        // A null palette, or a holder since rebound to another row, leaves the
                        // card's current background and text colours unchanged.
                        if (palette1 != null && holder.getAdapterPosition() == position) {
                            // Whether a dark vibrant swatch exists decides the styling. With one,
                            // the card gets a gradient and that swatch's title text colour.
                            // Without one, the card is black with white text.
                            if (palette1.getDarkVibrantSwatch() != null) {
                                // Each getter falls back to an app colour when its swatch is
                                // missing, so the gradient always has two stops: vibrant (or
                                // colorAccent) and dark vibrant (or colorPrimaryDark).
                                int[] colors = {palette1.getVibrantColor(ContextCompat.getColor(context, R.color.colorAccent)),
                                        palette1.getDarkVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                                };

                                // BR_TL runs from bottom-right to top-left, so the vibrant colour
                                // sits at the bottom-right corner and the dark vibrant colour at
                                // the top-left.
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL,
                                        colors);
                                holder.main.setBackground(gd);
                                // Header and description both take the swatch's title text colour,
                                // which is chosen to contrast with that swatch's background.
                                holder.header.setTextColor(Objects.requireNonNull(palette1.getDarkVibrantSwatch()).getTitleTextColor());
                                holder.content.setTextColor(palette1.getDarkVibrantSwatch().getTitleTextColor());
                            } else {
                                // The fallback styling still sets all three colours, so a recycled
                                // card does not keep a gradient from its previous title.
                                holder.main.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                                holder.header.setTextColor(ContextCompat.getColor(context, R.color.white));
                                holder.content.setTextColor(ContextCompat.getColor(context, R.color.white));

                            }
                        }
                    });
                }

                // In card style a failed load draws no fallback image and leaves the card's
                // colours unchanged.
                @Override
                public void onError(Exception e) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the position.
        return position;
    }
}
