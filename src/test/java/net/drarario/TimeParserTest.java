/*
 * Checks TimeParser's reading of a typed time, including the safe-mode word, and its writing of
 * milliseconds back as words.
 */
package net.drarario;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules that /close reads a time by, and writes one back with. */
class TimeParserTest {

    private static double ms(String input) throws TimeParser.ParseException {
        return TimeParser.parse(input).millis;
    }

    @Test
    void unitsAliasesAndSums() throws Exception {
        assertEquals(300_000, ms("5 minutes"));
        assertEquals(86_400_000, ms("1 day"));
        assertEquals(7_200_000, ms("2hr"));
        // A month counts as 30 days: 30 × 86_400_000 = 2_592_000_000 ms.
        assertEquals(2_592_000_000.0, ms("1 mo"));
        // Commas and plus signs only separate the parts: 60_000 + 30_000 + 500 = 90_500 ms.
        assertEquals(90_500, ms("1m, 30s + 500ms"));
    }

    @Test
    void bareNumbersAreSeconds() throws Exception {
        assertEquals(30_000, ms("30"));
        // Bare 30 is 30_000 ms, and "10 m" is 600_000 ms, giving 630_000.
        assertEquals(630_000, ms("30 10 m"));
    }

    @Test
    void colonSegmentsStepDownFromNamedUnit() throws Exception {
        assertEquals(5_400_000, ms("1:30 hours"));
        // With no unit, the 1 is seconds and the 30 steps down to milliseconds: 1_000 + 30.
        assertEquals(1_030, ms("1:30"));
        // 1 second plus 2 milliseconds; the 3, below milliseconds, adds nothing to the total.
        assertEquals(1_002, ms("1:2:3 s"));
    }

    @Test
    void lastModeWordWins() throws Exception {
        assertTrue(TimeParser.parse("5m SAFE").safe);
        assertFalse(TimeParser.parse("safe 5m force").safe);
        assertFalse(TimeParser.parse("5m").safe);
    }

    @Test
    void rejectsWhatItCannotRead() {
        // A blank line, an unknown unit, a unit without a number and a mode word without a time.
        for (String bad : new String[] {" ", "5 parsecs", "min", "safe"}) {
            assertThrows(TimeParser.ParseException.class, () -> TimeParser.parse(bad), bad);
        }
    }

    @Test
    void humanize() {
        // 172_800_000 is 2 days, leaving 1_005 ms; units that come to zero are left out.
        assertEquals("2 days, 1 second, 5 milliseconds", TimeParser.humanize(172_801_005));
        // A year counts as 365 days, 31_536_000_000 ms.
        assertEquals("1 year, 1 month, 1 week", TimeParser.humanize(31_536_000_000.0 + 2_592_000_000.0 + 604_800_000));
        assertEquals("0 milliseconds", TimeParser.humanize(0.4));
        assertEquals("0 milliseconds", TimeParser.humanize(-5));
    }
}
