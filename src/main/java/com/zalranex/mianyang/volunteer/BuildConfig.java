package com.zalranex.mianyang.volunteer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
