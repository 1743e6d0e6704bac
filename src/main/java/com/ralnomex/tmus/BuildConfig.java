package com.ralnomex.tmus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
