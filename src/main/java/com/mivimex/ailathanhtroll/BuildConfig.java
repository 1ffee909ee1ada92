package com.mivimex.ailathanhtroll;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
