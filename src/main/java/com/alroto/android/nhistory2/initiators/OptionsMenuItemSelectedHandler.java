/*
 * Empty class in the initiators package; it declares no members at all.
 */
package com.alroto.android.nhistory2.initiators;

public class OptionsMenuItemSelectedHandler {

}
