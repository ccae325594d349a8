/*
 * Holds one flag pattern: the required bits, a mask, and the derived forbidden bits, meaning every
 * bit set in neither.
 */
package com.ixnevia.android.service;

public class BitMask {

    public final int requiredBits;
    public final int forbiddenBits;
    public final int mask;

    public BitMask(int r,
            int m) {
        this.requiredBits  = r;
        this.mask          = m;
        this.forbiddenBits = ~(this.requiredBits | this.mask);
    }

}
