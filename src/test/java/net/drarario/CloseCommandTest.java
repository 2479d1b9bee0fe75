/*
 * Checks the /close command end to end: the mod is loaded once by the client's real loading path,
 * and each test types commands into the shared dispatcher and reads the replies back from a
 * recording chat. Feedback is kept as plain strings for exact matches, and errors are kept whole
 * so their colour can be checked. The pending close is static state in CloseScheduler, so every
 * test starts and ends with none.
 */
package net.drarario;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One test a job of /close, run through the mod as the client loads it. */
class CloseCommandTest {

    /** Records what the command says, as the chat would show it. */
    static final class Chat implements FabricClientCommandSource {
        final List<String> feedback = new ArrayList<>();
        /**
         * Kept as text objects, not strings, so a test can read the formatting an error was sent
         * with.
         */
        final List<class_2561> errors = new ArrayList<>();

        @Override
        public void sendFeedback(class_2561 message) {
            feedback.add(message.getString());
        }

        @Override
        public void sendError(class_2561 message) {
            errors.add(message);
        }
    }

    /**
     * Filled once for the whole class; the client listeners of the loaded mod register /close on
     * it.
     */
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty error
     * list, which run never clears.
     */
    private final Chat chat = new Chat();

    @BeforeAll
    static void loadMod() throws Exception {
        // Reads fabric.mod.json from the classpath, initialises each client entrypoint, then hands
        // a new dispatcher to every registration listener.
        dispatcher = class_310.loadMods();
    }

    @AfterEach
    void dropPendingClose() {
        // Without this, a close scheduled in one test would still be pending in the next and
        // change its replies.
        CloseScheduler.cancel();
    }

    /**
     * Returns the command's result, 1 for success and 0 for failure; input that no executing node
     * matches throws IllegalArgumentException instead.
     */
    private int run(String command) {
        chat.feedback.clear();
        return dispatcher.execute(command, chat);
    }

    @Test
    void loadedModShowsUsage() {
        assertEquals(1, run("close"));
        assertEquals(3, chat.feedback.size());
        assertEquals("Usage: /close <time> [safe]", chat.feedback.get(0));
    }

    @Test
    void scheduleReplacesPendingClose() {
        run("close 5 minutes");
        assertEquals(List.of("Closing Minecraft in 5 minutes.", "/close cancel to stop."), chat.feedback);
        run("close 1h safe");
        // Time passes between the two commands, so the close it replaced may read as anything from
        // 5 minutes down to just under 4 minutes 59 seconds.
        assertTrue(chat.feedback.get(0).matches("Replaced the previous close \\((5 minutes|4 minutes, 59 seconds.*) was left\\)\\."));
        assertEquals("Closing Minecraft in 1 hour (saving first).", chat.feedback.get(1));
        assertTrue(CloseScheduler.status().safe);
    }

    @Test
    void statusAndCancel() {
        run("close status");
        assertEquals(List.of("No close is scheduled."), chat.feedback);
        run("close 2 hours safe");
        run("close status");
        assertTrue(chat.feedback.get(0).matches("Close scheduled: (2 hours|1 hour, 59 minutes.*) remaining \\(saving first\\)"));
        run("close cancel");
        assertEquals(List.of("Cancelled the scheduled close."), chat.feedback);
        run("close cancel");
        assertEquals(List.of("Nothing to cancel — no close is scheduled."), chat.feedback);
        assertNull(CloseScheduler.status());
    }

    @Test
    void badTimeIsRedErrorAndKeepsPendingClose() {
        run("close 5 minutes");
        assertEquals(0, run("close 5 parsecs"));
        assertEquals(1, chat.errors.size());
        assertEquals(class_124.field_1061, chat.errors.get(0).format);
        assertTrue(chat.errors.get(0).getString().startsWith("Unknown unit: 'parsecs'"));
        assertTrue(chat.feedback.isEmpty());
        // 290_000 ms is 4 minutes 50 seconds, so the failed command left the earlier 5-minute
        // close in place.
        assertTrue(CloseScheduler.status().remainingMs > 290_000);
    }

    @Test
    void suggestsUnitsAfterNumberAndExamplesBefore() {
        assertEquals(List.of("seconds", "minutes", "hours", "days", "weeks", "months", "years",
            "milliseconds", "safe"), suggestions("close 5 "));
        assertEquals(List.of("cancel", "status", "30s", "5m", "1h"), suggestions("close "));
        // The match ignores case: "min" is a prefix of "minutes" only, since "milliseconds" starts
        // with "mil".
        assertEquals(List.of("minutes"), suggestions("close 5 Min"));
        // A word that starts with a digit is an amount, and no unit starts with one.
        assertEquals(List.of(), suggestions("close 5"));
    }

    private List<String> suggestions(String typed) {
        // Keeps only each suggestion's text, so the tooltips are not compared.
        return dispatcher.getCompletionSuggestions(typed, chat).stream().map(Suggestions.Entry::text).toList();
    }

    @Test
    void safeCloseStopsClientOnItsThread() {
        // A delay of 0 makes the close due at once; its stop reaches run below through the
        // client's task queue.
        run("close 0 safe");
        // run() returns only once the client thread has run the stop that the close queued.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> class_310.method_1551().run());
        // Once the client has stopped, no close is left pending.
        assertNull(CloseScheduler.status());
    }
}
