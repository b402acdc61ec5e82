/*
 * Mutable holder for two display strings, an int cardPg and an export/import visibility flag, with
 * no logic beyond getters and setters.
 */
package com.alroto.android.nhistory2.pojo;

public class CardModel {

    private String mText1;
    private String mText2;
    private boolean exportImportVisible = false;
    private int cardPg;

    public CardModel() {
    }

    /**
     * Sets both texts and cardPg but leaves exportImportVisible at its false default, so callers
     * that need it shown must call the setter afterward.
     */
    public CardModel(String text1, String text2, int cardPg) {
        this.mText1 = text1;
        this.mText2 = text2;
        this.cardPg = cardPg;
    }

    public String getmText1() {
        return mText1;
    }

    public void setmText1(String mText1) {
        this.mText1 = mText1;
    }

    public String getmText2() {
        return mText2;
    }

    public void setmText2(String mText2) {
        this.mText2 = mText2;
    }

    public boolean isExportImportVisible() {
        return exportImportVisible;
    }

    public void setExportImportVisible(boolean exportImportVisible) {
        this.exportImportVisible = exportImportVisible;
    }

    public int getCardPg() {
        return cardPg;
    }

    public void setCardPg(int cardPg) {
        this.cardPg = cardPg;
    }
}
