package com.tencent.VocOV;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
