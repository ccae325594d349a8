/*
 * Single hook that ServiceStateController calls for both refresh and refreshAll.
 */
package com.ixnevia.android.lib;

public abstract interface Refreshable {
	void refresh();
}
