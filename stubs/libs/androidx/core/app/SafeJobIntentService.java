package androidx.core.app;

import android.util.Log;

/**
 * Stand-in for the SafeJobIntentService library's SafeJobIntentService: a {@link JobIntentService}
 * that survives the SecurityException the job scheduler throws when work is dequeued for a job
 * that has already been stopped, treating it as "no more work".
 */
public abstract class SafeJobIntentService extends JobIntentService {
    private static final String TAG = "SafeJobIntentService";

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            Log.w(TAG, "dequeueWork failed, the job is gone", e);
            return null;
        }
    }
}
