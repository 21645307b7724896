package com.cyvizo;

@SuppressWarnings("all")
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
}
