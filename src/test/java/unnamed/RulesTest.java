/*
 * Checks the data rules under the screens: how a feast record parses and writes back, how
 * NameDayList keeps date order on add and replace, cyclic accent-blind name search, date search
 * that wraps to the start, the one-to-seven-day upcoming window and the built-in name table.
 * Records are written as strings, either literally or from a Calendar through record, and list
 * wraps them in a NameDayList. Dates relative to today come from Phone.day, so the checks hold on
 * any run date.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Test;

/** The rules the screens rest on: records, date order, searches, the coming week and the name table. */
public class RulesTest {
    static NameDayList list(String... records) {
        return new NameDayList(OlderClassesTest.records(records));
    }

    /**
     * Calendar months run from 0, so one is added; a March date gives month 3. Serializing gives
     * the same string form the literal records use.
     */
    static String record(Calendar c, String name) {
        NameDay day = new NameDay();
        day.day = c.get(Calendar.DAY_OF_MONTH);
        day.month = c.get(Calendar.MONTH) + 1;
        day.name = name;
        day.extra = "";
        return day.serialize();
    }

    @Test
    public void recordParsesAndSerializesBack() {
        // Fields are split on '[' in the order month, day, name, type, extra.
        NameDay day = new NameDay("12[25[xxx[1[yyy");
        assertEquals("12|25|xxx|1|yyy", day.month + "|" + day.day + "|" + day.name + "|" + day.type + "|" + day.extra);
        assertEquals("12[25[xxx[1[yyy", day.serialize());
        // The extra field keeps any further brackets and an empty name stays empty. Month and day
        // lose their leading zero when parsed, and serialize writes them back as two digits, so 3
        // becomes 03 again.
        day = new NameDay("03[07[[2[poznámka [s] závorkou");
        assertEquals("3|7||2|poznámka [s] závorkou", day.month + "|" + day.day + "|" + day.name + "|" + day.type + "|" + day.extra);
        assertEquals("03[07[[2[poznámka [s] závorkou", day.serialize());
        // Order and sameness go by month and day only; name, type and extra play no part.
        assertTrue(new NameDay("02[14[Zdeněk[1[").isBefore(new NameDay("11[02[Anna[1[")));
        assertTrue(new NameDay("03[05[Anna[1[").isSameDay(new NameDay("03[05[Petr[0[x")));
    }

    @Test
    public void addKeepsDateOrderAndPutsANewEntryAfterItsDay() {
        // Anna and Petr share March 5, so Karel goes after both at index 2, and lastIndex tells
        // where the last add or replace put its entry.
        NameDayList days = list("03[05[Anna[1[", "03[05[Petr[1[", "04[01[Eva[1[");
        days.add(new NameDay("03[05[Karel[1["));
        assertEquals(2, days.lastIndex);
        days.add(new NameDay("12[31[Silvestr[1["));
        assertEquals(4, days.lastIndex);
        days.add(new NameDay("01[01[Nový rok[1["));
        assertEquals(0, days.lastIndex);
        assertEquals(Arrays.asList("01[01[Nový rok[1[", "03[05[Anna[1[", "03[05[Petr[1[", "03[05[Karel[1[", "04[01[Eva[1[",
            "12[31[Silvestr[1["), days.toVector());
        // replace takes out index 0 and inserts by date again: April 1 goes after Eva, now at 3,
        // so Adam lands at 4.
        days.replace(0, new NameDay("04[01[Adam[1["));
        assertEquals(4, days.lastIndex);
        assertEquals("04[01[Adam[1[", days.get(4).serialize());
        NameDayList empty = list();
        empty.add(new NameDay("05[05[Eva[1["));
        assertEquals(0, empty.lastIndex);
    }

    @Test
    public void textSearchIsCyclicAndIgnoresCaseAndCzechAccents() {
        NameDayList days = list("03[05[Jiří[1[", "06[20[Petr[0[kolega", "11[01[Marie[2[teta JIŘINKA");
        // The first argument is the index to search after, so -1 starts at 0. Both sides are
        // lowercased and stripped of accents, and the extra field is searched too, so Marie
        // matches through her note.
        assertEquals(0, days.indexOfName(-1, "JIRI"));
        assertEquals(2, days.indexOfName(0, "jiri"));
        // Starting after the last entry, the search wraps around to index 0.
        assertEquals(0, days.indexOfName(2, "jiří"));
        // From 1 the search visits 2 and 0 but not 1 itself, so the only Petr is missed and -1
        // comes back.
        assertEquals(-1, days.indexOfName(1, "petr"));
        assertEquals(-1, days.indexOfName(-1, "xyz"));
        assertEquals("zlutoucky kun", StringUtil.stripDiacritics("žluťoučký kůň".toLowerCase()));
    }

    @Test
    public void dateSearchesFindTheFirstOnOrAfterAndWrapToTheStart() {
        NameDayList days = list("03[10[A[1[", "03[20[B[1[", "06[01[C[1[");
        Calendar c = Calendar.getInstance();
        // Calendar.set takes a month from 0, so 2 is March.
        c.set(2001, 2, 15);
        assertEquals(1, days.indexOfDate(c.getTime()));
        c.set(2001, 2, 20);
        assertEquals(1, days.indexOfDate(c.getTime()));
        c.set(2001, 3, 1);
        assertEquals(2, days.indexOfDate(c.getTime()));
        c.set(2001, 5, 2);
        // June 2 is past every entry, so the search wraps to 0.
        assertEquals(0, days.indexOfDate(c.getTime()));

        Calendar today = Phone.day(0);
        // On January 1 the A entry already falls on today and is found first; on any other day the
        // first entry on or after today is the one at index 1.
        boolean newYear = today.get(Calendar.MONTH) == 0 && today.get(Calendar.DAY_OF_MONTH) == 1;
        assertEquals(newYear ? 0 : 1, list("01[01[A[1[", record(today, "T"), "12[31[Z[1[").findToday());
        // An entry from yesterday is past, so the search wraps to it at 0; an empty list also
        // gives 0.
        assertEquals(0, list(record(Phone.day(-1), "Y")).findToday());
        assertEquals(0, list().findToday());
    }

    @Test
    public void upcomingMeansWithinTheSevenDaysBeforeEvenAcrossTheYearsEnd() {
        // k runs one step past each edge: 0 is today, 1 to 7 are upcoming and 8 is not, and near
        // December the range crosses into January.
        for (int k = 0; k <= 8; k++) {
            NameDay day = new NameDay(record(Phone.day(k), "X"));
            assertEquals("in " + k + " days", k >= 1 && k <= 7, day.isUpcoming());
            assertEquals(k == 0, day.isToday());
        }
    }

    @Test
    public void nameTableHasEveryDayIncludingFebruaryTheTwentyNinth() {
        assertEquals("Horymír", StringUtil.formatDate(29, 2));
        assertEquals("Tři králové", StringUtil.formatDate(6, 1));
        // findByMonth takes a month from 0, so 1 is February, and the leap day is its last record.
        Vector february = StringUtil.findByMonth(1);
        assertEquals(29, february.size());
        assertEquals("02[29[Horymír[1[", february.lastElement());
        assertEquals("Horymír", new NameDay((String) february.lastElement()).name);
        // An empty name matches every entry, one for each of the 366 days of a leap year.
        assertEquals(366, StringUtil.findByName("").size());
        assertEquals(Arrays.asList("11[30[Ondřej[1["), StringUtil.findByName("ONDŘ"));
    }
}
