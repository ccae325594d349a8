/*
 * Holds the state of one remote target and carries it as a Parcelable: serial, ssid, version,
 * passcode, media counts, connection time and location, plus a connected flag and an int bitmask
 * of flags. connect and disconnect change the connected flag and bit 1 together. addFlag and
 * removeFlag change the bitmask under the object's lock. writeToParcel and readFromParcel move the
 * fields in one fixed order.
 */
package com.ixnevia.android.lib;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * Track state of Remote Target 
 *
 */
public class Scope implements Parcelable {
    
    private String	serial = null;
    private String	ssid = null;
    private String	filename = null;
    
    private String	version = null;
    private String  passcode = null;

    private long 	connectTime = 0;
    private Location location = null;
    private int 	fileCount = 0;
    private long 	updateTime = 0;
    private int 	shotCount = 0;
	private int		tagCount = 0;
	
	private boolean connected = false;
	private boolean pending = false;
	/**
	 * Boxed, but never null: it starts at 0 and is only assigned int results, so unboxing in
	 * writeToParcel, getFlags and hasFlag cannot throw.
	 */
	private Integer flags = 0;
	
	/**
	 * ssid starts as an empty string, not null. Every other field stays null, zero or false.
	 */
	public Scope() {
		this.ssid = "";
	}
	
	public Scope(String ssid) {
		this.ssid = ssid;
	}

	/**
	 * Field initializers run first, then readFromParcel overwrites every field, so the parcel must
	 * come from writeToParcel.
	 */
	public Scope(Parcel args) {
		readFromParcel(args);
	}

	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}
	public String getPasscode() {
		return this.passcode;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	
	/**
	 * Android looks up this public static field by name to rebuild a Scope from a parcel, so it
	 * must keep the name CREATOR.
	 */
	public static final Parcelable.Creator<Scope> CREATOR = new ScopeCreator();

	@Override
	public void writeToParcel(Parcel out, int arg1) {

		// must be ordered and match readFromParcel
		out.writeString(ssid);
		out.writeString(serial);
		out.writeLong(connectTime);
		// Booleans travel as one byte, 1 for true and 0 for false; readFromParcel treats any byte
		// other than 1 as false.
		out.writeByte((byte)(connected?1:0));
		out.writeParcelable(location, 0);
		out.writeInt(fileCount);
		out.writeLong(updateTime);
		out.writeString(version);
		out.writeByte((byte)(pending?1:0));
		out.writeInt(flags);
		out.writeInt(shotCount);
		out.writeInt(tagCount);
		out.writeString(passcode);
		out.writeString(filename);
	}

	public void readFromParcel(Parcel in) {
		// must be ordered and match writeToParcel
		ssid = in.readString();
		serial = in.readString();
		connectTime = in.readLong();
		connected = (in.readByte() == (byte)1);
		location = in.readParcelable(Scope.class.getClassLoader());
		fileCount = in.readInt();
		updateTime = in.readLong();
		version = in.readString();
		pending = (in.readByte() == (byte)1);
		flags = in.readInt();
		
		shotCount = in.readInt();
		tagCount = in.readInt();

		passcode = in.readString();
		filename = in.readString();
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	public void reset() {
	}

	public String getFilename() {
		return this.filename;
	}

	public String getVersion() {
		return this.version;
	}

	public int getTagCount() {
		return this.tagCount;
	}
	public int getShotCount() {
		return this.shotCount;
	}

	public long getConnectTime() {
		return this.connectTime;
	}
	
	/**
	 * fileCount has no getter but is written to the parcel.
	 */
	public void setMediaCounts(int fileCount, int shotCount, int tagCount) {
		this.fileCount = fileCount;
		this.tagCount = tagCount;
		this.shotCount = shotCount;
	}
	
	public void setUpdateTime(long timestamp) {
		updateTime = timestamp;
	}

	public void disconnect() {
		connected = false;
		// flag 1 marks the connected state
		this.removeFlag(1);
	}

	/**
	 * The read-modify-write runs under the object's lock so concurrent addFlag and removeFlag
	 * calls keep each other's bits. Example: flags 5 with addFlag(2) becomes 7, and removeFlag(1)
	 * then leaves 6.
	 */
	public void addFlag(int mask) {
		synchronized (this) {
			flags |= mask;
		}
	}
	public void removeFlag(int mask) {
		synchronized (this) {
			flags &= (~mask);
		}
	}

	/**
	 * Marks the scope connected, records the wall-clock time and sets bit 1. disconnect clears
	 * connected and bit 1 but keeps ssid and connectTime.
	 */
	public void connect(String ssid) {
		this.connected = true;
		this.ssid = ssid;
		this.connectTime = System.currentTimeMillis();
		this.addFlag(1);
	}

	public boolean isConnected() {
		return connected;
	}

	public String getSerial() {
		return serial;
	}

	public String getSsid() {
		return ssid;
	}
	
	public int getFlags() {
		return this.flags;
	}
	
	/**
	 * True when any bit of check is set, not all of them: with flags 4, hasFlag(6) is true and
	 * hasFlag(3) is false.
	 */
	public boolean hasFlag(int check) {
		return ((this.flags & check) != 0);
	}
}
