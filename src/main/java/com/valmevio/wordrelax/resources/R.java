package com.valmevio.wordrelax.resources;

public final class R {
    private R() {}

    public static final class style {
        public static final int AppThemeAlpha = 0x7f0b0005;
        private style() {}
    }
}
