// Stand-in for the materialList 3.x library: told when a card was swiped away.
package com.dexafree.materialList.listeners;

import com.dexafree.materialList.card.Card;

public interface OnDismissCallback {
    void onDismiss(Card card, int position);
}
