/*
 * Declares a dialog-showing contract with a plain call and a variant taking a forced flag.
 */
package com.alroto.android.nhistory2.cross_promotion;

public interface CrossPromotable {

    void showDialog();

    void showDialog(boolean forced);
}
