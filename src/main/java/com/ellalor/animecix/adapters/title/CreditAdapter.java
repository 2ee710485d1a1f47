/*
 * Shows Credit entries as rows with the person's name, their character and a rounded poster, and
 * opens PersonActivity for the credit's id on tap. Poster paths are normalised while binding. A
 * path without "http" gets a fixed base URL prepended, and a null path becomes a default image
 * URL. Both changes are written back into the Credit itself, so later binds see the full URL. If
 * Picasso fails to load the poster, a bundled default image is shown instead.
 */
package com.ellalor.animecix.adapters.title;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.activities.PersonActivity;
import com.ellalor.animecix.models.Credit;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.ViewHolder> {
    Context context;
    ArrayList<Credit> credits;
    int i = 0;
    RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Caches the name, image, character and container views of one cast row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView details;
        View main;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.castTextView);
            imageView = itemView.findViewById(R.id.castImageView);
            details = itemView.findViewById(R.id.castDetails);
            main = itemView.findViewById(R.id.main);
        }
    }


    public CreditAdapter(Context context, ArrayList<Credit> credits) {
        credits = credits == null ? new ArrayList<>() : credits;
        this.context = context;
        this.credits = credits;
        // With stable ids, RecyclerView matches items across updates through getItemId, which here
        // returns the position.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cast_line, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditAdapter.ViewHolder holder, int position) {
        Credit item = credits.get(position);

        // findViewById returns null when the inflated layout lacks the id, so the name view is
        // checked before use.
        if (holder.textView != null) {
            holder.textView.setText(item.getName());
        }

        // Because the Credit is modified in place, a later bind finds "http" in the path and does
        // not prefix it again.
        if (item.getPoster() != null && !item.getPoster().contains("http")) {
            item.setPoster("http://streamsite.example/" + item.getPoster());
        }


        if (item.getPoster() == null) {
            item.setPoster("http://streamsite.example/" + "client/assets/images/default_title_poster.jpg");
        }

        // A missing pivot or character is caught and shows an empty details line, so a recycled
        // row never keeps the previous character.
        try {
            holder.details.setText(item.getPivot().getCharacter());
        } catch (Exception e) {
            holder.details.setText("");
        }

        // Sets the tooltip to the full name on the row container. Any exception is logged and
        // binding continues.
        try {
            TooltipCompat.setTooltipText(holder.main, item.getName());
        } catch (Exception e) {
            com.ellalor.animecix.Short.log(e);
        }

        Picasso.get().load(item.getPoster()).fit().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                // The fallback also center-crops the default image to fill the view.
                Picasso.get().load(R.drawable.default_title_poster).fit().centerCrop().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView);
            }
        });

        // Each bind replaces the listener, so the "PERSON" extra carries the id of the credit now
        // shown in this row.
        holder.main.setOnClickListener(view -> {
            Intent intent = new Intent(context, PersonActivity.class);
            intent.putExtra("PERSON", item.getId());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return credits.size();
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the position.
        return position;
    }
}
