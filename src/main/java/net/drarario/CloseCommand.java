package net.drarario;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Builds and registers the Fabric client-side command.
 *
 * <p>Shape of the tree (Brigadier):
 * <pre>
 * /close                  → usage + quick reference
 * /close &lt;time...&gt;        → schedule a close           (leaf, greedy string)
 * /close status           → show the scheduled time
 * /close cancel           → drop the scheduled close
 * </pre>
 * A single greedy string argument lets players write things naturally like
 * {@code /close 5 minutes}, {@code /close 5:30} or {@code /close 90s} — the
 * real parsing (numbers, units, "safe") is done by {@link TimeParser}.</p>
 */
public final class CloseCommand {

    private CloseCommand() {}

    /** {value, hint} pairs shown while typing. Keep in sync with the units. */
    private static final String[][] UNIT_SUGGESTIONS = {
        {"seconds", "e.g. 30 seconds"},
        {"minutes", "e.g. 5 minutes"},
        {"hours",   "e.g. 2 hours"},
        {"days",    "e.g. 1 day"},
        {"weeks",   "e.g. 1 week"},
        {"months",  "30 days each"},
        {"years",   "365 days each"},
        {"milliseconds", "e.g. 500 milliseconds"},
        {"safe",    "save the world before quitting"},
    };
    private static final String[][] EXAMPLE_SUGGESTIONS = {
        {"30s",  "close in 30 seconds"},
        {"5m",   "close in 5 minutes"},
        {"1h",   "close in 1 hour"},
    };

    /**
     * Typing exactly "cancel" or "status" reaches those literal nodes rather than the greedy time
     * argument. Any other text after /close is treated as a time expression.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("close")
            // /close  → usage
            .executes(ctx -> {
                showUsage(ctx.getSource());
                // A result of 1 tells Brigadier the command succeeded.
                return 1;
            })
            // /close cancel
            .then(ClientCommandManager.literal("cancel")
                .executes(ctx -> cancel(ctx.getSource())))
            // /close status
            .then(ClientCommandManager.literal("status")
                .executes(ctx -> status(ctx.getSource())))
            // /close <anything else>  → treat as a time expression
            .then(ClientCommandManager.argument("time", StringArgumentType.greedyString())
                .suggests(CloseCommand::suggest)
                .executes(ctx -> run(ctx.getSource(),
                    StringArgumentType.getString(ctx, "time")))));
    }

    // ---------------------------------------------------------------- actions

    private static int run(FabricClientCommandSource source, String input) {
        TimeParser.Result parsed;
        try {
            parsed = TimeParser.parse(input);
        } catch (TimeParser.ParseException e) {
            source.sendError(class_2561.method_43470(e.getMessage())
                .method_27692(class_124.field_1061));
            // A result of 0 marks the command as failed. Nothing is scheduled, and any close that
            // was already pending stays as it was.
            return 0;
        }

        // Rounds to the nearest millisecond, e.g. 1500.4 becomes 1500. The scheduler works in
        // whole milliseconds.
        long delayMs = Math.round(parsed.millis);
        boolean safe = parsed.safe;
        // humanize rounds the same way, so the text shown matches the delay actually scheduled.
        String pretty = TimeParser.humanize(parsed.millis);

        // Any pending close is replaced, never stacked. A value of -1 means none was pending. 0 is
        // a real answer: the old close was due but had not fired yet.
        long replaced = CloseScheduler.schedule(delayMs, safe);
        // Tell the player first that an earlier close was overwritten, then describe the new one.
        if (replaced >= 0) {
            source.sendFeedback(class_2561.method_43470(
                "Replaced the previous close (" + TimeParser.humanize(replaced)
                    + " was left).")
                .method_27692(class_124.field_1080));
        }
        if (safe) {
            source.sendFeedback(class_2561.method_43470(
                "Closing Minecraft in " + pretty + " (saving first).")
                .method_27692(class_124.field_1060));
        } else {
            source.sendFeedback(class_2561.method_43470(
                "Closing Minecraft in " + pretty + ".")
                .method_27692(class_124.field_1065));
        }
        source.sendFeedback(class_2561.method_43470("/close cancel to stop.")
            .method_27692(class_124.field_1080));
        return 1;
    }

    private static int cancel(FabricClientCommandSource source) {
        // Returns -1 when nothing was pending. Any value of 0 or more is the time that was left on
        // the close just cancelled.
        long remaining = CloseScheduler.cancel();
        if (remaining >= 0) {
            source.sendFeedback(class_2561.method_43470("Cancelled the scheduled close.")
                .method_27692(class_124.field_1060));
        } else {
            source.sendFeedback(class_2561.method_43470("Nothing to cancel — no close is scheduled.")
                .method_27692(class_124.field_1080));
        }
        return 1;
    }

    private static int status(FabricClientCommandSource source) {
        // Returns null whenever no close is pending, including right after one has fired.
        var s = CloseScheduler.status();
        if (s == null) {
            source.sendFeedback(class_2561.method_43470("No close is scheduled.")
                .method_27692(class_124.field_1080));
        } else {
            String suffix = s.safe ? " (saving first)" : "";
            source.sendFeedback(class_2561.method_43470(
                "Close scheduled: " + TimeParser.humanize(s.remainingMs)
                    + " remaining" + suffix)
                .method_27692(class_124.field_1060));
        }
        return 1;
    }

    private static void showUsage(FabricClientCommandSource source) {
        source.sendFeedback(class_2561.method_43470("Usage: /close <time> [safe]")
            .method_27692(class_124.field_1075));
        source.sendFeedback(class_2561.method_43470("  /close status   ·   /close cancel")
            .method_27692(class_124.field_1080));
        source.sendFeedback(class_2561.method_43470(
            "Examples: /close 5 minutes  ·  /close 5h  ·  /close 90s safe")
            .method_27692(class_124.field_1080));
    }

    // ------------------------------------------------------------- suggestions

    /**
     * Provide suggestions while the player is typing the time argument.
     * Once a number is present we offer unit suffixes; before that, example
     * time expressions.
     */
    private static CompletableFuture<Suggestions> suggest(
            CommandContext<FabricClientCommandSource> ctx, SuggestionsBuilder builder) {

        // This is the text typed so far after the start of the argument, e.g. "5 min" while the
        // player is still typing.
        String remaining = builder.getRemaining();
        // The word currently being typed (after the last space) — suggestions
        // replace only that, so earlier number+unit pairs are preserved when
        // building them back up. `before` is what precedes it.
        int lastSpace = remaining.lastIndexOf(' ');
        String lastWord = (lastSpace >= 0 ? remaining.substring(lastSpace + 1) : remaining).toLowerCase();
        String before = lastSpace >= 0 ? remaining.substring(0, lastSpace) : "";

        // Suggestions start just after the last space. For "5 min", lastSpace is 1, so they
        // replace from start + 2. With no space, lastSpace is -1 and the offset is the argument
        // start.
        var offset = builder.createOffset(builder.getStart() + lastSpace + 1);

        // A digit anywhere earlier, or at the start of the current word, means an amount is
        // already present. So "5 " (empty last word) lists every unit. "5m" lists nothing, because
        // no unit name starts with a digit.
        boolean hasNumber = anyDigit(before) || startsWithDigit(lastWord);
        String[][] pool = hasNumber ? UNIT_SUGGESTIONS : EXAMPLE_SUGGESTIONS;
        for (String[] entry : pool) {
            // lastWord is lowercased, so "Min" still matches "minutes". An empty lastWord matches
            // every entry.
            if (entry[0].startsWith(lastWord)) {
                offset.suggest(entry[0], class_2561.method_43470(entry[1]));
            }
        }
        return offset.buildFuture();
    }

    private static boolean anyDigit(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) return true;
        }
        return false;
    }

    private static boolean startsWithDigit(String s) {
        // The empty check matters because lastWord is "" right after a space.
        return !s.isEmpty() && Character.isDigit(s.charAt(0));
    }
}
