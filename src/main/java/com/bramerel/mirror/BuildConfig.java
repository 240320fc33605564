package com.bramerel.mirror;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Pasa.Mirror.Photo.Effect.Editor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comPasaMirrorPhotoEffectEditor";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "2.0";
}
