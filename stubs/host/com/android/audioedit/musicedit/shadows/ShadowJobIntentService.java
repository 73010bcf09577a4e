package com.android.audioedit.musicedit.shadows;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for Android's job scheduler running {@link JobIntentService} work under Robolectric
 * (which only records the JobScheduler call): {@code enqueueWork} creates the service (onCreate on
 * the main thread) unless it is running, runs each queued intent's {@code onHandleWork} on the
 * service's one worker thread, one at a time in queue order, and destroys the service on the main
 * thread once its queue is empty. An exception thrown by the work is rethrown on the main looper.
 */
@Implements(JobIntentService.class)
public class ShadowJobIntentService extends ShadowService {
    private static final Map<String, Job> JOBS = new HashMap<>();

    private static final class Job {
        final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "JobIntentService");
            thread.setDaemon(true);
            return thread;
        });
        ServiceController<? extends Service> controller;
        int pending;
    }

    /**
     * jobId is ignored here. JobIntentService.enqueueWork throws IllegalArgumentException when a
     * component is given a job id other than the one it used before.
     */
    @Implementation
    protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
        if (work == null) {
            throw new IllegalArgumentException("work must not be null");
        }
        Handler main = new Handler(Looper.getMainLooper());
        Runnable enqueue = () -> {
            Job job = JOBS.computeIfAbsent(component.getClassName(), name -> new Job());
            if (job.controller == null) {
                job.controller = Robolectric.buildService(serviceClass(context, component)).create();
            }
            Service service = job.controller.get();
            job.pending++;
            job.worker.execute(() -> {
                Throwable error = null;
                try {
                    onHandleWork().invoke(service, work);
                } catch (Throwable t) {
                    error = t instanceof InvocationTargetException ? t.getCause() : t;
                }
                Throwable thrown = error;
                main.post(() -> {
                    if (--job.pending == 0 && job.controller != null) {
                        job.controller.destroy();
                        job.controller = null;
                    }
                    if (thrown != null) {
                        throw new RuntimeException("onHandleWork failed", thrown);
                    }
                });
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            enqueue.run();
        } else {
            main.post(enqueue);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Context context, ComponentName component) {
        try {
            return (Class<? extends Service>) context.getClassLoader().loadClass(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no service " + component, e);
        }
    }

    private static Method onHandleWork() throws NoSuchMethodException {
        Method method = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        method.setAccessible(true);
        return method;
    }

    @Resetter
    public static void reset() {
        for (Job job : JOBS.values()) {
            job.worker.shutdownNow();
        }
        JOBS.clear();
    }
}
