package com.ds.dsplayer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
