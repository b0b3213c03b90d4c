package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs Room's and LiveData's background and main-thread work inline, so the paged lists the
 * screens observe are loaded synchronously on the test thread. Each test opens its own databases
 * through Room, which loads the app's *_Impl classes by name.
 */
abstract class RoomTestSupport {

    protected Context context;
    private final List<RoomDatabase> opened = new ArrayList<>();

    @Before
    public void inlineExecutors() {
        context = RuntimeEnvironment.getApplication();
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
    }

    @After
    public void closeDatabases() {
        for (RoomDatabase db : opened) {
            db.close();
        }
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** A file database built the way the app's getInstance methods build theirs. */
    protected <T extends RoomDatabase> T open(Class<T> type, String name) {
        T db = Room.databaseBuilder(context, type, name)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
        opened.add(db);
        return db;
    }

    /** The current value of a LiveData, read through an observer as a screen would. */
    @SuppressWarnings("unchecked")
    protected static <T> T valueOf(LiveData live) {
        final Object[] holder = new Object[1];
        Observer<Object> observer = value -> holder[0] = value;
        live.observeForever(observer);
        live.removeObserver(observer);
        return (T) holder[0];
    }

    /** The rows of a paged list that the list screens observe. */
    protected static <T> List<T> rowsOf(LiveData live) {
        PagedList<T> list = valueOf(live);
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            rows.add(list.get(i));
        }
        return rows;
    }
}
