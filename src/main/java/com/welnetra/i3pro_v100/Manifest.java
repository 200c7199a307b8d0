package com.welnetra.i3pro_v100;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Prefix matches APPLICATION_ID, so changing the application id changes this name.
     */
    public static final String C2D_MESSAGE = "com.welnetra.i3pro_v100.permission.C2D_MESSAGE";
  }
}
