/*
 * Plain holder that getUpdateRecord fills from the network and scope rows.
 */
package com.ixnevia.android.lib;

public class UpdateRecord {
	public long updateStartTime;
	public int updateMode;
	public String serial;
	public String ssid;
	public String scopePlatform;
}
