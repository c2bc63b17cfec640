/*
 * Represents one dated entry: a month and day, a name, a one-digit type and a free note, converted
 * to and from the text record MM[DD[name[type[note. The String constructor parses that layout and
 * serialize writes it. NameDayList copies and orders entries through serialize, and DataStore
 * stores them in this form. Date checks compare only month and day against the device clock, never
 * the year.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>Title: Name Day</p>
 * <p>Description: This class is representing one name day</p>
 */


public final class NameDay
{
    /**
     * Month and day are 1-based as in the record text. type must stay between 0 and 9, because
     * parse reads it back from a single character.
     */
    public int day = 0;
    public int month = 0;
    public String name = null;
    public int type = 0;
    public String extra = null;

    public static final String[] typeNames =
    {
        " " + Resources.getText(0) + " ",
        " " + Resources.getText(1) + " ",
        " "
    };

    public static final String[] monthNames =
    {
        Resources.getText(2),
        Resources.getText(3),
        Resources.getText(4),
        Resources.getText(5),
        Resources.getText(6),
        Resources.getText(7),
        Resources.getText(8),
        Resources.getText(9),
        Resources.getText(10),
        Resources.getText(11),
        Resources.getText(12),
        Resources.getText(13)
    };


//--------------------------------------------------------------------
// Constructors
//--------------------------------------------------------------------

    public NameDay()
    {
    }

    public NameDay(String nameDate)
    {
        if ( nameDate != null )
            parse(nameDate);
    }

//--------------------------------------------------------------------
// Parse string into name, date ...
//--------------------------------------------------------------------
// format: MM[DD[name[0/1[note
// "12[25[xxx[1[yyy"

    private void parse(String nameDate)
    {
        // Reads fixed positions: month at 0–1, day at 3–4 and the name from 6, so both numbers
        // must be two digits. For "12[25[xxx[1[yyy" the bracket after the name is at 9, which
        // gives name "xxx", the type from index 10 and note "yyy" from index 12.
        month = parseInt(nameDate.substring(0,2));
        day = parseInt(nameDate.substring(3,5));

        int pos=0;
        // An empty name puts the next bracket right at 6. The test then fails, but pos already
        // holds 6 from the assignment, so the type and note are still read from 7 and 9.
        if ( ( pos = nameDate.indexOf("[",6) ) > 6 )
        {
            name = nameDate.substring(6,pos);
        }
        else
        {
            name = "";
        }

        type = parseInt(nameDate.substring(pos+1,pos+2));
        extra = nameDate.substring(pos+3);
    }


//--------------------------------------------------------------------
// Parse integer
//--------------------------------------------------------------------

    private static int parseInt(String value)
    {
        // Throws NumberFormatException when the text is not a decimal integer.
        return Integer.valueOf(value).intValue();
    }

//--------------------------------------------------------------------
// Serialize nameDay
//--------------------------------------------------------------------

    public final String serialize()
    {
        return new String( new StringBuffer().append( ( month>=10?new StringBuffer():new StringBuffer("0") ).append( month ).toString() ).append("[").
                           append( ( day>=10?new StringBuffer():new StringBuffer("0") ).append( day ).toString() ).append("[").
                           append( name ).append("[").append( type ).append("[").append( extra ).toString());
    }

//--------------------------------------------------------------------
// isBefore
//--------------------------------------------------------------------

    public final boolean isBefore(NameDay nameDay)
    {
        // Month and day are zero-padded to two digits at fixed positions, so comparing the
        // serialized strings orders entries by month, then day, then name, type and note. For
        // example, "02[14[..." sorts before "11[02[...".
        if ( serialize().compareTo( nameDay.serialize() ) < 0 )
            return true;

        return false;
    }

//--------------------------------------------------------------------
// isSameDay
//--------------------------------------------------------------------

    public final boolean isSameDay(NameDay nameDay)
    {
        if (day==nameDay.day && month==nameDay.month)
            return true;

        return false;
    }

//--------------------------------------------------------------------
// isToday
//--------------------------------------------------------------------

    public final boolean isToday()
    {
        Calendar calendar = Calendar.getInstance();
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month field.
        int todayMonth = calendar.get(Calendar.MONTH) + 1;

        if ( day==todayDay && month==todayMonth )
            return true;

        return false;
    }

    // true if today is one of the 7 days preceding this name day
    public final boolean isUpcoming()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE,day);
        calendar.set(Calendar.MONTH,month-1);
        // noon keeps each step of 24 hours on the day before, across a daylight-saving change
        calendar.set(Calendar.HOUR_OF_DAY,12);
        Date date = calendar.getTime();
        NameDay helper = new NameDay();

        for ( int i=0; i<7; i++)
        {
            // Each pass steps back one day (86,400,000 ms) before testing, so the name day itself
            // is never checked. Only day and month are compared, so a January entry still matches
            // the last days of December.
            date.setTime( date.getTime() - 60*60*24*1000 );
            calendar.setTime(date);
            helper.day = calendar.get(Calendar.DATE);
            helper.month = calendar.get(Calendar.MONTH) + 1;

            if ( helper.isToday() )
                return true;
        }

        return false;
    }
}
