/*
 * An AndroidViewModel that exposes the counter, stopwatch, timer and to-do card lists as LiveData
 * and forwards each insert, update and delete to one CardsRepository. The typed methods pass
 * straight through. updateCard and insertCards take the common LooperCardData type, read getType
 * and cast to the matching subclass. A card whose type matches none of the four CardType constants
 * is skipped without an error.
 */
package com.mivitec.app.looper_tasbeeh;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mivitec.app.looper_tasbeeh.LooperFragments.CardType;
import com.mivitec.app.looper_tasbeeh.model.CardsRepository;
import com.mivitec.app.looper_tasbeeh.model.CounterCardData;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;
import com.mivitec.app.looper_tasbeeh.model.StopwatchCardData;
import com.mivitec.app.looper_tasbeeh.model.TimerCardData;
import com.mivitec.app.looper_tasbeeh.model.TodoCardData;

import java.util.List;

/**
 * The cards of every type, read as LiveData and written through CardsRepository.
 */
public class CardViewModel extends AndroidViewModel {
    /**
     * One repository for each view model instance, created in the constructor; every method goes
     * through it.
     */
    private CardsRepository repository;

    public CardViewModel(@NonNull Application application) {
        super(application);
        // The repository is built from the Application passed in, not from an activity.
        repository = new CardsRepository(application);
    }

    /**
     * Passed through unchanged; the view model keeps no copy of the list.
     */
    public LiveData<List<CounterCardData>> getCounterCards() {
        return repository.getCounterCards();
    }

    public LiveData<List<StopwatchCardData>> getStopwatchCards() {
        return repository.getStopwatchCards();
    }

    public LiveData<List<TimerCardData>> getTimerCards() {
        return repository.getTimerCards();
    }

    public LiveData<List<TodoCardData>> getTodoCards() {
        return repository.getTodoCards();
    }

    public void insertCounterCard(CounterCardData card) {
        repository.insertCounterCard(card);
    }

    public void updateCounterCard(CounterCardData card) {
        repository.updateCounterCard(card);
    }

    public void deleteCounterCard(CounterCardData card) {
        repository.deleteCounterCard(card);
    }

    public void insertStopwatchCard(StopwatchCardData card) {
        repository.insertStopwatchCard(card);
    }

    public void updateStopwatchCard(StopwatchCardData card) {
        repository.updateStopwatchCard(card);
    }

    public void deleteStopwatchCard(StopwatchCardData card) {
        repository.deleteStopwatchCard(card);
    }

    public void insertTimerCard(TimerCardData card) {
        repository.insertTimerCard(card);
    }

    public void updateTimerCard(TimerCardData card) {
        repository.updateTimerCard(card);
    }

    public void deleteTimerCard(TimerCardData card) {
        repository.deleteTimerCard(card);
    }

    public void insertTodoCard(TodoCardData card) {
        repository.insertTodoCard(card);
    }

    public void updateTodoCard(TodoCardData card) {
        repository.updateTodoCard(card);
    }

    public void deleteTodoCard(TodoCardData card) {
        repository.deleteTodoCard(card);
    }

    /**
     * Saves a card of any type through the update call of its type.
     */
    public void updateCard(LooperCardData card) {
        // getType must agree with the runtime class: a card that reports COUNTER but is not a
        // CounterCardData fails the cast with a ClassCastException. A type outside the four
        // branches makes this call do nothing.
        int type = card.getType();
        if (CardType.COUNTER == type) {
            updateCounterCard((CounterCardData) card);
        } else if (CardType.STOPWATCH == type) {
            updateStopwatchCard((StopwatchCardData) card);
        } else if (CardType.TIMER == type) {
            updateTimerCard((TimerCardData) card);
        } else if (CardType.TODO == type) {
            updateTodoCard((TodoCardData) card);
        }
    }

    /**
     * Inserts cards of mixed types, each through the insert call of its type.
     */
    public void insertCards(List<LooperCardData> cards) {
        // Cards are inserted one by one in list order. An empty list does nothing, and a null list
        // throws a NullPointerException in the loop.
        for (LooperCardData card : cards) {
            // Same dispatch as updateCard; for example, a list holding a counter card and then a
            // to-do card calls insertCounterCard and then insertTodoCard.
            int type = card.getType();
            if (CardType.COUNTER == type) {
                insertCounterCard((CounterCardData) card);
            } else if (CardType.STOPWATCH == type) {
                insertStopwatchCard((StopwatchCardData) card);
            } else if (CardType.TIMER == type) {
                insertTimerCard((TimerCardData) card);
            } else if (CardType.TODO == type) {
                insertTodoCard((TodoCardData) card);
            }
        }
    }
}
