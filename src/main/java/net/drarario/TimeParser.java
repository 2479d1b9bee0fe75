package net.drarario;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a loose, human-friendly duration string into milliseconds.
 *
 * <p>This is pure logic with no Minecraft/loader dependencies.</p>
 *
 * <p>Accepted forms (case-insensitive, characters other than digits, dots,
 * colons and letters are ignored):
 * <ul>
 *   <li>{@code 30} → 30 <i>seconds</i> (a bare number always means seconds)</li>
 *   <li>{@code 30s} / {@code 2h} / {@code 90 m} → fast single-letter units,
 *       space optional</li>
 *   <li>{@code 5 minutes} / {@code 2 hours} / {@code 1 day} → longer units,
 *       plural or singular</li>
 *   <li>{@code 5min} / {@code 2hr} / {@code 3yr} → shorthand needs no space</li>
 *   <li>{@code 1:30 hours} → colon segments step down the unit ladder
 *       starting at the unit you named (1 hour, 30 minutes)</li>
 *   <li>several amounts in a row are added together.</li>
 *   <li>{@code safe} flips the result from hard-stop to graceful
 *       save &amp; quit; {@code unsafe}, {@code hard} or {@code force}
 *       flip it back.</li>
 * </ul>
 */
public final class TimeParser {

    private TimeParser() {}

    /** Result of parsing. Immutable. */
    public static final class Result {
        /** Number of milliseconds from "now" until the scheduled close. */
        public final double millis;
        /** True if `safe` was specified (graceful shutdown instead of hard halt). */
        public final boolean safe;

        Result(double millis, boolean safe) {
            this.millis = millis;
            this.safe = safe;
        }
    }

    /** Checked error with a short, player-facing reason. */
    public static final class ParseException extends Exception {
        public ParseException(String msg) { super(msg); }
    }

    // ---------------------------------------------------------------- units

    /** Canonical units, largest → smallest. Colon segments step down this. */
    private static final String[] LADDER =
        { "year", "month", "week", "day", "hour", "minute", "second", "millisecond" };

    /** Millisecond value of each canonical unit (keyed by canonical name). */
    private static final Map<String, Double> UNIT_MS = new LinkedHashMap<>();

    /** Alias → canonical unit. Covers both short and long forms. */
    private static final Map<String, String> ALIAS = new LinkedHashMap<>();

    static {
        // canonical magnitudes
        UNIT_MS.put("millisecond", 1.0);
        UNIT_MS.put("second", 1_000.0);
        UNIT_MS.put("minute", 60_000.0);
        UNIT_MS.put("hour", 3_600_000.0);
        UNIT_MS.put("day", 86_400_000.0);
        UNIT_MS.put("week", 604_800_000.0);
        // A month is 30 × 86,400,000 = 2,592,000,000 ms, and a year is 365 × 86,400,000 =
        // 31,536,000,000 ms. humanize uses the same figures.
        UNIT_MS.put("month", 2_592_000_000.0);   // 30-day month
        UNIT_MS.put("year", 31_536_000_000.0);   // 365-day year

        // aliases (all in lowercase; the input is lowercased before matching)
        alias("millisecond", "ms", "milli", "millis", "millisec", "millisecs", "millisecond", "milliseconds");
        alias("second",      "s", "sec", "secs", "second", "seconds");
        // A bare "m" means minutes. Months need "mo" or a longer form.
        alias("minute",      "m", "min", "mins", "minute", "minutes");
        alias("hour",        "h", "hr", "hrs", "hour", "hours");
        alias("day",         "d", "day", "days");
        alias("week",        "w", "wk", "wks", "week", "weeks");
        alias("month",       "mo", "mon", "month", "months");
        alias("year",        "y", "yr", "yrs", "year", "years");
    }

    private static void alias(String canonical, String... names) {
        // If two units shared an alias, the later put would win. No name is shared today.
        for (String n : names) ALIAS.put(n, canonical);
    }

    // ----------------------------------------------------------- tokenizer

    /**
     * Each token in the input is one of:
     * <ul>
     *   <li>a number, optionally carrying a {@code :} segment chain
     *       (e.g. {@code 1:30:00}) — included in the match</li>
     *   <li>a bare word (letters only)</li>
     * </ul>
     */
    private static final Pattern TOKEN = Pattern.compile(
        // number (with optional colon segments)  |  word
        "(\\d+(?:\\.\\d+)?(?::\\d+(?:\\.\\d+)?)*)|([a-zA-Z]+)"
    );

    /**
     * Parse a duration string. Whitespace, commas, "+" and other
     * separators are ignored. Anything that looks like a number must be
     * recognizable; anything that looks like a unit must resolve via ALIAS.
     */
    public static Result parse(String input) throws ParseException {
        if (input == null || input.isBlank()) {
            throw new ParseException("No time given. Try: /close 5 minutes");
        }

        // Lowercasing once lets ALIAS hold only lowercase keys. find() skips anything that is not
        // a number or a run of letters, so "5min" splits into "5" and "min", and "+" or "," act as
        // separators.
        Matcher m = TOKEN.matcher(input.toLowerCase());
        double total = 0;
        boolean safe = false;
        boolean sawAmount = false;
        // A bare number (or colon-segmented number) waits here for its unit:
        //   "5 minutes" → number "5"; unit "minutes" resolves it to 5 minutes.
        String pendingNumber = null;

        while (m.find()) {
            String number = m.group(1);
            String word = m.group(2);

            if (number != null) {
                // Two numbers in a row with no unit between them (e.g. "30 10"):
                // the earlier one is an implicit second and folded in.
                if (pendingNumber != null) {
                    // Example: "30 10 m" is 30 s + 10 min = 630,000 ms.
                    total += valueFor(pendingNumber, "second");
                    sawAmount = true;
                }
                pendingNumber = number;
                continue;
            }

            // word
            // Mode words may appear anywhere and the last one wins. "safe 5m force" is a hard
            // stop.
            if (word.equals("safe")) { safe = true;  continue; }
            if (word.equals("unsafe") || word.equals("hard") || word.equals("force")) {
                safe = false; continue;
            }

            String canonical = ALIAS.get(word);
            // An unknown word rejects the whole input, even if valid amounts came before it.
            if (canonical == null) {
                throw new ParseException("Unknown unit: '" + word
                    + "'. Use ms..years, e.g. min, h, days.");
            }
            // Catches a unit with no amount in front, e.g. "min", or a second unit as in "5 m s".
            if (pendingNumber == null) {
                throw new ParseException("Unit '" + word + "' has no number in front of it.");
            }
            total += valueFor(pendingNumber, canonical);
            pendingNumber = null;
            sawAmount = true;
        }

        // Trailing number with no unit → interpret as seconds. ("5" → 5 seconds.)
        if (pendingNumber != null) {
            total += valueFor(pendingNumber, "second");
            sawAmount = true;
        }

        // Reached by inputs that contain no amount at all, such as "safe".
        if (!sawAmount) {
            throw new ParseException("Couldn't find a time. Try: /close 5 minutes");
        }
        if (total < 0) {
            throw new ParseException("Time travel isn't supported (negative time).");
        }
        return new Result(total, safe);
    }

    /**
     * Convert a matched number (and optional colon segments) to milliseconds,
     * starting the segment chain from {@code canonicalUnit}'s place on the ladder.
     */
    private static double valueFor(String literal, String canonicalUnit) throws ParseException {
        try {
            // Segments step down from the named unit. "1:30 hours" = 1 × 3,600,000 + 30 × 60,000 =
            // 5,400,000 ms. A bare "1:30" counts as seconds, giving 1 s + 30 ms = 1,030 ms.
            if (literal.indexOf(':') >= 0) {
                String[] parts = literal.split(":");
                int idx = ladderIndex(canonicalUnit);
                double sum = 0;
                for (String p : parts) {
                    // Segments below milliseconds are dropped. "1:2:3 s" gives 1 s + 2 ms, and the
                    // 3 is ignored.
                    if (idx >= LADDER.length) break;
                    sum += Double.parseDouble(p) * UNIT_MS.get(LADDER[idx]);
                    idx++;
                }
                return sum;
            }
            double n = Double.parseDouble(literal);
            return n * UNIT_MS.get(canonicalUnit);
        } catch (NumberFormatException e) {
            throw new ParseException("That's not a number I understand: '" + literal + "'");
        }
    }

    private static int ladderIndex(String canonicalUnit) {
        for (int i = 0; i < LADDER.length; i++) {
            if (LADDER[i].equals(canonicalUnit)) return i;
        }
        // The fallback is never hit here. Callers pass only "second" or values from ALIAS, and
        // every ALIAS value is a LADDER name.
        return LADDER.length - 1;
    }

    /**
     * Present a millisecond value as a readable breakdown, e.g.
     * 5400000 ms → "1 hour, 30 minutes".
     */
    public static String humanize(double ms) {
        long remaining = Math.round(ms);
        // Zero, negative and sub-half-millisecond inputs all read as "0 milliseconds" instead of
        // an empty string.
        if (remaining <= 0) return "0 milliseconds";

        // These must match UNIT_MS. Otherwise the text shown would disagree with the delay
        // actually scheduled.
        long[] values = {
            31_536_000_000L, // year
            2_592_000_000L,  // month
            604_800_000L,    // week
            86_400_000L,     // day
            3_600_000L,      // hour
            60_000L,         // minute
            1_000L,          // second
            1L,              // millisecond
        };
        String[] names = { "year", "month", "week", "day", "hour", "minute", "second", "millisecond" };

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Units with a count of zero are skipped, so 3,600,005 becomes "1 hour, 5
            // milliseconds". As another example, 90,061,000 becomes "1 day, 1 hour, 1 minute, 1
            // second".
            long count = remaining / values[i];
            if (count > 0) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(count).append(' ').append(names[i]);
                // Every count other than exactly 1 gets a plural, e.g. "2 hours" but "1 hour".
                if (count != 1) sb.append('s');
                remaining %= values[i];
            }
        }
        return sb.toString();
    }
}
