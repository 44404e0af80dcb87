package com.meldelia.levelup.resources2;

public final class ResourceIds {

    /**
     * Raw sound resources.
     */
    public static final class Sounds {

        /**
         * The beep sound.
         */
        public static final int beep;

        static {
            // Assigned in a static block, so the value is not a compile-time constant and is not
            // inlined into callers.
            beep = 2131755010;
        }
    }
}
