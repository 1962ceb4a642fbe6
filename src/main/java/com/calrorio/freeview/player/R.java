package com.calrorio.freeview.player;

public final class R {
    private R() {}

    public static final class string {
        public static final int ijkplayer_dummy=0x7f110054;

        private string() {}
    }
}
