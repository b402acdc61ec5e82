/*
 * Builds the cards of the About pager, one CardModel per page number, with a topic and its body
 * text read from the given context's string resources. getDataForPg creates the card and records
 * its page first, then fillObjectWithData fills both texts; callers are expected to ask only for
 * pages 0 to PAGES_COUNT - 1.
 */
package com.alroto.android.nhistory2.helpers;

import android.content.Context;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.pojo.CardModel;

public class AboutPageContentBuilder {
    /**
     * Matches the page numbers 0, 1 and 2 handled below.
     */
    public static final int PAGES_COUNT = 3;

    /**
     * Any other page number yields a card with only its page number set. A null page number throws
     * when unboxed.
     */
    public static CardModel getDataForPg(Integer pg_nr, Context context) {
        CardModel newCardOnPage = new CardModel();
        newCardOnPage.setCardPg(pg_nr);

        fillObjectWithData(newCardOnPage, pg_nr, context);
        return newCardOnPage;
    }

    private static void fillObjectWithData(CardModel cardModel, Integer pg_nr, Context context) {

        // Each check unboxes pg_nr on its own; the three ifs are separate, and at most one can
        // match because the numbers differ.
        if (pg_nr == 0) {
            cardModel.setmText1(context.getResources().getString(R.string.about_first_topic));
            cardModel.setmText2(context.getResources().getString(R.string.about_first_text));
        }

        if (pg_nr == 1) {
            cardModel.setmText1(context.getResources().getString(R.string.about_app_other_apps_topic));
            cardModel.setmText2(context.getResources().getString(R.string.about_app_other_apps_text));
        }

        if (pg_nr == 2) {
            cardModel.setmText1(context.getResources().getString(R.string.about_app_description_topic));
            cardModel.setmText2(context.getResources().getString(R.string.about_app_description_text));
        }
    }
}
