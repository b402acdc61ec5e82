/*
 * Supplies the about-screen card to the materialList library by rendering a CardModel into the
 * about_item layout. The second text is parsed as HTML, and the export/import area is expanded
 * only when the model asks for it. The model must be set through setCardModel before render runs.
 * Each fluent setter calls notifyDataSetChanged so the card is drawn again with the new value.
 */
package com.alroto.android.nhistory2.cards;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.pojo.CardModel;

public class AboutCardProvider extends CardProvider<AboutCardProvider> {
    private CardModel cardModel;
    private int position;

    private View view;

    public AboutCardProvider() {
    }

    public AboutCardProvider setCardModel(CardModel cardModel) {
        this.cardModel = cardModel;
        notifyDataSetChanged();
        return this;
    }

    public AboutCardProvider setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        TextView tv1 = view.findViewById(R.id.textView);
        TextView tv2 = view.findViewById(R.id.textView2);
        LinearLayout exportImportHolder = view.findViewById(R.id.export_import_holder);
        // render reads cardModel without a null check, so setCardModel must have been called
        // first.
        tv1.setText(cardModel.getmText1());
        tv2.setText(Html.fromHtml(cardModel.getmText2()));

        // When the flag is false nothing is changed here, so the holder keeps whatever height and
        // visibility the layout gives it.
        if(cardModel.isExportImportVisible()){
            ViewGroup.LayoutParams params = exportImportHolder.getLayoutParams();
            // The height is reset to WRAP_CONTENT before the holder is made visible, so it takes
            // the height of its children.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            exportImportHolder.setLayoutParams(params);
            exportImportHolder.setVisibility(View.VISIBLE);
        }

        this.view = view;
    }

    @Override
    public int getLayout() {
        return R.layout.about_item;
    }
}
