/*
 * Lists downloads in a vertical RecyclerView and rebuilds one shared list in place on create and
 * on every resume. The list is filled by one of two Short helpers, picked by Android version, and
 * then sorted. The adapter holds the same list object, so a data-set change notice is enough to
 * redraw it. getStatus and canDelete ask DownloadManager whether a given download may be removed.
 */
package com.ellalor.animecix.activities;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.adapters.downloads.DownloadsAdapter;
import com.ellalor.animecix.custom.DownloadComparator;
import com.ellalor.animecix.models.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;

public class DownloadsActivity extends AppCompatActivity {

    private DownloadsAdapter downloadAdapter;
    /**
     * Passed by reference to the adapter. update clears and refills it rather than replacing it; a
     * new list object would leave the adapter showing the old one.
     */
    ArrayList<DownloadItem> downloadItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("İndirilenler");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Runs before the adapter exists, so update skips the notify; onResume then calls update
        // again right after onCreate.
        update();
        RecyclerView rv = findViewById(R.id.downloadsRecycle);
        rv.setLayoutManager(new LinearLayoutManager(this , LinearLayoutManager.VERTICAL, false));
        downloadAdapter = new DownloadsAdapter(this, downloadItems);
        rv.setAdapter(downloadAdapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    void update(){
        downloadItems.clear();
        // Android 10 (API 29) and later take the new fill path; older versions take the old one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            Short.putItemsNew(this , downloadItems);
        else
            Short.putItemsOld(this  , downloadItems);
        Collections.sort(downloadItems, new DownloadComparator());
        if(downloadAdapter != null)
            downloadAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadAdapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the COLUMN_STATUS value for the id, or -1 when the manager has no row for it; the
     * cursor is closed on both paths.
     */
    public int getStatus(long downloadId) {
        DownloadManager downloadManager = (DownloadManager)
                getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();
            Log.i("DOWNLOAD_STATUS", String.valueOf(downloadStatus));
            return downloadStatus;
        }
        cursor.close();
        Log.i("AUTOMATION_DOWNLOAD", "DEFAULT");
        return -1;
    }

    /**
     * Only running, pending or paused downloads are protected. Finished, failed and unknown ids
     * (status -1) all count as deletable.
     */
    public boolean canDelete(long downloadId){
        int status = getStatus(downloadId);
        return status != DownloadManager.STATUS_RUNNING
                && status != DownloadManager.STATUS_PENDING
                && status != DownloadManager.STATUS_PAUSED;
    }
}
