/*
 * Shows a user's lists as rows with a name, a description, a visibility label and timestamps, with
 * two background colours alternating. Tapping a row opens ListActivity, and the edit button opens
 * EditListActivity; both receive the list's name and id as extras. The delete button asks for
 * confirmation in a MuDialog and then has ListsFactory delete the list. When ListsFactory returns
 * the refreshed lists, the adapter replaces its contents and redraws.
 */
package com.ellalor.animecix.adapters.lists;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.activities.EditListActivity;
import com.ellalor.animecix.activities.ListActivity;
import com.ellalor.animecix.custom.MuDialog;
import com.ellalor.animecix.factories.ListsFactory;
import com.ellalor.animecix.models.List;

import java.util.ArrayList;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder>{
    ArrayList<List> lists;
    Context context;
    public ListAdapter(Context context, ArrayList<List> lists) {
        this.context = context;
        // A null list becomes empty. Otherwise the caller's list object is kept, and the delete
        // callback later clears and refills that same object.
        if (lists == null) lists = new ArrayList<>();
        this.lists = lists;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_adapter_line,parent,false);

        // The colour is fixed at creation, which works because a holder is only reused for rows of
        // the same parity view type. For example, position 3 has type 1 and gets colorPrimary.
        if (viewType == 0)
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
        else
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position%2;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        List l=lists.get(position);
        holder.title.setText(l.getName());
        holder.description.setText(l.getDescription());
        holder.isPublic.setText(l.getPublic() ? "Herkese Açık":"Gizli");
        // Both timestamps are shown exactly as the model returns them.
        holder.lastUpdate.setText(l.getUpdatedAt()+" Tarihinde Güncellendi | "+l.getCreatedAt()+" Tarihinde Oluşturuldu");
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ListActivity.class);
            intent.putExtra("name", l.getName());
            intent.putExtra("id", l.getId());
            context.startActivity(intent);
        });
        holder.edit.setOnClickListener(v -> {
            Intent intent = new Intent(context, EditListActivity.class);
            intent.putExtra("name", l.getName());
            intent.putExtra("id", l.getId());
            context.startActivity(intent);
        });
        holder.delete.setOnClickListener(v -> {
            // System lists cannot be deleted, and the tap is ignored without any message.
            if (l.getSystem()) return;
            new MuDialog(context)
                    .setTitleText("Listeyi silmek istiyor musunuz?")
                    .setMessage(l.getName()+" listesini silmek istediğinizden emin misiniz?")
                    .setConfirmButton("Sil", (dialog, which) -> new ListsFactory(context, l.getUserId(), new ListsFactory.Listener(){

                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onFinish(ArrayList<List> lists) {
                            // A null result leaves the rows untouched. Otherwise the contents are
                            // swapped in place and the whole list is redrawn, since the positions
                            // of all later rows shift.
                            if (lists!=null){
                                ListAdapter.this.lists.clear();
                                ListAdapter.this.lists.addAll(lists);
                                notifyDataSetChanged();
                            }
                            super.onFinish(lists);
                        }
                    }).delete(l.getId()))
                    .setCancelButton("Vazgeç", (dialog, which) -> {

                    })
                    .show();
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the list model rather than from the position.
        return lists.get(position).getId();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title, description,isPublic,lastUpdate;
        ImageButton edit, delete;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            isPublic = itemView.findViewById(R.id.is_public);
            lastUpdate = itemView.findViewById(R.id.last_update);
            edit = itemView.findViewById(R.id.editButton);
            delete = itemView.findViewById(R.id.deleteButton);

        }
    }

}
