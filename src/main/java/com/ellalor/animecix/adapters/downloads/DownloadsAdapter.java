/*
 * Lists downloaded videos in a RecyclerView. Each row shows the name, the size in MB and the saved
 * playback position, opens PlayerActivity on tap, and offers deletion behind a confirmation
 * dialog. Rows alternate between two background colors through the view type. On API 29 and up,
 * deletion goes through the content resolver, and if permission is refused the user is asked
 * through an intent-sender launcher registered in the constructor. Positions and the last watched
 * name are read from the "video" SharedPreferences.
 */
package com.ellalor.animecix.adapters.downloads;

import static com.ellalor.animecix.Short.log;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.activities.PlayerActivity;
import com.ellalor.animecix.custom.MuDialog;
import com.ellalor.animecix.models.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder> {
    Context context;
    /**
     * The caller's list reference is kept, so removals made by the delete dialog also change the
     * caller's list.
     */
    ArrayList<DownloadItem> downloadItems;
    SharedPreferences sharedPreferences;
    private final ActivityResultLauncher<IntentSenderRequest> launcher;

    /**
     * A null list becomes an empty list, so getItemCount returns 0 instead of throwing.
     */
    public DownloadsAdapter(Context context, @Nullable ArrayList<DownloadItem> downloadItems) {
        if (downloadItems == null) {
            downloadItems = new ArrayList<>();
        }
        this.context = context;
        this.downloadItems = downloadItems;
        sharedPreferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
        // The cast requires an AppCompatActivity context, and registration must happen before that
        // activity is STARTED. The callback discards the result.
        launcher = ((AppCompatActivity) context).registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> result.getResultCode()
        );
    }


    @NonNull
    @Override
    public DownloadsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.download_line, parent, false);
        // Even positions get view type 0 and the darker color; odd positions get the lighter one.
        if (viewType == 0) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        return new DownloadsAdapter.ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 3 gives 1, so that row uses colorPrimary.
        return position % 2;
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadsAdapter.ViewHolder holder, int position) {
        final DownloadItem item = downloadItems.get(position);
        holder.name.setText(item.name);
        // The file is used for the size fallback and for deletion below API 29.
        File file = new File(item.path);
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("video", item.path);
            intent.putExtra("uri", item.uri);
            intent.putExtra("uriString", item.uri.toString());
            intent.putExtra("name", item.name);
            context.startActivity(intent);
        });
        try {
            TooltipCompat.setTooltipText(holder.itemView, item.name);
        } catch (Exception e) {
            log(e);
        }

        holder.delete.setOnClickListener(view -> new MuDialog(context).setTitleText("Dosyayı sil").setMessage(item.name + " Dosyasını gerçekten silmek istiyor musunuz?").setCancelButton("İptal", (dialog, which) -> {

        }).setConfirmButton("Sil", (dialog, which) -> {
            delete(item.uri, file.getAbsolutePath());
            // The bound position may be stale after earlier removals
            int index = downloadItems.indexOf(item);
            if (index >= 0) {
                downloadItems.remove(index);
                notifyItemRemoved(index);
            }
        }).show());

        try {
            TooltipCompat.setTooltipText(holder.name, item.name);
        } catch (Exception e) {
            log(e);
        }

        try {
            // The position is stored in milliseconds under "position" plus the name; 0 means none
            // is saved, and the time is then left out below.
            long x = sharedPreferences.getLong("position" + item.name, 0);
            String lastWatchedName = sharedPreferences.getString("lastWatchedName", "asdx");
            if (lastWatchedName != null && lastWatchedName.equals(item.name))
                holder.lastWatched.setVisibility(View.VISIBLE);
            else
                holder.lastWatched.setVisibility(View.GONE);

            // For 125000 ms this gives 2 minutes and 125 − 120 = 5 seconds, so "02 : 05". Minutes
            // are not wrapped into hours: 3725000 ms gives "62 : 05".
            String hms = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(x), TimeUnit.MILLISECONDS.toSeconds(x) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(x)));

            try {
                Log.e("PATH", item.path);
                // A stored size of zero or less falls back to the file's length, which is 0 for a
                // missing file.
                long l = item.size;
                if (l <= 0) {
                    l = file.length();
                }
                // Integer division truncates: 5500000 bytes is 5 MB. A value beyond int range
                // makes parseInt throw, and the row then shows only the time.
                int mb = Integer.parseInt(String.valueOf((l / 1024) / 1024));
                if (x == 0) holder.description.setText(mb + "MB");
                else holder.description.setText(mb + "MB  |  " + hms);
            } catch (Exception e) {
                holder.description.setText(hms);
            }
        } catch (Exception e) {
            holder.description.setText("");
            log(e);
        }
    }

    /**
     * API 29 and up deletes through the content URI. Older versions delete by path and ignore the
     * boolean result.
     */
    public void delete(Uri uri, String absPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deleteNew(uri);
        } else {
            File file = new File(absPath);
            file.delete();
        }
    }

    /**
     * Tries a direct delete first. On a SecurityException it builds a consent request: on API 30
     * and up through createDeleteRequest, and on API 29 only when the exception is a
     * RecoverableSecurityException. The request goes to the launcher. If no PendingIntent is
     * obtained, nothing further happens and the file stays.
     */
    private void deleteNew(Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        PendingIntent pendingIntent = null;
        try {
            contentResolver.delete(uri, null, null);
        } catch (SecurityException securityException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> pendingUri = new ArrayList<>();
                pendingUri.add(uri);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, pendingUri);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RecoverableSecurityException recoverableSecurityException;
                if (securityException instanceof RecoverableSecurityException) {
                    recoverableSecurityException = (RecoverableSecurityException) securityException;
                    pendingIntent = recoverableSecurityException.getUserAction().getActionIntent();
                }
            }
            if (pendingIntent != null) {
                IntentSender sender = pendingIntent.getIntentSender();
                IntentSenderRequest request = new IntentSenderRequest.Builder(sender).build();
                launcher.launch(request);
            }
        }

    }

    @Override
    public int getItemCount() {
        return downloadItems.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id changes when earlier rows are removed.
        return i;
    }

    /**
     * Looks up the row's child views once, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, description;
        ImageButton delete;
        ImageView lastWatched;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            delete = itemView.findViewById(R.id.deleteButton);
            lastWatched = itemView.findViewById(R.id.watched);
        }
    }
}
