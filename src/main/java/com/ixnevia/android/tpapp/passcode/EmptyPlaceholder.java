/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixnevia.android.tpapp.passcode;

class EmptyPlaceholder {}
