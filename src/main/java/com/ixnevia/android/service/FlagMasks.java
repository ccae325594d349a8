package com.ixnevia.android.service;

public class FlagMasks {

    public static final BitMask SCOPE_READY = new BitMask(0x0501, 0x0030);

    public static final BitMask MASK_B = new BitMask(0x0300, 0x0810);

    public static final BitMask UPDATE_CHECK = new BitMask(0x0500, 0x0810);

    public static final BitMask MASK_D = new BitMask(0x0509, 0x0834);

    public static final BitMask MEDIA_DOWNLOAD = new BitMask(0x0501, 0x0A30);


    /**
     * Per bit: set only in requiredBits means it must be set. Set in both requiredBits and mask
     * means it may be either. Set only in mask means it must be clear. Set in neither means it is
     * ignored. For SCOPE_READY, 0x0501 matches and 0x0511 fails.
     */
    public static boolean matches(int testFlags, BitMask bitMask) {
        return
            ( ( (~bitMask.mask      | testFlags  )             &
                 bitMask.requiredBits & ~bitMask.forbiddenBits ) ==
                (~bitMask.forbiddenBits & testFlags) );
    }

}
