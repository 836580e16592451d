package com.tallavel.photocut;

/** Written by hand: this Maven build has no Android Gradle plugin to generate it. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tallavel.photocut";
    public static final String FLAVOR = "";
}
