/*
 * Stand-in for the missing obfuscated class android.support.v4.app.aj, a notification builder that
 * no served jar holds. It hands each call on to NotificationCompat.Builder of support-v4 r7 and
 * has only the members the app calls.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class aj {

    private final NotificationCompat.Builder builder;

    public aj(Context context) {
        builder = new NotificationCompat.Builder(context);
    }

    /** Small icon. */
    public aj a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Content title. */
    public aj a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Content text. */
    public aj b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Content intent. */
    public aj a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** Auto cancel. */
    public aj b(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Ongoing. */
    public aj a(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    /** Content info. */
    public aj c(CharSequence info) {
        builder.setContentInfo(info);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        return builder.getNotification();
    }
}
