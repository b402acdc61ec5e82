// Stand-in for the materialList 3.x library (only the incompatible 2.3.2 is served): one list
// entry, drawn by its CardProvider.
package com.dexafree.materialList.card;

import android.content.Context;

public class Card {
    private final Object tag;
    private final CardProvider<?> provider;
    private boolean dismissible;

    private Card(Builder builder) {
        this.tag = builder.tag;
        this.provider = builder.provider;
    }

    public Object getTag() {
        return tag;
    }

    public CardProvider<?> getProvider() {
        return provider;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public static class Builder {
        private final Context context;
        private Object tag;
        private CardProvider<?> provider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public <T extends CardProvider<?>> T withProvider(T provider) {
            this.provider = provider;
            provider.attach(this, context);
            return provider;
        }

        public Card build() {
            return new Card(this);
        }
    }
}
