package com.cyvizo;

@SuppressWarnings("all")
public final class BuildConfig {
}
