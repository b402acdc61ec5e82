// Stand-in for the materialList 3.x library: the cards of a MaterialListView, each inflated from its
// provider's layout and drawn by the provider.
package com.dexafree.materialList.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.listeners.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.ViewHolder> {
    private final List<Card> cards = new ArrayList<>();
    private final List<RecyclerItemClickListener.OnItemClickListener> clickListeners = new ArrayList<>();

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    void addOnItemClickListener(RecyclerItemClickListener.OnItemClickListener listener) {
        clickListeners.add(listener);
    }

    /**
     * scroll is ignored here; when it is true, the library scrolls the list to the added card.
     */
    public void add(int position, Card card, boolean scroll) {
        card.getProvider().setAdapter(this);
        cards.add(position, card);
        notifyItemInserted(position);
    }

    public void addAll(Collection<Card> newCards) {
        for (Card card : newCards) {
            card.getProvider().setAdapter(this);
        }
        int start = cards.size();
        cards.addAll(newCards);
        notifyItemRangeInserted(start, newCards.size());
    }

    public void clearAll() {
        cards.clear();
        notifyDataSetChanged();
    }

    public Card getCard(int position) {
        return cards.get(position);
    }

    void remove(int position) {
        cards.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getProvider().getLayout();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layout) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Card card = cards.get(position);
        card.getProvider().render(holder.itemView, card);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            for (RecyclerItemClickListener.OnItemClickListener l : clickListeners) {
                l.onItemClick(cards.get(pos), pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            for (RecyclerItemClickListener.OnItemClickListener l : clickListeners) {
                l.onItemLongClick(cards.get(pos), pos);
            }
            return true;
        });
    }
}
