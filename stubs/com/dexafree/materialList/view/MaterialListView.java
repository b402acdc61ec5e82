// Stand-in for the materialList 3.x library: a RecyclerView of cards; dismissible cards can be
// swiped away, and cards report clicks and long clicks.
package com.dexafree.materialList.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.listeners.OnDismissCallback;
import com.dexafree.materialList.listeners.RecyclerItemClickListener;

public class MaterialListView extends RecyclerView {
    private final MaterialListAdapter adapter = new MaterialListAdapter();
    private OnDismissCallback dismissCallback;

    public MaterialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView rv, @NonNull ViewHolder holder) {
                int pos = holder.getAdapterPosition();
                boolean dismissible = pos >= 0 && adapter.getCard(pos).isDismissible();
                return dismissible ? super.getSwipeDirs(rv, holder) : 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull ViewHolder from, @NonNull ViewHolder to) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull ViewHolder holder, int direction) {
                dismiss(holder.getAdapterPosition());
            }
        }).attachToRecyclerView(this);
    }

    /**
     * Removes the card at the position and reports it, as a swipe does; other cards stay.
     */
    public void dismiss(int position) {
        Card card = adapter.getCard(position);
        if (!card.isDismissible()) {
            return;
        }
        adapter.remove(position);
        if (dismissCallback != null) {
            dismissCallback.onDismiss(card, position);
        }
    }

    @Override
    public MaterialListAdapter getAdapter() {
        return adapter;
    }

    public void setOnDismissCallback(OnDismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void addOnItemTouchListener(RecyclerItemClickListener.OnItemClickListener listener) {
        adapter.addOnItemClickListener(listener);
    }
}
