/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.talrovik.chineseemoticons.activities;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.talrovik.chineseemoticons.activities.permission.C2D_MESSAGE";
  }
}
