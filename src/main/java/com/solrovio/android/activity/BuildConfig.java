package com.solrovio.android.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
