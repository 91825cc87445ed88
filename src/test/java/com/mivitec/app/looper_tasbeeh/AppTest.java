package com.mivitec.app.looper_tasbeeh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.mivitec.app.looper_tasbeeh.host.DeviceMediaStore;
import com.mivitec.app.looper_tasbeeh.model.CardDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Base of the app's tests: a fresh app state per test (the static singletons outlive a test in
 * Robolectric's sandbox), the device's media store, and database work routed to an executor that
 * {@link #settle()} drains, so a test sees every write before it looks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    private static final String[] SINGLETONS = {
            "model.CardDatabase", "settings.SettingsRepository", "LooperMediaPlayer", "Utility",
            "viewholders.utils.LooperAlarmManager"};

    private PausedExecutorService background;

    @Before
    public void setUpHost() throws Exception {
        resetSingletons();
        DeviceMediaStore.install();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        final Handler main = new Handler(Looper.getMainLooper());
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                background.execute(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                main.post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper().isCurrentThread();
            }
        });
    }

    @After
    public void tearDownHost() throws Exception {
        settle();
        resetSingletons();
        ArchTaskExecutor.getInstance().setDelegate(null);
        background.shutdownNow();
    }

    /** Runs queued background work and the main looper until neither has anything left. */
    protected void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200; i++) {
            main.idle();
            if (background.runAll() == 0 && main.isIdle()) {
                return;
            }
        }
    }

    protected ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /** Recreates the activity, as after a rotation, and returns the new one. */
    protected MainActivity recreate(ActivityController<MainActivity> controller) {
        controller.recreate();
        settle();
        return controller.get();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets time pass on the main looper's clock, then settles. */
    protected void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Taps an item of the main window's action bar. */
    protected void menu(int id) {
        shadowOf(LooperActivityHolder.MAIN_ACTIVITY).clickMenuItem(id);
        settle();
    }

    /** Selects the main window's tab and returns its fragment. */
    protected Fragment tab(int tab) {
        MainActivity main = LooperActivityHolder.MAIN_ACTIVITY;
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(tab).select();
        settle();
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + tab);
    }

    /** The tab's running badge, empty while hidden. */
    protected String badge(int tab) {
        View badge = ((TabLayout) LooperActivityHolder.MAIN_ACTIVITY.findViewById(R.id.main_tabs)).getTabAt(tab)
                .getCustomView().findViewById(R.id.main_tab_badge);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /** Selects the tab and returns the view of its first card (null where it has none). */
    protected View open(int tab) {
        RecyclerView list = tab(tab).getView().findViewById(R.id.looper_recycler_view);
        return list == null ? null : list.getChildAt(0);
    }

    /** Opens the card's menu and taps the item with this text. */
    protected void menu(View card, String text) {
        card.findViewById(R.id.card_menu_button).performClick();
        ViewGroup items = card.findViewById(R.id.card_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) {
                items.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private void resetSingletons() throws Exception {
        Field holder = LooperActivityHolder.class.getDeclaredField("MAIN_ACTIVITY");
        holder.setAccessible(true);
        holder.set(null, null);
        // The view models' factory keeps the first test's application, and with it its database;
        // the Snackbars' manager a Snackbar of an earlier test's window as the one shown.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        for (String name : SINGLETONS) {
            Class<?> type;
            try {
                type = Class.forName("com.mivitec.app.looper_tasbeeh." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            Object instance = field.get(null);
            if (instance instanceof CardDatabase) {
                ((CardDatabase) instance).close();
            }
            field.set(null, null);
        }
    }
}
