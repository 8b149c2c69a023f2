package com.dalmevio.android.insurance;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
