/*
 * Holds permission name strings as constants so code can refer to them without retyping the
 * literal values.
 */
package com.bellator.haowawang;

public final class Manifest {
  public static final class permission {
    public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    /**
     * 小米推送自定义权限
     */
    public static final String MIPUSH_RECEIVE = "com.bellator.haowawang.permission.MIPUSH_RECEIVE";
  }
}
