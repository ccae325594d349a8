/*
 * Wraps one Android notification with a fixed id, an icon, three texts and a tap intent that opens
 * an activity. The constructors resolve the strings and the PendingIntent once, then add the
 * object to a static synchronized set; cancel withdraws the notification and removes the object
 * from that set. getNotification builds the Notification once and caches it. show and showFinal
 * rebuild it on each call and post it to the NotificationManager under the same id, so a later
 * show replaces the earlier notification.
 */
package com.ixnevia.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ScopeNotification {

    /**
     * Each constructed instance stays referenced here until its cancel is called.
     */
    private static Set instances = Collections.synchronizedSet(new HashSet());

    private NotificationCompat.Builder builder = null;
    private NotificationManager     manager = null;
    private Notification            notification = null;
    private int                     id = 0;
    private int                     iconRes = 0;
    private String                  title = null;
    private String                  text = null;
    private String                  contentInfo = null;
    private PendingIntent           contentIntent = null;
    /**
     * Applied to the builder only by show; getNotification never sets it.
     */
    private boolean                 ongoing = false;

    public ScopeNotification(int id, Context ctx, int iconRes, int titleRes, int textRes, int contentInfoRes, Intent intent) {
        this(id, ctx, iconRes, ctx.getResources().getString(titleRes), ctx.getResources().getString(textRes),
                ctx.getResources().getString(contentInfoRes),  intent);
    }

    public ScopeNotification(int id, Context ctx, int iconRes, String title, String text, String contentInfo, Intent intent) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.text = text;
        this.contentInfo = contentInfo;
        this.contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

        this.builder = new NotificationCompat.Builder(ctx);
        this.manager =
            (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Keep track of all live ScopeNotification objects.
        synchronized(instances) {
            instances.add(this);
        }
    }

    public Notification getNotification() {
        // Builds only on the first call; after that it returns whatever the last build or show
        // stored.
        if (notification == null) {
            // Populate the Builder with the notification
            this.builder
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setContentInfo(contentInfo);

            // Retrieve the Notification from the Builder
            this.notification = builder.getNotification();
        }
        return notification;
    }

    /**
     * Reapplies every field to the shared builder before building, so a changed ongoing flag takes
     * effect on the next show.
     */
    public void show() {
        // Populate the Builder with the notification
        this.builder
            .setSmallIcon(iconRes)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setOngoing(ongoing)
            .setContentInfo(contentInfo);

        // Retrieve the Notification from the Builder
        this.notification = builder.getNotification();

        // Show a notification
        manager.notify(id, notification);
    }

    public void showFinal() {
        // The flag stays true, so every later show call also posts the notification as ongoing.
        this.ongoing = true;
        show();
    }

    public void cancel() {
        // Cancel a Notification
        manager.cancel(id);

        // Stop keeping track of instances of this object
        synchronized(instances) {
            instances.remove(this);
        }
    }

}
