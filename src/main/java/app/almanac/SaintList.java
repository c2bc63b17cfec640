/*
 * Keeps an ordered list of DateEntry objects in a Vector and answers position-based queries on it.
 * The constructor parses each string of a given Vector into an entry, and insert places a new
 * entry after every entry that sorts before it or shares its day, recording where it went in
 * insertPos. The search methods return list positions, which callers pass back to getEntry,
 * replace and remove. Most loops call System.gc every sixth step.
 */
package app.almanac;

import java.util.Calendar;
import java.util.Date;

public class SaintList {

    /**
     * Index where the most recent insert placed its entry; replace also sets it through insert, so
     * callers can find an entry after it moves.
     */
    public int insertPos;

    private java.util.Vector entries;

    public SaintList(java.util.Vector saints) {
        insertPos = 0;
        entries = new java.util.Vector();
        // A null Vector leaves the list empty.
        if (saints!=null) loadEntries(saints);
    }

    private void loadEntries(java.util.Vector records) {
        DateEntry e = null;
        String line = null;
        if (records.size() > 0) {
            int tick = 0;
            // Records are appended in the order given and never sorted here, so the loaded list is
            // ordered only if the input was; insert keeps order only for entries added later.
            for (int n = 0; n < records.size(); ++n)
            {
                line = (String)records.elementAt(n);
                e = new DateEntry(line);
                entries.addElement(e);

                // tick reaches 6 on every sixth record, which triggers a collection and restarts
                // the count.
                if (++tick>5) {
                    System.gc();
                    tick = 0;
                }
            }
        }
        e = null; line = null;
        System.gc();
    }

    public int count() {
        return entries.size();
    }

    /**
     * Builds a new DateEntry from the stored entry's key instead of handing out the stored object;
     * an out-of-range position makes elementAt throw ArrayIndexOutOfBoundsException.
     */
    public DateEntry getEntry(int position) {
        return new DateEntry(((DateEntry)entries.elementAt(position)).toKey());
    }

    public void insert(DateEntry e) {
        int i = 0; int tick = 0;

        if (entries.size() == 0) {
            entries.addElement(e);
            insertPos = 0;
            return;
        } else {
            // The scan stops at the first entry that is not before e, so it finds the right spot
            // only if the list is already ordered.
            while (i < entries.size() &&
                   ((DateEntry)entries.elementAt(i)).isBefore(e)) {
                ++i;
                if (++tick>5) {
                    System.gc();
                    tick = 0;
                }
            }

            //vlozit za svatky se stejnym datem
            while (i < entries.size() &&
                   ((DateEntry)entries.elementAt(i)).sameDayAs(e)) {
                ++i;
                if (++tick>5) {
                    System.gc();
                    tick = 0;
                }
            }

            // After both scans i points past e's day, so e lands behind entries that share its
            // date; for example, if the first loop stops at index 1 and entries 1 and 2 share e's
            // day, i ends at 3.
            insertPos = i;
            if (i != entries.size()) {
                int n;

                // Inserting in the middle rebuilds the Vector, copying every element and adding e
                // just before the element that was at i, so e ends up at index i.
                java.util.Vector newEntries = new java.util.Vector();
                int copyTick = 0;
                for (n = 0; n < entries.size(); ++n) {

                    ++copyTick;

                    if (n == i) newEntries.addElement(e);

                    newEntries.addElement(entries.elementAt(n));

                    if (copyTick>5) {
                        System.gc();
                        copyTick = 0;
                    }
                }
                entries = newEntries; newEntries = null;

                return;
            }
            else
                entries.addElement(e);
        }
    }

    /**
     * Removal happens first, so insert sees the list without the old entry; the replacement may
     * land at a different index, reported in insertPos.
     */
    public void replace(int replacePos, DateEntry e) {
        entries.removeElementAt(replacePos);
        insert(e);
    }

    /**
     * Returns each entry's key in list order; an empty list yields an empty Vector.
     */
    public java.util.Vector getNames() {
        java.util.Vector vec = new java.util.Vector();
        if (entries.size()>0) {
            for (int n=0; n<entries.size(); ++n)
            vec.addElement(((DateEntry) entries.elementAt(n)).toKey());
            return vec;
        }
        else return vec;
    }

    public void remove(int rPos) {
        entries.removeElementAt(rPos);
    }

    public int findUpcoming() {
        Calendar cal = Calendar.getInstance();
        DateEntry today = new DateEntry();
        today.day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so 1 is added to get the 1-based month the entries use.
        today.month = cal.get(Calendar.MONTH)+1;
        cal = null;

        DateEntry entry = null;
        // Returns the first entry that is today or later in the year; if every entry is earlier,
        // the result wraps to index 0, which is also returned for an empty list.
        for (int n = 0; n < entries.size(); ++n) {
            entry = (DateEntry) entries.elementAt(n);
            if (entry.isToday() || today.isBefore(entry)) {
                entry = null; today = null;
                System.gc();
                return n;
            }
        }

        entry = null; today = null; cal = null;
        System.gc();
        return 0;
    }

    /**
     * Searches label and note case-insensitively, from just after index to the end and then from
     * the start up to but not including index, so the entry at index itself is never checked;
     * findNext(-1, q) scans the whole list from 0, and -1 means no match.
     */
    public int findNext(int index, String fnd) {
        DateEntry entry = null;

        //Od indexu po konec seznamu
        for (int n = index + 1; n < entries.size(); ++n) {
            entry = (DateEntry) entries.elementAt(n);
            if (app.saints.NameDays.matches(entry.label, fnd) ||
                app.saints.NameDays.matches(entry.note, fnd)) {
                entry = null;
                System.gc();
                return n;
            }
        }

        //Od zacatku seznamu po index
        for (int n = 0; n < index; ++n) {
            entry = (DateEntry) entries.elementAt(n);
            if (app.saints.NameDays.matches(entry.label, fnd) ||
                app.saints.NameDays.matches(entry.note, fnd)) {
                entry = null;
                System.gc();
                return n;
            }
        }

        entry = null;
        System.gc();
        return -1;
    }

    public int indexOfDate(Date date) {
        Calendar cal = Calendar.getInstance(); cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH)+1;

        DateEntry entry = null;
        for (int n = 0; n < entries.size(); ++n) {
            entry = (DateEntry) entries.elementAt(n);

            // Picks the first entry in the same month on or after the given day, or else the first
            // entry in a later month; for 15 March an entry on 20.3 wins, and with no March entry
            // from the 15th on, an entry on 1.4 is returned. This relies on the list being
            // ordered.
            if ((entry.month == month) &&
                (entry.day == day || entry.day > day)) {
                entry = null; cal = null;
                System.gc();
                return n;
            } else if (entry.month > month) {
                entry = null; cal = null;
                System.gc();
                return n;
            }
        }

        entry = null; cal = null;
        System.gc();
        // With no entry on or after the date, the result wraps to index 0.
        return 0;
    }

}
