/*
 * Runs scope maintenance over HTTP. It polls the cloud host for package versions and records them
 * through the content provider, downloads packages with an MD5 check, uploads them to a scope and
 * starts the install, and pulls or deletes a scope's media files. The methods share static state:
 * a service context set by attach, a handler thread for posted tasks, and a synchronized set of
 * ReplyListener objects. Progress reaches those listeners either directly or through tasks posted
 * to the handler. Methods that read the static context need attach to have run first; those taking
 * a Context argument use that instead. Scope flags are set around uploads, installs and media
 * transfers so callers such as isUpdateAvailable can see one is running.
 */
package com.ixnevia.android.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ixnevia.android.contentprovider.TpContentProvider;
import com.ixnevia.android.lib.Scope;
import com.ixnevia.android.lib.StorageConfig;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.tpapp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ScopeUpdater {
	private static final String TAG = ScopeUpdater.class.getSimpleName();
	
	/**
	 * Collections.synchronizedSet guards single calls only, so every iteration below holds the
	 * set's own lock; addListener or removeListener cannot change it mid-loop.
	 */
	static Set<ReplyListener> listeners = Collections.synchronizedSet(new HashSet<ReplyListener>());
	/**
	 * Created at class load, and again by attach after stop has cleared it. downloadMediaFile and
	 * downloadUpdate post tasks here, so they need a live handler.
	 */
	static Handler handler = null;
	/**
	 * Set only by attach. saveScopeInfo, fetchPackage, bootPackage, fetchCloudVersion,
	 * refreshServerVersions and isUpdateAvailable read it, so they require attach to have run.
	 */
	private static ContextWrapper context = null;
		
	static {
		// The worker thread starts at class load, so posted tasks have a looper even before attach
		// is called.
		HandlerThread handlerThread = new HandlerThread("TpService." + TAG);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	//
	// PRIVATE METHODS
	//
	@SuppressLint("DefaultLocale")
	static void deleteVideoFromScope(String mediaFile) throws IOException {
		// Sends {"media": name} to the scope's delete endpoint. A JSON error is only logged, while
		// an I/O failure propagates to the caller and stops the whole delete pass.
		JSONObject json = new JSONObject();

		try {
			json.put("media", mediaFile);
			HttpClient.postJson("http://192.168.1.1/delete/", json);
		} catch (JSONException e) {
			Log.w(TAG, "deleteVideoFromScope(): JSONException: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Streams one file from the scope's media endpoint to disk and returns the bytes written, or 0
	 * on I/O failure. bytesWereDownloaded is the running total from earlier files and
	 * bytesToDownload is the size of the whole selection, so progress covers the batch. With 400
	 * bytes selected and 100 already received, reading 100 more reports 50. The parameter is
	 * updated only locally; the caller adds the returned count to its own total.
	 */
	private static long downloadMediaFile(Context context, long requestId,
			String scopeSerial, String ssid, File shotsTargetDir,
			File tagsTargetDir, String mediaFile, long mediaFileSize,
			long bytesWereDownloaded, long bytesToDownload,
			ProgressNotification progressNotif, int downloadMode)
			throws IOException {
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		int readLen = 0;
		long totalBytesRead = 0;
		String mediaUrl = "http://192.168.1.1/media/" + mediaFile;

		if (progressNotif != null) {
			progressNotif.setFileText(mediaFile);
		}

		File targetFile = null;
		try {
			URL url = new URL(mediaUrl);
			conn = (HttpURLConnection) url.openConnection();
			// A 20 s read timeout and a 10 s connect timeout; a stall surfaces as an IOException,
			// which is handled below as a failed file.
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(10000);

			InputStream is = conn.getInputStream();
			bis = new BufferedInputStream(is, 1048576);

			// Names starting with "shot" go to the shots directory; everything else, including tag
			// files, goes to the tags directory.
			if (mediaFile.startsWith("shot")) {
				targetFile = new File(shotsTargetDir, mediaFile);
			} else {
				targetFile = new File(tagsTargetDir, mediaFile);
			}

			fos = new FileOutputStream(targetFile);

			byte[] byteBuffer = new byte[1048576];
			int lastProgress = 0;

			while (true) {
				readLen = bis.read(byteBuffer, 0, byteBuffer.length);

				if (readLen == -1) {
					break;
				}

				fos.write(byteBuffer, 0, readLen);
				totalBytesRead += readLen;
				bytesWereDownloaded += readLen;

				// This is the percentage of the whole batch, not of this file. Events fire only
				// when the whole-number percentage rises, and a large read can skip values.
				int progress = (int) ((100 * bytesWereDownloaded) / bytesToDownload);

				if (progress > lastProgress) {
					if (progressNotif != null) {
						progressNotif.setProgress(progress);
					}

					synchronized (listeners) {
						Iterator iterator = listeners.iterator();

						while (iterator.hasNext()) {
							((ReplyListener) iterator.next()).onMediaProgress(
									requestId, progress, downloadMode);
						}
					}

					lastProgress = progress;
				}
			}

			// The tagger runs only after the whole body has been written, so it never sees a
			// partial file.
			MediaTagger mediaTagger = new MediaTagger(context,
					targetFile.toString(), null, scopeSerial, ssid);
			mediaTagger.connect();
		} catch (IOException e) {
			// Returning 0 makes the caller leave this file out of its received bytes and its file
			// count.
			totalBytesRead = 0;
			// A file cut off by the failure is not left behind.
			if (targetFile != null) {
				targetFile.delete();
			}
		} finally {
			// An exception from these closes leaves the method as an IOException and ends the
			// caller's download loop.
			if (fos != null) {
				fos.flush();
				fos.close();
			}

			if (bis != null) {
				bis.close();
			}

			if (conn != null) {
				conn.disconnect();
			}
		}

		// A RetryTask for the file is posted on the handler thread only when the file arrived with
		// data.
		if (totalBytesRead > 0) {
			handler.post(new RetryTask(mediaFile));

		}

		return totalBytesRead;
	}

	/**
	 * Drops downloaded packages that no scope is waiting for. A versions row is kept while some
	 * scope has it as CloudVersion but runs a different ScopeVersion; otherwise its package file
	 * in StorageConfig.storagePath and the row itself are deleted. Both lists are filled while the
	 * cursor is open and acted on only after it is closed. For example, a row for version B is
	 * kept while a scope has CloudVersion B and ScopeVersion A, and goes once that scope reports
	 * B.
	 */
	private static void removeStaleUpdates(Context context) {
		List cloudVersions = new ArrayList();
		List cloudFilenames = new ArrayList();

		Cursor versionsCursor = context.getContentResolver().query(
				TpContentProvider.VERSIONS_URI, new String[] { "_id",
						"CloudVersion", "CloudFilename" }, null,
				null, null);

		if (versionsCursor != null) {
			if (versionsCursor.moveToFirst()) {
				while (!versionsCursor.isAfterLast()) {
					String cloudVersion = versionsCursor.getString(versionsCursor
							.getColumnIndex("CloudVersion"));
					String cloudFilename = versionsCursor.getString(versionsCursor
							.getColumnIndex("CloudFilename"));
					String id = versionsCursor.getString(versionsCursor
							.getColumnIndex("_id"));
					String selection = "(CloudVersion <> ScopeVersion) and (CloudVersion = '"
							+ cloudVersion + "')";

					Cursor scopeCursor = context.getContentResolver().query(
							TpContentProvider.SCOPES_URI,
							new String[] { "_id" }, selection, null,
							null);

					if (scopeCursor != null) {
						if (scopeCursor.getCount() == 0) {
							cloudFilenames.add(cloudFilename);
							// Stores the row _id, which is the key used for the delete below.
							cloudVersions.add(id);
						}

						scopeCursor.close();
					}

					versionsCursor.moveToNext();
				}
			}

			versionsCursor.close();
		}

		Iterator fIt = cloudFilenames.iterator();

		while (fIt.hasNext()) {
			File f2Del = new File(StorageConfig.storagePath, (String) fIt.next());

			f2Del.delete();
		}

		Iterator vIt = cloudVersions.iterator();

		while (vIt.hasNext()) {
			String del = "_id = " + vIt.next();
			context.getContentResolver().delete(
					TpContentProvider.VERSIONS_URI, del, null);
		}
	}

	//
	// STATIC PUBLIC METHODS
	//

	public static void stop() {
		// Quits the worker looper ahead of any queued tasks, then drops the reference so that
		// attach builds a new thread. Methods that post tasks must not run again until attach has
		// created a new handler.
		if (handler != null) {
			handler.postAtFrontOfQueue(new QuitLooper());
		}

		handler = null;
	}

	public static void saveScopeInfo(Scope scope) {
		// Locks the Scope so its fields are read as one snapshot; a null serial writes nothing.
		// The row keyed by Serial is inserted when absent and updated otherwise, and ScopePlatform
		// is filled from getFilename().
		synchronized (scope) {
			String scopeSerial = scope.getSerial();

			if (scopeSerial != null) {
				Uri scopesUri = TpContentProvider.SCOPES_URI;
				String[] projection = new String[] { "Serial" };
				String selection = "Serial = '" + scopeSerial + "'";

				Cursor cursor = context.getContentResolver().query(scopesUri,
						projection, selection, null, null);

				if (cursor != null) {
					int count = cursor.getCount();
					ContentValues values = new ContentValues();

					values.put("Serial", scopeSerial);
					values.put("Ssid", scope.getSsid());
					values.put("ScopeVersion", scope.getVersion());
					values.put("ScopePlatform", scope.getFilename());
					values.put("ScopeConnectTime", scope.getConnectTime());

					if (count == 0) {
						context.getContentResolver().insert(scopesUri, values);
					} else {
						context.getContentResolver().update(scopesUri,
								values, selection, null);
					}

					cursor.close();
				}

			}
		}
	}

	public static boolean refreshVersionsIfNoSerial(long requestId, String scopeSerial) {
		// Only a missing serial triggers a refresh over every stored scope. With a serial, the
		// call returns false and does no network work.
		if (scopeSerial == null) {
			return refreshServerVersions();
		}

		return false;
	}

	public static boolean fetchPackage(Scope scope, long requestId) {
		boolean success = false;

		if (scope != null) {

			// Flag 8 is cleared before the attempt and set again only after a successful upload is
			// recorded. Flag 4 is held for the duration and released on every path below.
			scope.removeFlag(8);
			scope.addFlag(4);
			String scopeSerial = scope.getSerial();
			// The package name comes from the versions data for this serial. Without one, nothing
			// is uploaded and false is returned.
			String targetFile = UpdateQueries.getCloudFilename(context,
					scopeSerial);

			if (targetFile != null) {
				File targetFileHandle = new File(StorageConfig.storagePath,
						targetFile);

				try {
					// Uploads the stored package to the scope, passing the listener set so upload
					// progress reaches the same listeners. A thrown IOException is printed and
					// leaves success false.
					success = HttpClient.uploadFile("http://192.168.1.1/pkg-upload/",
							targetFileHandle, null, listeners, requestId);

					if (success) {
						UpdateQueries
								.setUploadedVersionByFilename(context,
										scopeSerial, targetFile);
						scope.addFlag(8);
					}
				} catch (IOException e) {					
					e.printStackTrace();
				} finally {
					scope.removeFlag(4);
				}
			} else {
				scope.removeFlag(4);
			}
		}

		return success;
	}

	/**
	 * Returns false when the listener is already registered, since the set holds each listener
	 * only once.
	 */
	public static boolean addListener(ReplyListener listener) {
		synchronized (listeners) {
			return listeners.add(listener);
		}
	}

	/**
	 * Asks the scope to install the package already uploaded for its serial, then polls for
	 * progress. Returns 0 on success and 500 for a null scope, no package name, a refused request,
	 * a failed install, or a JSON or I/O error. Listeners get intermediate percentages, then 100
	 * on success or -1 on failure. Flag 16 is held throughout and cleared on every exit, including
	 * a rethrown runtime exception or Error.
	 */
	public static int bootPackage(Scope scope, long requestId) {
		if (scope != null) {
			scope.addFlag(16);

			String scopeSerial = scope.getSerial();
			String targetFile = UpdateQueries.getCloudFilename(context,
					scopeSerial);

			if (targetFile != null) {
				scope.addFlag(16);
				int retVal = 200;
				JSONObject resp = null;
				JSONObject json = new JSONObject();

				try {
					json.put("file", targetFile);
					// A status other than 200 skips polling, and the throw below turns it into the
					// failure path.
					retVal = HttpClient.postJson("http://192.168.1.1/updatescope/",
							json);

					if (retVal == 200) {
						int progress = 0;

						// Polls every 750 ms. The progress field is read first as text: "ok"
						// repeats the poll without changing progress, "fail" records 500, and any
						// other value is read as an integer. A null reply ends polling with retVal
						// still 200, so the call then reports success.
						while (progress < 100) {
							resp = HttpClient
									.getJson("http://192.168.1.1/progress/");

							if (resp == null) {
								break;
							}

							try {
								Thread.sleep(750L);
							} catch (InterruptedException e) {
								Log.w(TAG, "bootPkgOnScope(): " + e);
								e.printStackTrace();
							}

							String status = resp.getString("progress");

							if ((status != null) && (status.equals("ok"))) {
								continue;
							}

							if (status != null && status.equals("fail")) {
								retVal = 500;
								break;
							}

							// getInt throws JSONException for text that is not a number, which
							// lands in the failure handler. Replies of 40, 85 and 100 give
							// listener events for 40 and 85; 100 ends the loop, and the final 100
							// is sent after the try.
							progress = resp.getInt("progress");

							if (progress < 100) {
								synchronized (listeners) {
									Iterator iterator = listeners.iterator();

									while (iterator.hasNext()) {
										((ReplyListener) iterator.next())
												.onInstallProgress(requestId, progress);
									}
								}
							}
						}
					}

					// The unwatch call runs after polling whatever its outcome, but only when no
					// exception was thrown before it.
					HttpClient.getString("http://192.168.1.1/unwatch/");
					// A refused or failed install takes the failure path below.
					if (retVal != 200) {
						throw new IOException("scope update failed: " + retVal);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					synchronized (listeners) {
						Iterator iterator = listeners.iterator();

						while (iterator.hasNext()) {
							((ReplyListener) iterator.next()).onInstallProgress(
									requestId, -1);
						}
					}

					scope.removeFlag(16);
					return 500;
				} catch (IOException e) {
					e.printStackTrace();
					synchronized (listeners) {
						Iterator iterator = listeners.iterator();

						while (iterator.hasNext()) {
							((ReplyListener) iterator.next()).onInstallProgress(
									requestId, -1);
						}
					}

					scope.removeFlag(16);
					return 500;
				} catch (RuntimeException | Error e) {
					synchronized (listeners) {
						Iterator iterator = listeners.iterator();

						while (iterator.hasNext()) {
							((ReplyListener) iterator.next()).onInstallProgress(
									requestId, -1);
						}
					}

					scope.removeFlag(16);
					throw e;
				}

				synchronized (listeners) {
					Iterator iterator = listeners.iterator();

					while (iterator.hasNext()) {
						((ReplyListener) iterator.next()).onInstallProgress(
								requestId, 100);
					}
				}

				// Reads the version info file name for this serial and writes the same value back
				// when one exists.
				String info = UpdateQueries.getVersionInfoFile(context,
						scope.getSerial());
				if (info != null) {
					UpdateQueries.setVersionInfoFile(context,
							scope.getSerial(), info);
				}

				scope.removeFlag(16);
				return 0;
			}
			scope.removeFlag(16);
		}

		return 500;
	}

	/**
	 * Downloads a package from the cloud host into StorageConfig.storagePath and verifies its MD5
	 * against checksum. It then fetches the info file and keeps the package under its real name
	 * only when every step passes. Returns 0 on success, or a string resource id naming the
	 * failure (space, timeout, download or checksum). If both the package and the info file
	 * already exist, listeners get 100 and 0 is returned without network use. The body is written
	 * as tmp_ plus the name, so a partial download never takes the final name.
	 */
	public static int downloadUpdate(Context context,
			String filename, String checksum, String infoFilename,
			long requestId, String scopeSerial) {
		HttpURLConnection conn = null;
		HttpURLConnection conn2 = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		byte[] md5sum = null;
		MessageDigest digest = null;
		long fileSize = 0;
		int rc = 0;
		int readLen = 0;
		boolean verifyChecksum = true;
		
	    final String FILEPATHBASE = "http://download.tracking-point.com/";
	    
	    final String dir = StorageConfig.storagePath;
	    
	    Log.w(TAG, "downloadUpdate(" + filename + ")");	    
	    
	    File directory = new File(dir);
	    
	    if (!directory.exists()){
	    	directory.mkdirs();
	    }
	    
	    long freeSpace = directory.getUsableSpace();
	    
	    File f = new File(dir + "/" + filename);
	    File fInfo = new File(dir + "/" + infoFilename);
	    
	    if (f.exists() && fInfo.exists()) {	        	
	    	synchronized (listeners) {
				Iterator iterator = listeners.iterator();

				while (iterator.hasNext()) {
					((ReplyListener) iterator.next()).onDownloadProgress(requestId, 100);
				}
			}
	    	
	    	return 0;
	    }
	    
	 	ProgressNotification progressNotif = new ProgressNotification(
			context, R.drawable.ic_disc,
			(String) context.getResources().getText(
					R.string.download_update_files),
			(String) context.getResources().getText(
					R.string.download_progress_title), new Intent(
					"com.ixnevia.android.intent.MAIN"));	        	
	    
	    try {
	        URL url = new URL(FILEPATHBASE + filename);
	        
	        //check cloud file size
	        conn2 = (HttpURLConnection)url.openConnection();
	        conn2.setReadTimeout(20000);
	        conn2.setConnectTimeout(10000);
	        // Only headers are needed here; the length feeds both the space check and the progress
	        // divisor.
	        conn2.setRequestMethod("HEAD");
	        is = conn2.getInputStream();
	        fileSize = conn2.getContentLength();
	        
	        is.close();
	        conn2.disconnect(); conn2 = null;
	        
	        // Needs room for twice the package plus 1,000,000 bytes, so a 300,000,000-byte package
	        // needs 601,000,000 usable bytes. Failing this sets error_space and skips
	        // verification, so the finally block removes the tmp file.
	        if (2*fileSize + 1000000 > freeSpace){
	    		Log.w(TAG, "not enough space to download a scope update");
	    		
	    		rc = R.string.error_space;
	    		verifyChecksum = false;
	    	} else {
		        progressNotif.setFileText(filename);
		        // Tells listeners which file is downloading, through a task on the handler thread.
		        handler.post(new NotifyStringTask(requestId, filename));
	        
				digest = MessageDigest.getInstance("MD5");									
				digest.reset();
				
				conn = (HttpURLConnection)url.openConnection();
	            conn.setReadTimeout(20000);
	            conn.setConnectTimeout(10000);
	            conn.setRequestMethod("GET");
	            is = conn.getInputStream();

				bis = new BufferedInputStream(is, 1048576); //1Mb buffer                           	                	               
	            
				File targetFile = new File(dir, "tmp_" + filename);
				
				fos = new FileOutputStream(targetFile);
				
				byte[] byteBuffer = new byte[1048576];
				int lastProgress = 0;				
				int progress = 0;
				long bytesWereDownloaded = 0;
				 
				while (true) {
					readLen = bis.read(byteBuffer, 0, byteBuffer.length);

					if (readLen == -1) {
						break;
					}
					
					// The digest is fed exactly the bytes written to the file, so the MD5 covers
					// what was stored.
					digest.update(byteBuffer, 0, readLen);

					fos.write(byteBuffer, 0, readLen);
					bytesWereDownloaded += readLen;

					// Percentage of the HEAD length. Values are sent only while rising and below
					// 100, because 100 is posted only after the checksum passes and the file has
					// been renamed.
					progress = (int) ((100 * bytesWereDownloaded) / fileSize);

					if (progress > lastProgress && progress < 100) {
						if (progressNotif != null) {
							progressNotif.setProgress(progress);
						}

						handler.post(new NotifyIntTask(requestId, progress));
						
						lastProgress = progress;
					}

					// A 10 ms pause after each chunk. An interrupt here ends the download with
					// md5sum still null, which the checksum step turns into error_checksum.
					Thread.sleep(10);
				}				
				
				md5sum = digest.digest();
	    	}
	    } catch (SocketTimeoutException e) {
			Log.w(TAG, "downloadUpdate(): " + e);
			
			rc = R.string.error_download_timeout;
			verifyChecksum = false;
		} catch (IOException e) {
			Log.w(TAG, "downloadUpdate(): " + e);
			
			rc = R.string.error_download;
			verifyChecksum = false;
	    } catch (NoSuchAlgorithmException e) {
			// A missing MD5 provider leaves verifyChecksum true with md5sum null, so this path
			// also ends as error_checksum.
			Log.w(TAG, "downloadUpdate(): " + e);	    			
			
			e.printStackTrace();			
	    } catch (InterruptedException e) {
			Log.w(TAG, "downloadUpdate(): Interrupted " + e);
		} finally  {
			// Cleanup, verification and the rename all run in finally, so they follow every
			// outcome of the try; only the early return above skips them.
			progressNotif.cancel();
	    	
			if (fos != null) {
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (conn != null) {
				conn.disconnect();					
			}				     
			
			if (conn2 != null) {
				conn2.disconnect();					
			}

			//Check the checksum, then fetch the cloud info file
			if (verifyChecksum) {
	    		// Either value being missing counts as a checksum failure.
	    		if (checksum != null && md5sum != null) {
					//convert the byte to hex format
					StringBuffer checksumFinal = new StringBuffer("");
					
					// Each byte becomes two lowercase hex digits. Adding 0x100 forces a third
					// digit that substring(1) then drops, so byte 0x0a gives 266, then "10a", then
					// "0a". The match against checksum is case-sensitive.
					for (int i = 0; i < md5sum.length; i++) {
						checksumFinal.append(Integer.toString(
								(md5sum[i] & 0xff) + 0x100, 16).substring(1));
					}

					if (checksum.equals(checksumFinal.toString())) {
						rc = 0;
					} else {
						rc = R.string.error_checksum;
					}
									
					// The info file is fetched after the comparison whatever its outcome; its own
					// success does not change rc.
					downloadFile(infoFilename);
				} else {
					rc = R.string.error_checksum;
				}
			}
            
            // Only rc 0 keeps the package: tmp_ is renamed to the final name and 100 is posted for
            // the request. Any other code deletes the tmp file.
            if (rc == 0) {
            	File targetFile2 = new File(dir, "tmp_" + filename);
    			targetFile2.renameTo(new File(dir, filename));
            	handler.post(new NotifyIntTask(requestId, 100));
            } else {
            	Log.w(TAG, "downloadUpdate(): failed");
            	
            	File targetFile2 = new File(dir, "tmp_" + filename);
    			targetFile2.delete(); // could be deleted already
            }                                                       
	         
			//Do not forget to set flag in DB
			UpdateQueries.setUpdateDownloadFlag(context, scopeSerial, false);
			
		    Log.w(TAG, "downloadUpdate(): returning " + rc);
		}
	                     
	    return rc;
	}	

	/**
	 * Deletes every file the scope lists, one request per file, and reports the share deleted.
	 * Listeners get 0 first and 100 at the end whatever happens, with mode 0 throughout. Flag 32
	 * is held until then, and the method always returns 0. An I/O error on any file stops the pass
	 * and leaves the remaining files on the scope.
	 */
	public static int deleteMediaFromScope(Context context, Scope scope, long requestId) {
		scope.addFlag(32);

		synchronized (listeners) {
			Iterator iterator = listeners.iterator();

			while (iterator.hasNext()) {
				((ReplyListener) iterator.next()).onMediaProgress(requestId, 0, 0);
			}
		}

		try {
			List mediaList = HttpClient.fetchFileList();
			int mediaFileCount = mediaList.size();
			int deleteProgress = 0;
			int lastProgress = 0;

			for (Iterator mediaFile = mediaList.iterator(); mediaFile.hasNext();) {
				deleteVideoFromScope(((NamedId) mediaFile.next()).name);
				deleteProgress++;

				// Integer percentage of files deleted: with 3 files the events are 33, 66 and 100.
				// An empty list never enters the loop, so the division by a zero count is never
				// reached.
				if ((deleteProgress * 100 / mediaFileCount) != lastProgress) {
					synchronized (listeners) {
						Iterator iterator = listeners.iterator();

						while (iterator.hasNext()) {
							((ReplyListener) iterator.next()).onMediaProgress(
									requestId,
									(deleteProgress * 100 / mediaFileCount),
									0);
						}
					}

					lastProgress = deleteProgress * 100 / mediaFileCount;
				}
			}

		} catch (SocketTimeoutException e) {
			Log.w(TAG, "lost connection with scope: " + e);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			synchronized (listeners) {
				Iterator iterator = listeners.iterator();

				while (iterator.hasNext()) {
					((ReplyListener) iterator.next()).onMediaProgress(requestId,
							100, 0);
				}
			}

			scope.removeFlag(32);			
		}

		return 0;
	}
	
	/**
	 * Copies media from the scope into dated folders under the public Movies directory and returns
	 * how many files arrived. downloadMode 1 takes every file, 2 only names starting with "shot",
	 * and 3 only names starting with "tag"; any other value selects nothing. NamedId.id is used as
	 * the file size. Flag 32 is held, and listeners get 0 at the start and, in finally, 100 for
	 * the mode.
	 */
	public static int downloadMedia(Context context, Scope scope, long requestId, int downloadMode) {
		int mediaFilesWereDownloaded = 0;
		long bytesWereDownloaded = 0;
		long totalBytesRecvd = 0;
		long totalBytesToRecv = 0;
		
		scope.addFlag(32);

		Calendar now = Calendar.getInstance();
		// Folder names use the device's local date in yyyy-MM-dd form, with one folder ending
		// _tags and one ending _shots.
		String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(now.getTime());
		File tagsTargetDir = null;
		File shotsTargetDir = null;
		File videoDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

		tagsTargetDir = new File(videoDir, "TrackingPoint/" + todayStr + "_tags");

		if (!tagsTargetDir.exists()) {
			tagsTargetDir.mkdirs();
		}

		shotsTargetDir = new File(videoDir, "TrackingPoint/" + todayStr
				+ "_shots");

		if (!shotsTargetDir.exists()) {
			shotsTargetDir.mkdirs();
		}

		synchronized (listeners) {
			Iterator iterator = listeners.iterator();

			while (iterator.hasNext()) {
				((ReplyListener) iterator.next()).onMediaProgress(requestId, 0,
						downloadMode);
			}
		}

		List mediaFileList = new ArrayList();

		try {
			List mediaList = HttpClient.fetchFileList();

			switch (downloadMode) {
			case 1:

				for (Iterator mediaFile = mediaList.iterator(); mediaFile.hasNext();) {
					NamedId mediaFileInfo = (NamedId) mediaFile.next();
					mediaFileList.add(mediaFileInfo);

					// totalBytesToRecv sums every listed file, while bytesWereDownloaded sums only
					// the selected ones; the latter becomes the progress denominator passed to
					// downloadMediaFile.
					totalBytesToRecv += mediaFileInfo.id;
					bytesWereDownloaded += mediaFileInfo.id;
				}

				break;
			case 2:

				for (Iterator mediaFile = mediaList.iterator(); mediaFile.hasNext();) {
					NamedId mediaFileInfo = (NamedId) mediaFile.next();
					totalBytesToRecv += mediaFileInfo.id;

					if (mediaFileInfo.name.startsWith("shot")) {
						mediaFileList.add(mediaFileInfo);

						bytesWereDownloaded += mediaFileInfo.id;
					}
				}

				break;
			case 3:

				for (Iterator mediaFile = mediaList.iterator(); mediaFile.hasNext();) {
					NamedId mediaFileInfo = (NamedId) mediaFile.next();
					totalBytesToRecv += mediaFileInfo.id;

					if (mediaFileInfo.name.startsWith("tag")) {
						mediaFileList.add(mediaFileInfo);

						bytesWereDownloaded += mediaFileInfo.id;
					}
				}

				break;
			}

						
			// totalBytesRecvd is passed as the bytes already done, so each file's progress
			// continues where the previous file stopped. A failed file returns 0 and adds nothing.
			for (Iterator mediaFile = mediaFileList.iterator(); mediaFile.hasNext();) {
				NamedId mediaFileInfo = (NamedId) mediaFile.next();
				long mediaFileSize = downloadMediaFile(context, requestId,
						scope.getSerial(), scope.getSsid(), shotsTargetDir,
						tagsTargetDir, mediaFileInfo.name, mediaFileInfo.id,
						totalBytesRecvd, bytesWereDownloaded, null,
						downloadMode);

				if (mediaFileSize > 0) {
					totalBytesRecvd += mediaFileSize;
					mediaFilesWereDownloaded++;
				}
			}
		} catch (SocketTimeoutException e) {
			Log.w(TAG, "lost connection with scope: " + e);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			synchronized (listeners) {
				Iterator iterator = listeners.iterator();

				while (iterator.hasNext()) {
					((ReplyListener) iterator.next()).onMediaProgress(requestId,
							100, downloadMode);
				}
			}

			scope.removeFlag(32);
		}

		if (mediaFilesWereDownloaded > 0) // Means Scope DB should be updated
		{
			// BytesUsed is the listed total minus what arrived, floored at 0. With 500 bytes
			// listed, mode 2 selecting and receiving 200 gives 300. The row is written only when
			// at least one file arrived.
			long bytesUsed = totalBytesToRecv - totalBytesRecvd;

			if (bytesUsed < 0) {
				bytesUsed = 0;
			}

			ContentValues values = new ContentValues();
			values.put("BytesUsed", bytesUsed);

			context.getContentResolver().update(TpContentProvider.SCOPES_URI,
					values, "Serial = '" + scope.getSerial() + "'", null);
		}

		return mediaFilesWereDownloaded;
	}
	
	/**
	 * Asks the cloud host for the latest build for one serial, optionally narrowed by platform.
	 * Returns the "build" value, or null on an I/O or JSON error or when the reply has no build.
	 * On success, the scope row gets CloudVersion and the check time, and the versions row for
	 * that build is inserted or updated with whichever of checksum, notes, file and size the reply
	 * holds. Being static synchronized, it never overlaps refreshServerVersions.
	 */
	public static synchronized String fetchCloudVersion(long requestId,
			String scopeSerial, String buildAlias) {
		String result = null;
		Uri scopeUri = TpContentProvider.SCOPES_URI;
		Uri versionsUri = TpContentProvider.VERSIONS_URI;
		String[] versionProjection = { "CloudVersion" };
		ContentValues values = new ContentValues();
		String selection = "Serial = '" + scopeSerial + "'";
		long localTime = System.currentTimeMillis();
		String url = "http://download.tracking-point.com/update/?serial_num="
				+ scopeSerial;

		if (buildAlias != null) {
			url += "&platform=" + buildAlias;
		}

		try {
			JSONObject resp = HttpClient.getJson(url);
			String cloudSerial = null;
			String cloudVersion = null;

			if (resp != null) {
				values.clear();

				if (resp.has("build")) {
					cloudSerial = resp.getString("build");

					cloudVersion = cloudSerial;

					values.put("CloudVersion", cloudVersion);
					values.put("ScopeCheckUpdateTime", Long.valueOf(localTime));

					context.getContentResolver().update(scopeUri, values,
							selection, null);

					// The selection is reused as the versions key, so the later update targets the
					// row for this build.
					selection = "CloudVersion = '" + cloudVersion + "'";
					Cursor cloudCur = context.getContentResolver().query(
							versionsUri, versionProjection, selection, null, null);

					if (cloudCur != null) {
						values.clear();
						values.put("CloudVersion", cloudVersion);

						if (resp.has("checksum")) {
							values.put("CloudChecksum",
									resp.getString("checksum"));
						}

						if (resp.has("notes")) {
							values.put("VersionInfoFile",
									resp.getString("notes"));
						}

						if (resp.has("file")) {
							values.put("CloudFilename", resp.getString("file"));
						}

						if (resp.has("size")) {
							values.put("CloudFileSize", resp.getString("size"));
						}

						if (cloudCur.getCount() == 0) {
							context.getContentResolver().insert(versionsUri,
									values);
						} else {
							context.getContentResolver().update(versionsUri,
									values, selection, null);
						}
					}

					cloudCur.close();

					result = cloudSerial;

				} 
			}
		} catch (IOException localIOException) {
			result = null;
		} catch (JSONException localJSONException) {
			result = null;
		}

		return result;
	}
	
	/**
	 * For each stored scope, fetches a space-separated reply from the cloud host. When the reply
	 * has at least four fields, they are taken as version, filename, checksum and size. The scope
	 * row gets the version and the check time. A versions row is inserted when the version is new,
	 * after downloading its info page, and is updated otherwise. Returns true when any scope got a
	 * usable reply. An IOException ends the pass for the remaining scopes.
	 */
	public static synchronized boolean refreshServerVersions() {
		boolean res = false;

		try {			
		    Uri scopeUri = TpContentProvider.SCOPES_URI;
		    Uri versionsUri = TpContentProvider.VERSIONS_URI;
		    String[] scopeProjection =new String[] { "Serial", "CloudVersion" };
		    String[] versionProjection = new String[] { "CloudVersion" };		    
				    		    	
	        String selection = null;
	        Cursor cloudCur = null;

			Cursor scopeCur = context.getContentResolver().query(
					scopeUri, scopeProjection, null, null, null);

			if (scopeCur != null) {
				ContentValues values = new ContentValues();

				if (scopeCur.moveToFirst()) {
					while (!scopeCur.isAfterLast()) {
						String scopeSerial = scopeCur.getString(scopeCur.getColumnIndex("Serial"));
						selection = "Serial = '" + scopeSerial + "'";
						long localTime = System.currentTimeMillis();												
						String serverInfo = HttpClient.getString(
								"http://download.tracking-point.com/update/?serial_num=" + scopeSerial);
												
						if (serverInfo != null) {
							String[] cloudInfo= serverInfo.split(" ");
							
							// A reply with fewer than four fields, such as "A B C", leaves both
							// tables untouched for this scope.
							if (cloudInfo.length > 3) {
								values.clear();
								values.put("CloudVersion", cloudInfo[0]);
								values.put("ScopeCheckUpdateTime",
										Long.valueOf(localTime));

								context.getContentResolver()
										.update(scopeUri, values,
												selection, null);

								selection = "CloudVersion = '"
										+ cloudInfo[0] + "'";
								cloudCur = context.getContentResolver()
										.query(versionsUri,
												versionProjection,
												selection, null,
												null);

								values.clear();

								if (cloudCur.getCount() == 0) {
									values.put("CloudVersion",
											cloudInfo[0]);
									values.put("CloudFilename",
											cloudInfo[1]);
									values.put("CloudChecksum",
											cloudInfo[2]);
									values.put("CloudFileSize",
											cloudInfo[3]);
									values.put("CloudConnectTime",
											Long.valueOf(localTime));

									// The info page name replaces the part after the last dot with
									// .html, so "pkg.v2.bin" becomes "pkg.v2.html".
									String cloudInfoFilename = cloudInfo[1]								        		          	
										.substring(0, cloudInfo[1].lastIndexOf('.')) + ".html";
									
									
									// VersionInfoFile is recorded only if the page download
									// succeeded; the versions row is inserted either way.
									if (downloadFile(cloudInfoFilename)) {
										values.put("VersionInfoFile",
												cloudInfoFilename);
									}

									context.getContentResolver().insert(
											versionsUri, values);

								} else {
									// For a known version, the info page is not fetched again and
									// VersionInfoFile keeps its stored value.
									values.put("CloudFilename",
											cloudInfo[1]);
									values.put("CloudChecksum",
											cloudInfo[2]);
									values.put("CloudFileSize",
											cloudInfo[3]);
									values.put("CloudConnectTime",
											Long.valueOf(localTime));

									context.getContentResolver().update(
											versionsUri, values,
											selection, null);
								}

								cloudCur.close();
								res = true;
							}
						}

						scopeCur.moveToNext();
					}
				} else {
					res = false;
				}

				scopeCur.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "getServerVersions(): " + e);
		}

		// Runs even after an IOException, using the attached context.
		removeStaleUpdates(context);
		
		return res;
	}
	
	/**
	 * True only when the scope is not holding flag 4, the same flag fetchPackage holds during an
	 * upload. Its stored CloudVersion and ScopeVersion must both be set and differ, and the
	 * package file named for that CloudVersion must exist in StorageConfig.storagePath. Any
	 * missing row or value gives false.
	 */
	public static boolean isUpdateAvailable(Scope scope) {
		boolean retVal = false;

		if ((scope != null) && (!scope.hasFlag(4))) {
			String selection = null;
			Cursor cursor = null;
			Uri scopesUri = TpContentProvider.SCOPES_URI;
			String[] projection = new String[] { "CloudVersion",
					"ScopeVersion" };

			selection = "Serial = '" + scope.getSerial() + "'";
			cursor = context.getContentResolver().query(scopesUri, projection,
					selection, null, null);

			if (cursor != null) {
				if ((cursor.moveToFirst()) && (!cursor.isAfterLast())) {
					String cloudVersion = cursor.getString(cursor.getColumnIndex("CloudVersion"));
					String scopeVersion = cursor.getString(cursor.getColumnIndex("ScopeVersion"));

					if ((cloudVersion != null) && (scopeVersion != null)
							&& (!cloudVersion.equals(scopeVersion))) {
						scopesUri = TpContentProvider.VERSIONS_URI;
						projection = new String[] { "CloudFilename" };
						selection = "CloudVersion = '" + cloudVersion + "'";
						Cursor versionCursor = context.getContentResolver().query(scopesUri,
								projection, selection, null, null);

						if (versionCursor != null) {
							if ((versionCursor.moveToFirst())
									&& (!versionCursor.isAfterLast())) {
								String cloudFilename = versionCursor.getString(versionCursor.getColumnIndex("CloudFilename"));
								File pkgFile = new File(
										StorageConfig.storagePath,
										cloudFilename);

								retVal = pkgFile.exists();
							} else {
								retVal = false;
							}

							versionCursor.close();
						}
					}
				}

				cursor.close();
			}
		}

		return retVal;
	}

	/**
	 * Stores the service as the shared context and rebuilds the worker thread if stop cleared it.
	 * Calling it again replaces the context.
	 */
	public static void attach(Service service) {
		context = service;

		if (handler == null) {
			HandlerThread handlerThread = new HandlerThread("TpService."
					+ TAG);
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
	}

	/**
	 * Returns false when the listener was not registered.
	 */
	public static boolean removeListener(ReplyListener listener) {
		synchronized (listeners) {
			return listeners.remove(listener);
		}
	}

	/**
	 * Fetches one file from the cloud host into StorageConfig.storagePath under the name tmp_ plus
	 * its name. It renames the file to its own name only if the body was read and both streams
	 * closed without error, and returns whether that happened. downloadUpdate and
	 * refreshServerVersions use it for info pages.
	 */
	private static boolean downloadFile(String filename) 
	{
	    final String FILEPATHBASE = "http://download.tracking-point.com/";
	    boolean rc = false;
	         
	    BufferedInputStream bis = null;
	    FileOutputStream fos = null;
	    int readLen = 0;
	    
	    HttpURLConnection conn = null;
	    
	    final String dir = StorageConfig.storagePath;
	    
	    URL url = null;
	    
	    try {
	            url = new URL(FILEPATHBASE + filename);
	                	            
	            conn = (HttpURLConnection)url.openConnection();
	            conn.setReadTimeout(20000);
	            conn.setConnectTimeout(10000);
	            conn.setRequestMethod("GET");
	            InputStream is = conn.getInputStream();

				bis = new BufferedInputStream(is, 1048576); //1Mb buffer

				File targetFile = new File(dir, "tmp_" + filename);
				File atmpDir = new File(dir);
				
	            // The directory is created before the output stream opens, since FileOutputStream
	            // does not create missing parent folders.
	            if (!atmpDir.exists()){
	            	atmpDir.mkdirs();
	            }
	            				
				fos = new FileOutputStream(targetFile);

				byte[] byteBuffer = new byte[1048576];

				while (true) {
					readLen = bis.read(byteBuffer, 0, byteBuffer.length);

					if (readLen == -1) {
						break;
					}
					
					fos.write(byteBuffer, 0, readLen);					
				}
	            
	            rc = true;	            	                                                       
	                                                
	    } catch (MalformedURLException e) {
	            e.printStackTrace();
	    } catch (IOException e) {
	            e.printStackTrace();
	    } finally  {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						// A failed close clears rc, so a file that may be incomplete is not
						// renamed.
						rc = false;
					}
					fos = null;
				} 
				
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
						rc = false;
					}
					bis = null;
				}				 
	    }
	     
	    if (rc) {
    		File targetFile2 = new File(dir, "tmp_" + filename);
			targetFile2.renameTo(new File(dir, filename));
        }
	         
	    return rc;
	}

}
