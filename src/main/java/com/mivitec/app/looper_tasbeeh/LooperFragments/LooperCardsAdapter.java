package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitec.app.looper_tasbeeh.CardViewModel;
import com.mivitec.app.looper_tasbeeh.LooperActivityHolder;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.CounterCardData;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;
import com.mivitec.app.looper_tasbeeh.model.StopwatchCardData;
import com.mivitec.app.looper_tasbeeh.model.TimerCardData;
import com.mivitec.app.looper_tasbeeh.model.TodoCardData;
import com.mivitec.app.looper_tasbeeh.viewholders.CounterCardViewHolder;
import com.mivitec.app.looper_tasbeeh.viewholders.LooperCardViewHolder;
import com.mivitec.app.looper_tasbeeh.viewholders.StopwatchCardViewHolder;
import com.mivitec.app.looper_tasbeeh.viewholders.TimerCardViewHolder;
import com.mivitec.app.looper_tasbeeh.viewholders.TodoCardViewHolder;
import com.mivitec.app.looper_tasbeeh.viewholders.subviews.TodoItemView;
import com.mivitec.app.looper_tasbeeh.viewholders.utils.LooperCardTimer;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.acra.ACRA;

public class LooperCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * New cards are inserted at the top, and the fragment scrolls here before adding.
     */
    public static final int DEFAULT_INSERT_POSITION = 0;
    public static final String TAG = "LooperCardsAdapter";
    /**
     * The list shown on screen; a card's index here becomes its stored position.
     */
    private List<LooperCardData> cards;
    /**
     * Clones of deleted cards waiting for undo; a single delete leaves exactly one, while
     * addToBackup appends for multi-card deletes.
     */
    private List<LooperCardData> backupCards;
    private int cardCount;
    LooperFragmentRecycler fragment;
    CardViewModel viewModel;
    /**
     * Pools of detached subviews that holders hand back on recycle and take again instead of
     * inflating.
     */
    List<TodoItemView> todoItemViewCache;
    List<LinearLayout> lapViewCache;
    List<LooperCardTimer> countDownTimers;

    public LooperCardsAdapter(LooperFragmentRecycler fragment) {
        super();
        cards = new LinkedList<>();
        cardCount = 0;
        this.fragment = fragment;
        // The view model is scoped to the fragment that owns this adapter.
        viewModel = ViewModelProviders.of(fragment).get(CardViewModel.class);
        todoItemViewCache = new LinkedList<>();
        lapViewCache = new LinkedList<>();
        countDownTimers = new LinkedList<>();
        backupCards = new LinkedList<>();
    }

    public int getUndoBackupSize() {
        return backupCards.size();
    }

    public final List<LooperCardData> getBackupList(){return backupCards;}

    public void clearBackup() {
        backupCards.clear();
    }

    public void addToBackup(LooperCardData toBackup){
        // A clone is stored so that later edits to the live card do not alter what undo restores.
        backupCards.add(toBackup.clone());
    }

    /**
     * Returns null when the pool is empty; the caller then has to build a new row.
     */
    public LinearLayout getLapView() {
        LinearLayout layout = null;
        if (lapViewCache.size() > 0){
            layout = lapViewCache.remove(0);
        }
        return layout;
    }

    public void cacheLapView(LinearLayout layout){
        lapViewCache.add(layout);
    }

    public TodoItemView getTodoItemView() {
        TodoItemView itemView = null;
        if (todoItemViewCache.size() > 0){
            itemView = todoItemViewCache.remove(0);
        }
        return itemView;
    }

    public void cacheTodoItemView(TodoItemView view) {
        todoItemViewCache.add(view);
    }

    //Card manipulation
    public void addCard(LooperCardData card) {
        addCard(card, DEFAULT_INSERT_POSITION);
    }

    /**
     * insertPos must lie between 0 and the list size. Positions are rewritten before the notify;
     * inserting at 0 into [A, B] gives [new, A, B] with positions 0, 1, 2, and all three cards are
     * written to the view model.
     */
    public void addCard(LooperCardData card, int insertPos) {
        cards.add(insertPos, card);
        updateCardsPositions();
        notifyItemInserted(insertPos);
        LooperActivityHolder.MAIN_ACTIVITY.stepMenuCardsCounters(false, true, false);
        LooperActivityHolder.MAIN_ACTIVITY.hideWallMessage();
    }

    /**
     * Only swaps the list reference; nothing is renumbered or notified here.
     */
    public void setCards(List<LooperCardData> cards_) {
        cards = cards_;
    }

    private void deleteCard(LooperCardViewHolder holder) {
        // NO_POSITION means the holder is no longer tied to a row, for example on a second tap
        // after removal, so the click is ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        LooperCardData card = cards.get(position);
        // The type is read before the removal because getItemViewType looks it up in the list by
        // position.
        int cardType = getItemViewType(position);
        ACRA.log.d(TAG, "Trying to Delete item id " + card.getmCardID() + " @position " + position);
        // The backup is cleared first, so undo after a single delete restores only this card.
        backupCards.clear();
        backupCards.add(card.clone());
        cards.remove(position);
        notifyItemRemoved(position);
        cardCount--;
        if (cardType == CardType.COUNTER) {
            viewModel.deleteCounterCard((CounterCardData) card);
        } else if (cardType == CardType.STOPWATCH) {
            viewModel.deleteStopwatchCard((StopwatchCardData) card);
        } else if (cardType == CardType.TODO) {
            viewModel.deleteTodoCard((TodoCardData) card);
            TodoCardViewHolder vh = (TodoCardViewHolder) holder;
            vh.recycleAllTodoItemViews();

        } else if (cardType == CardType.TIMER) {
            // The timer is stopped before its card is deleted.
            TimerCardViewHolder vh = (TimerCardViewHolder) holder;
            vh.stopCard();
            viewModel.deleteTimerCard((TimerCardData) card);
        }
        // Without this pass, deleting index 1 from [A, B, C] would leave C with stored position 2;
        // afterwards it is 1.
        updateCardsPositions();
        // The main activity is told whether the deleted card was running and how many cards undo
        // can bring back.
        LooperActivityHolder.MAIN_ACTIVITY.onDeleteCard(true, true, CardStatus.RUNNING == card.getmStatus(), backupCards.size());
    }

    private void duplicateCard(LooperCardViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        LooperCardData cardData = cards.get(position);
        LooperCardData duplicateCardData = cardData.clone();
        int cardType = getItemViewType(position);
        // The clone is placed right after the original, and addCard shifts and renumbers every
        // card behind it.
        addCard(duplicateCardData, position + 1);
        if (cardType == CardType.COUNTER) {
            viewModel.insertCounterCard((CounterCardData) duplicateCardData);
        } else if (cardType == CardType.STOPWATCH) {
            viewModel.insertStopwatchCard((StopwatchCardData) duplicateCardData);
        } else if (cardType == CardType.TODO) {
            viewModel.insertTodoCard((TodoCardData) duplicateCardData);
        } else if (cardType == CardType.TIMER) {
            viewModel.insertTimerCard((TimerCardData) duplicateCardData);
        }
        // addCard wrote every card before the clone was inserted; this second pass writes them
        // again with the clone now inserted.
        updateCardsPositions();
    }

    /**
     * Called on every bind, so a reused holder's old listeners are replaced with ones for its
     * current card.
     */
    private void setCardButtonListeners(final LooperCardViewHolder holder) {
        holder.getDeleteCardTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCard(holder);
            }
        });
        holder.getDuplicateCardTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                duplicateCard(holder);
            }
        });

        // The bind has set the item's label; the first tap does what it reads.
        holder.getShowCardNoteTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text decides the action, so a tap always does what the button
                // currently says.
                if (holder.getShowCardNoteTextView().getText().toString().equals(view.getResources().getString(R.string.hide_card_notes))) {
                    hideCardNote(holder);
                } else {
                    showCardNote(holder);
                }
            }
        });
    }

    /**
     * Each toggle sets the label and swaps in the listener for the opposite action, keeping the
     * two paired.
     */
    private void showCardNote(final LooperCardViewHolder holder) {
        holder.addCardNote();
        holder.getShowCardNoteTextView().setText(R.string.hide_card_notes);
        holder.getShowCardNoteTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCardNote(holder);
            }
        });
    }

    private void hideCardNote(final LooperCardViewHolder holder) {
        holder.deleteCardNote();
        holder.getShowCardNoteTextView().setText(R.string.show_card_notes);
        holder.getShowCardNoteTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCardNote(holder);
            }
        });
    }

    //Replace all cards positions from their index on the list
    public void updateCardsPositions() {
        for (int position = 0; position < cards.size(); position++) {
            LooperCardData card = cards.get(position);
            card.setmCardPosition(position);
        }
        //Update db order
        for (LooperCardData cardData : cards) {
            // Each card goes to its type's update call; a type outside the four codes is not
            // written.
            int type = cardData.getType();
            if (CardType.TIMER == type) {
                viewModel.updateTimerCard((TimerCardData) cardData);
            } else if (CardType.STOPWATCH == type) {
                viewModel.updateStopwatchCard((StopwatchCardData) cardData);
            } else if (CardType.TODO == type) {
                viewModel.updateTodoCard((TodoCardData) cardData);
            } else if (CardType.COUNTER == type) {
                viewModel.updateCounterCard((CounterCardData) cardData);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Using the card's type code as the view type keeps a separate holder pool for each card kind.
     */
    @Override
    public int getItemViewType(int position) {
        ACRA.log.d(TAG, "in get item view " + position);
        return cards.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ACRA.log.d(TAG, "in bind view holder " + position);
        // The holder's type was fixed when it was created and selects the matching data cast.
        int viewType = holder.getItemViewType();
        if (viewType == CardType.COUNTER) {
            CounterCardData counterCardData = (CounterCardData) cards.get(position);
            CounterCardViewHolder vh = (CounterCardViewHolder) holder;
            vh.setViewData(counterCardData, cards.size());
        } else if (viewType == CardType.STOPWATCH) {
            StopwatchCardData stopwatchCardData = (StopwatchCardData) cards.get(position);
            StopwatchCardViewHolder vh = (StopwatchCardViewHolder) holder;
            vh.setViewData(stopwatchCardData, cards.size());
        } else if (viewType == CardType.TODO) {
            TodoCardData todoCardData = (TodoCardData) cards.get(position);
            TodoCardViewHolder vh = (TodoCardViewHolder) holder;
            vh.setViewData(todoCardData, cards.size());
        } else if (viewType == CardType.TIMER) {
            TimerCardData data = (TimerCardData) cards.get(position);
            TimerCardViewHolder vh = (TimerCardViewHolder) holder;
            vh.setViewData(data, cards.size());
        }
        // Listeners are attached after the data is set, so they act on the holder's current card.
        setCardButtonListeners((LooperCardViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getItemViewType() == CardType.TODO) {
            ((TodoCardViewHolder) holder).recycleAllTodoItemViews();
        } else if (holder.getItemViewType() == CardType.STOPWATCH) {
            ((StopwatchCardViewHolder) holder).recycleLapsViews();
        } else if (holder.getItemViewType() == CardType.TIMER) {
            ((TimerCardViewHolder) holder).stopCountDown();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ACRA.log.d(TAG, "on Create view holder with type " + viewType);
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == CardType.COUNTER) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.counter_feed_layout, viewGroup, false);
            viewHolder = new CounterCardViewHolder(view);
        }
        if (viewType == CardType.STOPWATCH) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stopwatch_feed_layout, viewGroup, false);
            viewHolder = new StopwatchCardViewHolder(view, this);
        }
        if (viewType == CardType.TODO) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.todo_feed_layout, viewGroup, false);
            viewHolder = new TodoCardViewHolder(view, this);
        }
        if (viewType == CardType.TIMER) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.timer_feed_layout, viewGroup, false);
            viewHolder = new TimerCardViewHolder(view, this);
        }

        return viewHolder;
    }

    public int undoDeleteSelected(boolean selectOnRestore) {
        // The backup cards are stored again before they go back into the list.
        viewModel.insertCards(backupCards);
        // Ascending position order is required: after deleting 1 and 3 from [A, B, C, D, E] the
        // list is [A, C, E], then B goes to 1 giving [A, B, C, E] and D goes to 3 giving [A, B, C,
        // D, E].
        Collections.sort(backupCards, new Comparator<LooperCardData>() {
            @Override
            public int compare(LooperCardData card1, LooperCardData card2) {
                return card1.getmCardPosition() - card2.getmCardPosition();
            }
        });
        for (LooperCardData card : backupCards) {
            if (true == selectOnRestore) {
                card.setSelected(true);
            }
            cards.add(card.getmCardPosition(), card);
        }
        updateCardsPositions();
        notifyDataSetChanged();
        // The backup is kept, and its size is returned as the number of cards restored.
        return backupCards.size();
    }

    /**
     * Called when undo is no longer offered; it drops the backup and rewrites positions.
     */
    public void undoDismissed() {
        backupCards.clear();
        updateCardsPositions();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift every card in between by one step; moving 1 to 3 in [A, B, C, D]
        // gives [A, C, B, D] and then [A, C, D, B].
        if (fromPosition < toPosition) {
            for (int index = fromPosition; index < toPosition; index++) {
                Collections.swap(cards, index, index + 1);
            }
        } else {
            for (int index = fromPosition; index > toPosition; index--) {
                Collections.swap(cards, index, index - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        updateCardsPositions();
        return true;
    }

    /**
     * Passed on to the owning fragment, which holds the RecyclerView.
     */
    public void scrollRecyclerView(int itemPosition) {
        fragment.scrollRecyclerView(itemPosition);
    }

    public void registerCountDownTimer(LooperCardTimer looperCardTimer) {
        countDownTimers.add(looperCardTimer);
    }

    public void unregisterCountDownTimer(LooperCardTimer timerCardTimer) {
        countDownTimers.remove(timerCardTimer);
    }

    /**
     * Cancels every registered timer but leaves them registered.
     */
    public void stopCountDownTimers() {
        for (LooperCardTimer timer : countDownTimers) {
            timer.cancel();
        }
    }
}
