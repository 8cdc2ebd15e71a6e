// Stand-in for the support-chat SDK's task queue (com.helpshift.common.tasks): runs tasks one at a
// time, in the order given, on an executor.
package com.helpshift.common.tasks;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class TaskQueue {
    public final SdkConfig config;
    private final Executor executor;
    private final Queue<Runnable> pending = new ArrayDeque<>();
    private boolean draining;

    public TaskQueue(SdkConfig config, Executor executor) {
        this.config = config;
        this.executor = executor;
    }

    public void enqueue(Runnable task) {
        synchronized (this) {
            pending.add(task);
            if (draining) {
                return;
            }
            draining = true;
        }
        executor.execute(this::drain);
    }

    private void drain() {
        while (true) {
            Runnable next;
            synchronized (this) {
                next = pending.poll();
                if (next == null) {
                    draining = false;
                    return;
                }
            }
            try {
                next.run();
            } catch (RuntimeException | Error e) {
                synchronized (this) {
                    draining = false;
                }
                throw e;
            }
        }
    }
}
