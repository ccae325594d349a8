package com.ixnevia.android.service;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/*************************************************************
 * Scans an image or video by file path and MIME type and
 * tags its MediaStore record with the serial number and
 * SSID (Wi-Fi AP name).
 *************************************************************/
public class MediaTagger implements MediaScannerConnection.MediaScannerConnectionClient
{
    private static final String tag = MediaTagger.class.getSimpleName();
    private MediaScannerConnection scanner;
    private String filePath, mimeType, serial, ssid;
    private Context context;

    /**
     * Only builds the connection; nothing is scanned until connect() is called.
     */
    public MediaTagger(Context context, String filePath, String mimeType, String serial, String ssid)
    {
        this.filePath = filePath;
        this.mimeType = mimeType;
        scanner = new MediaScannerConnection(context, this);
        this.context = context;
        this.serial = serial;
        this.ssid = ssid;
    }

    /*
     * connect() must be called before starting scan
     */
    public void connect()
    {
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected()
    {
        // Scanning can start only once the connection is up, which is why connect() must come
        // first.
        scanner.scanFile(filePath, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        // The connection is single-use and is closed before the record update. Tags are written
        // only when serial is non-null and the scan found the file. For example, serial A1 and ssid
        // Net give "serial=A1;ssid=Net;".
        scanner.disconnect();
        if(serial != null && uri != null)
        {
            ContentValues cv = new ContentValues();
            cv.put("tags", "serial="+serial+";ssid="+ssid+";");
            int numrecords = context.getContentResolver().update(uri, cv, null, null);
            Log.v(tag,"nrecords modified="+numrecords);
        }
    }
}
