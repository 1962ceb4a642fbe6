package com.calrorio.player;

public final class R {
    private R() {
        // To prevent accidental instantiation
    }


    public static final class string {
        public static final int ijkplayer_dummy = 2131820628;

        private string() {
            // To prevent accidental instantiation
        }
    }
}
