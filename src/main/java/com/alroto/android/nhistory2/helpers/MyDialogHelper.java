/*
 * Holds only a log tag and has no methods or state of its own.
 */
package com.alroto.android.nhistory2.helpers;

public class MyDialogHelper {
	private static final String LOGTAG = "MyDialogHelper";

}
