/*
 * Exposes the app's C2D_MESSAGE permission name as a nested string constant.
 */
package com.valvirio.magichslostzero;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valvirio.magichslostzero.permission.C2D_MESSAGE";
  }
}
