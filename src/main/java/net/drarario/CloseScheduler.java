package net.drarario;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_310;

/**
 * Owns the one pending "close the game at time T" timer.
 *
 * <p>A single static {@link ScheduledExecutorService} runs the timer, so it
 * is independent of the game's tick loop.</p>
 */
public final class CloseScheduler {

    private CloseScheduler() {}

    /** Result of {@link #status()}. */
    public static final class Status {
        /** Milliseconds left until close. */
        public final long remainingMs;
        /** True if the scheduled close will save & quit gracefully. */
        public final boolean safe;
        Status(long remainingMs, boolean safe) {
            this.remainingMs = remainingMs;
            this.safe = safe;
        }
    }

    // Daemon single-thread executor so a pending timer never blocks JVM exit on
    // its own.
    private static final ScheduledExecutorService EXECUTOR =
        Executors.newSingleThreadScheduledExecutor(r -> {
            // The thread name makes the timer easy to spot in thread dumps.
            Thread t = new Thread(r, "close-command-timer");
            t.setDaemon(true);
            return t;
        });

    /** The currently pending close, if any. Guarded by the class lock. */
    private static ScheduledFuture<?> future = null;
    /** Wall-clock ms when {@link #future} fires; valid only while it's non-null. */
    private static long targetEpochMs = 0;
    /** Whether the pending close is a safe (save + quit) one. */
    private static boolean safeFlag = false;

    /**
     * Cancel any existing close and schedule a new one after {@code delayMs}.
     * @return ms remaining on the previous close, or -1 if there wasn't one.
     */
    public static synchronized long schedule(long delayMs, boolean safe) {
        // clearLocked is also synchronized. Java monitors are reentrant, so calling it while
        // already holding the class lock does not block.
        long previous = clearLocked();
        // A negative delay is clamped to 0, so the close fires at once and status reports 0 rather
        // than a negative time.
        targetEpochMs = System.currentTimeMillis() + Math.max(0, delayMs);
        safeFlag = safe;
        // The timer captures the flag by value, not safeFlag, so a later schedule() can't change
        // what this particular timer does when it fires.
        // future is assigned while the lock is still held. Even with a 0 ms delay, fire's call to
        // fireDone has to wait for this method to return before it can clear the state.
        future = EXECUTOR.schedule(() -> fire(safe),
            Math.max(0, delayMs), TimeUnit.MILLISECONDS);
        return previous;
    }

    /** @return ms that were left on the cancelled close, or -1 if there was none. */
    public static synchronized long cancel() {
        return clearLocked();
    }

    /** @return current status, or {@code null} if nothing is scheduled. */
    public static synchronized Status status() {
        if (future == null) return null;
        // Clamped at 0 because the deadline can pass a moment before the timer thread clears
        // future.
        long remaining = Math.max(0, targetEpochMs - System.currentTimeMillis());
        return new Status(remaining, safeFlag);
    }

    /** Internal: stop any pending future. Returns ms remaining, or -1. */
    private static synchronized long clearLocked() {
        if (future == null) return -1;
        long remaining = Math.max(0, targetEpochMs - System.currentTimeMillis());
        // Passing false does not interrupt a fire() that is already running. That close goes ahead
        // anyway.
        future.cancel(false);
        future = null;
        return remaining;
    }

    /** Called on the timer thread when the countdown completes. Clears state. */
    private static synchronized void fireDone() {
        future = null;
    }

    /**
     * The timer thread calls this: it clears the bookkeeping, then either hops
     * onto the client thread for a graceful stop or halts the JVM.
     */
    private static void fire(boolean safe) {
        // State is cleared before acting, so status and cancel stop reporting a close that is
        // already under way.
        fireDone();
        if (safe) {
            class_310 client = class_310.method_1551();
            // Run the graceful stop on the client thread.
            client.execute(client::method_1592);
        } else {
            // Hard stop — halt() skips shutdown hooks.
            Runtime.getRuntime().halt(0);
        }
    }
}
