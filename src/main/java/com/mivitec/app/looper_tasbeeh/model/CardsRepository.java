package com.mivitec.app.looper_tasbeeh.model;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class CardsRepository {
    /**
     * Each DAO is paired with the LiveData list it produced; the list is assigned once in the
     * constructor and never replaced.
     */
    private CounterCardDAO counterCardDao;
    private LiveData<List<CounterCardData>> counterCards;
    private StopwatchCardDAO stopwatchCardDao;
    private LiveData<List<StopwatchCardData>> stopwatchCards;
    private TimerCardDAO timerCardDao;
    private LiveData<List<TimerCardData>> timerCards;
    private TodoCardDAO todoCardDao;
    private LiveData<List<TodoCardData>> todoCards;

    /**
     * All four DAOs and lists are built eagerly here, but Room LiveData runs its query only while
     * it has an active observer, so building the lists does no database read yet.
     */
    public CardsRepository(Application application) {
        CardDatabase db = CardDatabase.getInstance(application);

        counterCardDao = db.counterCardDao();
        counterCards = counterCardDao.getAllCounterCards();
        stopwatchCardDao = db.stopwatchCardDAO();
        stopwatchCards = stopwatchCardDao.getAllStopwatchCards();
        todoCardDao = db.todoCardDAO();
        todoCards = todoCardDao.getAllTodoCards();
        timerCardDao = db.timerCardDAO();
        timerCards = timerCardDao.getAllTimerCards();
    }

    //COUNTER
    public void insertCounterCard(CounterCardData counterCard) {
        // Returns at once and the row is written later on the AsyncTask background thread, so
        // reading the counter list straight after this call can still show the old contents.
        new InsertCounterCardTask(counterCardDao).execute(counterCard);
    }

    public void updateCounterCard(CounterCardData counterCard) {
        // Tasks started with execute run one after another, so an insert issued before an update
        // of the same card is written first.
        new UpdateCounterCardTask(counterCardDao).execute(counterCard);
    }

    public void deleteCounterCard(CounterCardData counterCard) {
        new DeleteCounterCardTask(counterCardDao).execute(counterCard);
    }

    /**
     * Returns the list created in the constructor; observers get the rows sorted by mCardPosition
     * and receive a fresh list after each change to counter_card.
     */
    public LiveData<List<CounterCardData>> getCounterCards() {
        return counterCards;
    }

    /**
     * A static nested class holding only the DAO, so a queued task keeps no reference to the
     * repository that started it.
     */
    private static class InsertCounterCardTask extends AsyncTask<CounterCardData, Void, Void> {

        private CounterCardDAO dao;

        public InsertCounterCardTask(CounterCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(CounterCardData... counterCards) {
            // Only the first argument is written; the repository always passes exactly one card,
            // and any extra arguments would be ignored.
            dao.insert(counterCards[0]);
            return null;
        }
    }

    private static class UpdateCounterCardTask extends AsyncTask<CounterCardData, Void, Void> {

        private CounterCardDAO dao;

        public UpdateCounterCardTask(CounterCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(CounterCardData... counterCards) {
            // The DAO finds the row by mCardID, so the card must still carry the ID it was
            // inserted with or no row changes.
            dao.update(counterCards[0]);
            return null;
        }
    }

    private static class DeleteCounterCardTask extends AsyncTask<CounterCardData, Void, Void> {

        private CounterCardDAO dao;

        public DeleteCounterCardTask(CounterCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(CounterCardData... counterCards) {
            // Deletion keys on mCardID only; the other fields of the passed card do not matter.
            dao.delete(counterCards[0]);
            return null;
        }
    }

    //STOPWATCH
    public void insertStopwatchCard(StopwatchCardData stopwatchCard) {
        // Same pattern as the counter methods: a fresh task per call, run in the background, with
        // the result seen through getStopwatchCards.
        new InsertStopwatchCardTask(stopwatchCardDao).execute(stopwatchCard);
    }

    public void updateStopwatchCard(StopwatchCardData stopwatchCard) {
        new UpdateStopwatchCardTask(stopwatchCardDao).execute(stopwatchCard);
    }

    public void deleteStopwatchCard(StopwatchCardData stopwatchCard) {
        new DeleteStopwatchCardTask(stopwatchCardDao).execute(stopwatchCard);
    }

    /**
     * Same object on every call; it re-queries stopwatch_card, sorted by mCardPosition, whenever
     * that table changes.
     */
    public LiveData<List<StopwatchCardData>> getStopwatchCards() {
        return stopwatchCards;
    }

    private static class InsertStopwatchCardTask extends AsyncTask<StopwatchCardData, Void, Void> {

        private StopwatchCardDAO dao;

        public InsertStopwatchCardTask(StopwatchCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(StopwatchCardData... stopwatchCards) {
            dao.insert(stopwatchCards[0]);
            return null;
        }
    }

    private static class UpdateStopwatchCardTask extends AsyncTask<StopwatchCardData, Void, Void> {

        private StopwatchCardDAO dao;

        public UpdateStopwatchCardTask(StopwatchCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(StopwatchCardData... stopwatchCards) {
            dao.update(stopwatchCards[0]);
            return null;
        }
    }

    private static class DeleteStopwatchCardTask extends AsyncTask<StopwatchCardData, Void, Void> {

        private StopwatchCardDAO dao;

        public DeleteStopwatchCardTask(StopwatchCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(StopwatchCardData... stopwatchCards) {
            dao.delete(stopwatchCards[0]);
            return null;
        }
    }

    //TODOLIST
    public void insertTodoCard(TodoCardData todoCard) {
        // Same pattern as the other card types; the write is seen through getTodoCards once it
        // lands.
        new InsertTodoCardTask(todoCardDao).execute(todoCard);
    }

    public void updateTodoCard(TodoCardData todoCard) {
        new UpdateTodoCardTask(todoCardDao).execute(todoCard);
    }

    public void deleteTodoCard(TodoCardData todoCard) {
        new DeleteTodoCardTask(todoCardDao).execute(todoCard);
    }

    public LiveData<List<TodoCardData>> getTodoCards() {
        return todoCards;
    }

    private static class InsertTodoCardTask extends AsyncTask<TodoCardData, Void, Void> {

        private TodoCardDAO dao;

        public InsertTodoCardTask(TodoCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TodoCardData... todoCards) {
            dao.insert(todoCards[0]);
            return null;
        }
    }

    private static class UpdateTodoCardTask extends AsyncTask<TodoCardData, Void, Void> {

        private TodoCardDAO dao;

        public UpdateTodoCardTask(TodoCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TodoCardData... todoCards) {
            dao.update(todoCards[0]);
            return null;
        }
    }

    private static class DeleteTodoCardTask extends AsyncTask<TodoCardData, Void, Void> {

        private TodoCardDAO dao;

        public DeleteTodoCardTask(TodoCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TodoCardData... todoCards) {
            dao.delete(todoCards[0]);
            return null;
        }
    }

    //TIMER
    public void insertTimerCard(TimerCardData timerCard) {
        // Same pattern as the other card types; the write is seen through getTimerCards once it
        // lands.
        new InsertTimerCardTask(timerCardDao).execute(timerCard);
    }

    public void updateTimerCard(TimerCardData timerCard) {
        new UpdateTimerCardTask(timerCardDao).execute(timerCard);
    }

    public void deleteTimerCard(TimerCardData timerCard) {
        new DeleteTimerCardTask(timerCardDao).execute(timerCard);
    }

    public LiveData<List<TimerCardData>> getTimerCards() {
        return timerCards;
    }

    private static class InsertTimerCardTask extends AsyncTask<TimerCardData, Void, Void> {

        private TimerCardDAO dao;

        public InsertTimerCardTask(TimerCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TimerCardData... timerCards) {
            dao.insert(timerCards[0]);
            return null;
        }
    }

    private static class UpdateTimerCardTask extends AsyncTask<TimerCardData, Void, Void> {

        private TimerCardDAO dao;

        public UpdateTimerCardTask(TimerCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TimerCardData... timerCards) {
            dao.update(timerCards[0]);
            return null;
        }
    }

    private static class DeleteTimerCardTask extends AsyncTask<TimerCardData, Void, Void> {

        private TimerCardDAO dao;

        public DeleteTimerCardTask(TimerCardDAO dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TimerCardData... timerCards) {
            dao.delete(timerCards[0]);
            return null;
        }
    }

}
