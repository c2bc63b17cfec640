/*
 * Tests classes from app.almanac and app.saints directly rather than through the screens. It
 * covers DateEntry parsing a record separated by '[', SaintList ordering and searching, the
 * NameDays table, and SaintStore persistence. records wraps strings in the Vector those classes
 * take and return. key builds a record for a day relative to today through RulesTest.record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import app.almanac.DateEntry;
import app.almanac.SaintList;
import app.saints.NameDays;
import app.saints.SaintStore;

/** The older version's entry, list, name table and record store, as their comments say. */
public class OlderClassesTest {
    static Vector<Object> records(String... records) {
        return new Vector<Object>(Arrays.asList((Object[]) records));
    }

    /**
     * A record for today plus days, with label X, used by the isToday checks.
     */
    static String key(int days) {
        return RulesTest.record(Phone.day(days), "X");
    }

    @Test
    public void entryParsesToItsKeyAndTellsItsDay() {
        // The fields come back in record order (month, day, label, kind, note), and toKey rebuilds
        // the same string, including one with an empty label.
        DateEntry entry = new DateEntry("12[25[xxx[1[yyy");
        assertEquals("12|25|xxx|1|yyy", entry.month + "|" + entry.day + "|" + entry.label + "|" + entry.kind + "|" + entry.note);
        assertEquals("12[25[xxx[1[yyy", entry.toKey());
        assertEquals("03[07[[0[n", new DateEntry("03[07[[0[n").toKey());
        assertTrue(new DateEntry("02[14[B[1[").isBefore(new DateEntry("11[02[A[1[")));
        assertEquals(" N ", DateEntry.SEPARATORS[0]);
        assertEquals("prosinec", DateEntry.MONTH_NAMES[11]);
        assertTrue(new DateEntry(key(0)).isToday());
        // isTodayWithin(7) holds for a date seven days ahead but neither for today nor for eight
        // days ahead.
        assertTrue(new DateEntry(key(7)).isTodayWithin(7));
        assertFalse(new DateEntry(key(0)).isTodayWithin(7));
        assertFalse(new DateEntry(key(8)).isTodayWithin(7));
    }

    @Test
    public void listInsertsInDateOrderAndSearches() {
        SaintList list = new SaintList(records("03[05[Anna[1[", "03[05[Petr[1[teta Jiřina", "04[01[Eva[1["));
        // The new 03[05 entry goes after the two existing ones on that day, so insertPos is 2.
        // replace then removes row 0 and inserts the 12[24 entry at the end, index 3.
        list.insert(new DateEntry("03[05[Karel[1["));
        assertEquals(2, list.insertPos);
        assertEquals(Arrays.asList("03[05[Anna[1[", "03[05[Petr[1[teta Jiřina", "03[05[Karel[1[", "04[01[Eva[1["), list.getNames());
        list.replace(0, new DateEntry("12[24[Adam[1["));
        assertEquals(3, list.insertPos);
        // findNext starts after the given index and wraps around: from -1 it scans from row 0, and
        // from 3 it wraps to row 0, whose note matches. Accents are not ignored, so jiri finds
        // nothing.
        assertEquals(3, list.findNext(-1, "ADAM"));
        assertEquals(0, list.findNext(3, "JIŘ"));
        assertEquals(-1, list.findNext(-1, "jiri"));
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, so 3 is April. 1 April selects the first row on or after
        // 04[01, which is row 2, and 25 December is past every row, so it wraps to 0.
        c.set(2001, 3, 1);
        assertEquals(2, list.indexOfDate(c.getTime()));
        c.set(2001, 11, 25);
        assertEquals(0, list.indexOfDate(c.getTime()));
        // findUpcoming returns today's row, index 1, unless today is 1 January, when the 01[01 row
        // sorts first. A list built from null yields 0.
        assertEquals(key(0).startsWith("01[01[") ? 0 : 1, new SaintList(records("01[01[A[1[", key(0), "12[31[Z[1[")).findUpcoming());
        assertEquals(0, new SaintList(null).findUpcoming());
    }

    @Test
    public void nameTableListsAndSearchesEveryDay() {
        // getName takes the day and then a 1-based month; listMonth takes a 0-based month, so 1 is
        // February.
        assertEquals("Josef", NameDays.getName(19, 3));
        assertEquals("Horymír", NameDays.getName(29, 2));
        Vector february = NameDays.listMonth(1);
        assertEquals(29, february.size());
        assertEquals("02[29[Horymír[1[", february.lastElement());
        assertEquals(Arrays.asList("02[15[Jiřina[1[", "04[24[Jiří[1["), NameDays.search("JIŘ"));
        assertTrue(NameDays.matches("Nela, Hromnice", "hROM"));
    }

    @Test
    public void storeSavesAndLoadsAndDropsItselfWhenEmpty() throws Exception {
        // Called for its side effects of wiping the stores and starting the MIDlet; the returned
        // Phone is not used.
        Phone.fresh();
        SaintStore store = new SaintStore();
        store.open("saints");
        store.save(records("03[05[Jiří[1[", "12[24[Adam[0[1980 bratr"));
        store.closeStore();
        store.open("saints");
        assertEquals(Arrays.asList("03[05[Jiří[1[", "12[24[Adam[0[1980 bratr"), store.load());
        store.save(records("01[01[Nový rok[1["));
        assertEquals(Arrays.asList("01[01[Nový rok[1["), store.load());
        // Saving an empty Vector drops the store, so once it is closed it no longer appears in the
        // store list.
        store.save(records());
        store.closeStore();
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("saints"));
    }
}
