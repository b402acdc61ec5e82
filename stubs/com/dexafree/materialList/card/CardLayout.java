// Stand-in for the materialList 3.x library: the root view of a card layout.
package com.dexafree.materialList.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CardLayout extends LinearLayout {
    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
