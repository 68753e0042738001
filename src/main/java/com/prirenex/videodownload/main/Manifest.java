/*
 * Holds the app's C2D_MESSAGE permission name as a String constant.
 */
package com.prirenex.videodownload.main;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.prirenex.videodownload.main.permission.C2D_MESSAGE";
  }
}
