/*
 * Shows an ongoing notification with a custom layout that holds an icon, status text, file text
 * and a 0 to 100 progress bar, and updates it in place. Each instance takes a unique id from a
 * class-wide counter starting at 200, so several can be shown at once. setProgress, setFileText
 * and cancel all reuse that id.
 */
package com.ixnevia.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixnevia.android.tpapp.R;

public class ProgressNotification
{
    /**
     * Shared by all instances and reassigned by each constructor from the application context.
     */
    private static NotificationManager notificationManager = null;
    private final Notification notification;
    private static int nextId = 200;
    private final int id;
    private int lastProgress = 0;

    public ProgressNotification(Context context, int iconId, String msgFileBase, String msgFull, Intent intent)
    {
        synchronized(ProgressNotification.class)
        {
            id = nextId;
            nextId++;
        }
        notificationManager = (NotificationManager) context.getApplicationContext().
                    getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        notification = new Notification(iconId, msgFileBase, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.progress_notification);
        notification.contentIntent = contentIntent;
        notification.contentView.setImageViewResource(R.id.status_icon, iconId);
        // When msgFileBase is null, the layout shows a default download title instead of msgFull;
        // the ticker text is msgFileBase either way.
        if (msgFileBase != null)
        {
            notification.contentView.setTextViewText(R.id.status_text, msgFull);
        }
        else
            notification.contentView.setTextViewText(R.id.status_text, context.getResources().getText(R.string.download_progress_title));
        notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
        notificationManager.notify(id, notification);
    }

    public void cancel()
    {
        notificationManager.cancel(id);
    }

    /**
     * Re-posts once per value from the last progress to the new one inclusive, so 10 to 13 posts
     * four updates. A lower value posts nothing but still becomes the new start.
     */
    public void setProgress(int progress)
    {
        for (int n = lastProgress; n <= progress; n++)
        {
            notification.contentView.setProgressBar(R.id.status_progress, 100, n, false);
            notificationManager.notify(id, notification);
        }
        lastProgress = progress;
    }

    public void setFileText(String msg)
    {
        notification.contentView.setTextViewText(R.id.file_text, msg);
        notificationManager.notify(id, notification);
    }
}
