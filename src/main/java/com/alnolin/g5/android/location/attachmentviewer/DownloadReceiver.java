/*
 * Handles a download broadcast: it reads the download id from the intent, asks DownloadManager for
 * that row and reads its status column.
 */
package com.alnolin.g5.android.location.attachmentviewer;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id is -1 when the extra is missing, and the query is then filtered on -1.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        DownloadManager downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);

        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        if (cursor.moveToFirst()) {
            cursor.getInt(columnIndex);
        }
        // Closed whether or not a row was found.
        cursor.close();

    }
}
