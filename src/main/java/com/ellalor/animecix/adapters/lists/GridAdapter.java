/*
 * Supplies an AdapterView with title cells, each a name and a rounded poster, and opens the title
 * screen when a cell is clicked. Views are reused through the convertView pattern. A ViewHolder is
 * stored as the view's tag, so child view lookups happen only on inflation.
 */
package com.ellalor.animecix.adapters.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.models.Title;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class GridAdapter extends BaseAdapter {

    Context context;
    ArrayList<Title> titles = new ArrayList<>();

    public GridAdapter (Context context, ArrayList<Title> titles) {
        if (titles == null)
            titles = new ArrayList<>();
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
        // A null id fails unboxing and falls back to the position.
        try {
            // Any other exception from the lookup or the cast is handled the same way.
            return (Integer) titles.get(position).getId();
        }catch (Exception e){
            return position;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;
        // A null view means no recycled cell is available, so one is inflated and its child views
        // are cached in a new holder.
        if(view == null){
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.filter_list_line,null);
            holder.textView = view.findViewById(R.id.textView);
            holder.imageView = view.findViewById(R.id.imageView);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final Title title = titles.get(i);

        // Reassigned on every call because a reused view may still hold the listener for the title
        // it showed before.
        view.setOnClickListener(v -> Short.openTitle(context,title.id));

        holder.textView.setText(title.getName());
        Picasso.get().load(title.getPoster()).fit().transform(new RoundedCornersTransformation(20,10)).into(holder.imageView);

        return view;
    }

    static class ViewHolder{
        TextView textView;
        ImageView imageView;
    }
}
