/*
 * Tests CloseScheduler's static API directly, with no command in between.
 */
package net.drarario;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The one pending close: replacing, cancelling and reporting it. */
class CloseSchedulerTest {

    @AfterEach
    void dropPendingClose() {
        CloseScheduler.cancel();
    }

    @Test
    void scheduleReplacesAndCancelReturnsTimeLeft() {
        assertNull(CloseScheduler.status());
        // -1 means no close was pending, so nothing was replaced.
        assertEquals(-1, CloseScheduler.schedule(600_000, false));
        long left = CloseScheduler.schedule(60_000, true);
        // Scheduling again returns the time that was left on the replaced 10-minute close.
        assertTrue(left > 590_000 && left <= 600_000, "left " + left);
        CloseScheduler.Status status = CloseScheduler.status();
        assertTrue(status.safe);
        assertTrue(status.remainingMs > 50_000 && status.remainingMs <= 60_000);
        assertTrue(CloseScheduler.cancel() > 50_000);
        // A second cancel finds nothing pending and again reports -1.
        assertEquals(-1, CloseScheduler.cancel());
        assertNull(CloseScheduler.status());
    }
}
