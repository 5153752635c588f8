// Replacement for com.example.mediacontroller.tasks.FindMediaAppsTask, outside code that no
// registry serves: runs a search for media apps off the main thread and hands the list to a
// callback on the main thread.
package com.example.mediacontroller.tasks;

import android.os.Handler;
import android.os.Looper;

import com.zentelin.controlcenter.MediaPlayerPkg.MediaAppDetails;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class FindMediaAppsTask {

    public interface AppListUpdatedCallback {
        void onAppListUpdated(List<MediaAppDetails> mediaAppDetails);
    }

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final AppListUpdatedCallback mCallback;

    protected FindMediaAppsTask(AppListUpdatedCallback callback) {
        mCallback = callback;
    }

    /**
     * Runs on the background thread.
     */
    protected abstract List<MediaAppDetails> findApps();

    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final List<MediaAppDetails> apps = findApps();
            mainHandler.post(() -> mCallback.onAppListUpdated(apps));
        });
    }
}
