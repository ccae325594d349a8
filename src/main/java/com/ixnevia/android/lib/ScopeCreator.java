/*
 * Builds Scope objects and arrays for the Android Parcel system by passing each Creator call to a
 * matching helper.
 */
package com.ixnevia.android.lib;

import android.os.Parcel;
import android.os.Parcelable;

final class ScopeCreator implements Parcelable.Creator<Scope> {
	public Scope createScope(Parcel p) {
		return new Scope(p);
	}

	public Scope[] newScopeArray(int size) {
		return new Scope[size];
	}

	@Override
	public Scope createFromParcel(Parcel source) {
		return createScope(source);
	}

	@Override
	public Scope[] newArray(int size) {
		return newScopeArray(size);
	}
}
