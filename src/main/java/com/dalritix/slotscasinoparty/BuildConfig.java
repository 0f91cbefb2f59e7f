package com.dalritix.slotscasinoparty;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
