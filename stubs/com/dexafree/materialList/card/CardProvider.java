// Stand-in for the materialList 3.x library: draws a Card into the view inflated from its layout.
package com.dexafree.materialList.card;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardProvider<T extends CardProvider<T>> {
    private Context context;
    private Card.Builder builder;
    private int layout;
    private RecyclerView.Adapter<?> adapter;

    void attach(Card.Builder builder, Context context) {
        this.builder = builder;
        this.context = context;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    protected Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public T setLayout(int layout) {
        this.layout = layout;
        return (T) this;
    }

    public int getLayout() {
        return layout;
    }

    public Card.Builder endConfig() {
        return builder;
    }

    protected void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The body is empty here, so a card shows only what a subclass draws. The library's render
     * fills the provider's title, text and image into the view.
     */
    public void render(View view, Card card) {
    }
}
