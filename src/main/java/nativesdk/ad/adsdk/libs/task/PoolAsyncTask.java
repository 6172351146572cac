/*
 * execute may be called once per instance. It runs onPreExecute on the calling thread, submits
 * doInBackground to the pool, then posts the result back through a main-looper Handler, where the
 * status becomes FINISHED. cancel marks the task and tries to cancel its Future, and a result
 * posted after that is dropped.
 */
package nativesdk.ad.adsdk.libs.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * An AsyncTask whose work runs on a shared pool of threads, so that tasks run side by side. The
 * result comes back on the main thread; a cancelled task gets onCancelled there instead of
 * onPostExecute.
 */
public abstract class PoolAsyncTask<Params, Progress, Result> {

    /**
     * At most five tasks run at once; further tasks wait in the executor's queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5);

    private volatile AsyncTask.Status mStatus = AsyncTask.Status.PENDING;
    /**
     * Volatile because cancel may be called from any thread while the main thread reads the flag
     * before onPostExecute.
     */
    private volatile boolean mCancelled;
    private Future<?> mFuture;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final PoolAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // A second execute, while the task is running or after it has finished, throws.
        if (mStatus != AsyncTask.Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: " + mStatus);
        }
        mStatus = AsyncTask.Status.RUNNING;
        // Runs on the calling thread before the work is queued.
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mFuture = POOL.submit(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set to FINISHED for a cancelled task too, once its result arrives.
                        mStatus = AsyncTask.Status.FINISHED;
                        if (!mCancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Only the first cancel posts onCancelled; later calls just retry cancelling the Future.
        if (!mCancelled) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onCancelled();
                }
            });
        }
        mCancelled = true;
        // False when execute was never called; otherwise true only if the Future could still be
        // cancelled, which fails once the work has ended.
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }

    public final AsyncTask.Status getStatus() {
        return mStatus;
    }
}
