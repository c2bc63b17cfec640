/*
 * Keeps NameDay entries in a Vector ordered by NameDay.isBefore, that is by month and then day,
 * and offers positional access, sorted insertion, and searches by date, by today and by text.
 * Entries arrive as serialized records through the constructor and leave through toVector. The
 * public lastIndex field records where the last insert placed its entry.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * <p>Title: Name Day List</p>
 * <p>Description: This class is representing list of name days</p>
 */

public final class NameDayList
{
    /**
     * Set only by add, and so also by replace. Other methods leave it unchanged, so it can
     * point to the wrong entry after remove.
     */
    public int lastIndex = 0;

    private Vector entries = new Vector();


//--------------------------------------------------------------------
// Constructors
//--------------------------------------------------------------------

    public NameDayList(Vector elements)
    {
        if ( elements != null )
            loadEntries(elements);
    }

//--------------------------------------------------------------------
// Load entries where elements are serialized nameDay
//--------------------------------------------------------------------

    private void loadEntries(Vector vector)
    {
        // Entries keep the order of the given vector and nothing is sorted here. add and the
        // date searches rely on the records already being in date order, as toVector produces
        // them.
        int tick = 0;

        if ( vector.size() > 0 )
        {
            for ( int i=0; i<vector.size(); i++ )
            {
                entries.addElement( new NameDay((String)vector.elementAt(i)) );
                tick++;
                if ( tick > 5 )
                {
                    System.gc();
                    tick = 0;
                }
            }
        }
        System.gc();
    }

//--------------------------------------------------------------------
// Count of entries
//--------------------------------------------------------------------

    public final int size()
    {
        return entries.size();
    }

//--------------------------------------------------------------------
// Entry at
//--------------------------------------------------------------------

    public final NameDay get(int pos)
    {
        // Returns a copy made by a serialize-and-parse round trip, so edits to the result do not
        // reach the list; store them with replace.
        return new NameDay(((NameDay)(entries.elementAt(pos))).serialize());
    }

//--------------------------------------------------------------------
// Insert entry
//--------------------------------------------------------------------

    public final void add(NameDay nameDay)
    {
        int pos = 0;
        int tick = 0;

        if ( entries.size() == 0 )
        {
            entries.addElement(nameDay);
            lastIndex = 0;
            return;
        }
        else
        {
            // The first loop passes entries that sort before the new one. The second also passes
            // same-day entries that sort after it, so the new entry goes after every entry of its
            // day. For example, with 03/05 Anna, 03/05 Petr and 04/01 Eva, inserting 03/05 Karel
            // stops at 1 and then at 2, so Karel lands before Eva.
            while ( pos < entries.size() && ((NameDay)entries.elementAt(pos)).isBefore(nameDay) )
            {
                pos++;
                tick++;

                if ( tick > 5 )
                {
                    System.gc();
                    tick = 0;
                }
            }
            while ( pos < entries.size() && ((NameDay)entries.elementAt(pos)).isSameDay(nameDay) )
            {
                pos++;
                tick++;

                if ( tick > 5 )
                {
                    System.gc();
                    tick = 0;
                }
            }
            lastIndex = pos;

            if ( pos == entries.size() )
            {
                entries.addElement(nameDay);
            }
            else
            {
                // Rebuilds the vector with the new entry placed just before the element at pos.
                Vector newVector = new Vector();

                for ( int i=0; i<entries.size(); i++ )
                {
                    tick++;

                    if ( i == pos )
                        newVector.addElement(nameDay);

                    newVector.addElement(entries.elementAt(i));

                    if ( tick > 5 )
                    {
                        System.gc();
                        tick = 0;
                    }
                }
                entries = newVector;
            }
        }
    }

//--------------------------------------------------------------------
// Replace entry
//--------------------------------------------------------------------

    public final void replace(int pos,NameDay nameDay)
    {
        // The entry is re-inserted by date, so it can move away from pos; lastIndex gives its new
        // place.
        entries.removeElementAt(pos);
        add(nameDay);
    }

//--------------------------------------------------------------------
// Serialize all as vector with NameDay in serialized form
//--------------------------------------------------------------------

    public final Vector toVector()
    {
        Vector vector = new Vector();

        if ( entries.size() > 0 )
        {
            for ( int i=0; i<entries.size();i++ )
            {
                vector.addElement( ((NameDay)entries.elementAt(i)).serialize() );
            }
        }
        return vector;
    }

//--------------------------------------------------------------------
// remove at
//--------------------------------------------------------------------

    public final void remove(int pos)
    {
        entries.removeElementAt(pos);
    }

//--------------------------------------------------------------------
// Index of today
//--------------------------------------------------------------------

    public final int findToday()
    {
        Calendar calendar = Calendar.getInstance();
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        NameDay today = new NameDay();
        today.day = todayDay;
        today.month = todayMonth;

        NameDay nd = null;

        for (int i=0; i<entries.size();i++)
        {
            nd = (NameDay)entries.elementAt(i);
            // Stops at the first entry dated today or later in the year. If every entry falls
            // earlier, or the list is empty, the result is 0.
            if ( nd.isToday() || today.isBefore(nd) )
            {
                System.gc();
                return i;
            }
        }
        System.gc();
        return 0;
    }

//--------------------------------------------------------------------
// Find by name
//--------------------------------------------------------------------

    public final int indexOfName(int pos,String name)
    {
        NameDay nd = null;
        // The query and each entry's name and note are lowercased and stripped of accents, so
        // "jiri" finds "Jiří". Every entry's name and note must be non-null.
        String nameStripped = StringUtil.stripDiacritics(name.toLowerCase());

        // Searches cyclically, after pos to the end and then from 0 to pos-1, so feeding back the
        // last result steps through all matches. The entry at pos itself is never tested; pass -1
        // to search the whole list. Returns -1 when nothing matches.
        for (int i=pos+1; i<entries.size(); i++)
        {
            nd = (NameDay)entries.elementAt(i);
            if ( StringUtil.containsText(StringUtil.stripDiacritics(nd.name.toLowerCase()),nameStripped) ||
                    StringUtil.containsText(StringUtil.stripDiacritics(nd.extra.toLowerCase()),nameStripped) )
            {
                System.gc();
                return i;
            }
        }
        for (int j=0; j<pos; j++)
        {
            nd = (NameDay)entries.elementAt(j);
            if ( StringUtil.containsText(StringUtil.stripDiacritics(nd.name.toLowerCase()),nameStripped) ||
                    StringUtil.containsText(StringUtil.stripDiacritics(nd.extra.toLowerCase()),nameStripped) )
            {
                System.gc();
                return j;
            }
        }
        System.gc();
        return -1;
    }

// find index of date
    public final int indexOfDate(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dateDay = calendar.get(Calendar.DAY_OF_MONTH);
        int dateMonth = calendar.get(Calendar.MONTH) + 1;

        NameDay nd = null;

        for (int i=0; i<entries.size();i++)
        {
            nd = (NameDay)entries.elementAt(i);
            // Relies on date order: returns the first entry on the given day or later. For 15
            // March, with entries on 10 and 20 March, it returns the 20 March entry. A date after
            // every entry yields 0.
            if ( nd.month == dateMonth && (nd.day == dateDay || nd.day > dateDay) )
            {
                System.gc();
                return i;
            }
            else if ( nd.month > dateMonth )
            {
                System.gc();
                return i;
            }
        }
        System.gc();
        return 0;
    }
}
