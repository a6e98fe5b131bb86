/*
 * Holds an executor, a running flag and a shared string list; when the observed lifecycle reaches
 * ON_DESTROY, stop clears the flag, empties the list and shuts the executor down.
 */
package app.obdevan.and.zplayer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class AsyncLoader implements LifecycleObserver
{
    private ExecutorService executor;
    private boolean running;
    private List<String> items;

    public final void clearItems()
    {
        if (items == null)
        {
            return;
        }
        // Clearing under the list's own monitor excludes any code that also synchronizes on this
        // list.
        synchronized (items)
        {
            items.clear();
        }
    }

    @androidx.lifecycle.OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void stop()
    {
        running = false;
        clearItems();
        if (executor != null)
        {
            executor.shutdown();
        }
    }
}
