package com.alroto.android.nhistory2;

/**
 * Holds the single data-binding property id, _all, with value 0.
 */
public class BR {
  public static final int _all = 0;
}
