package app.almanac;

import java.util.Calendar;
import java.util.Date;

import unnamed.Resources;

/** Represents a single almanac event */
public class DateEntry {

	/** separators used when writing a date as text */
	public static final String []SEPARATORS = new String[]{
		" " + Resources.getText(0) + " ",
		" " + Resources.getText(1) + " ",
		" " };
	public static final String []MONTH_NAMES = new String[]{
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
	
	/** the key for finding this in the store */
	public String key;
	/** the date for which this entry is defined */
	public int day, month;
	/** the type of entry */
	public int kind;
	/** the date label */
	public String label;
	/** date details */
	public String note;
	
	/** default constructor */
    public DateEntry () {};

    /**
     * Constructor.
     * Parses the entry.
     */
    public DateEntry (String entry) {
    	// sanity
    	if(entry==null) {
    		return;
    	}
    	// go
		parse(entry);
    }

    /**
     * Splits the entry into its elements.
     * @param entry the encoded entry
     */
    private void parse (String entry) {
    	// get month and days
    	month = parseInt(entry.substring(0,2));
    	// Fixed layout read by position: chars 0-1 month, 3-4 day, label from index 6 up to the
    	// next "[", then one kind digit, one separator, then the note to the end.
    	day = parseInt(entry.substring(3,5));
    	// get label
		int nextKeyDivider = entry.indexOf ("[",6);
		// if there is a label
		if (nextKeyDivider > 6) {
			// A "[" found at index 6 means an empty label; indexOf returning -1 also lands in the
			// else branch.
			label = entry.substring(6,nextKeyDivider);
		}
		// no label
		else {
			label = "";
		}
		// get type
		kind = parseInt(entry.substring(nextKeyDivider+1,nextKeyDivider+2));
		// get note
		note = entry.substring(nextKeyDivider+3);
    }
    
    private int parseInt(String numberString) {
		return Integer.valueOf(numberString).intValue();
    }
    
    /** Builds the entry's key and stores it in the key field.
     * @return String 
     */
    public String toKey () {
    	key = "";
    	// Month and day are zero-padded to two digits so the key keeps the fixed positions parse()
    	// reads; e.g. month 3, day 7 gives "03[07[".
    	key += ((month<10) ? "0"+month : ""+month) + "[";
    	key += ((day<10) ? "0"+day : ""+day) + "[";
    	key += label + "[" + kind + "[" + note;
    	return key;
    }

	/** Returns whether this entry comes before the provided one.
	 * @param other other entry to compare 
	 * @return boolean 
	 */
	public boolean isBefore (DateEntry other) {
		// Plain string order of the keys sorts by month, then day, then label, thanks to the
		// padding. Both entries' key fields are overwritten as a side effect.
		return toKey().compareTo(other.toKey()) < 0;
	}
	
	/** Whether the entries match each other.
	 * This means they are defined for the same date.
	 * @return boolean 
	 */
	public boolean sameDayAs(DateEntry other) {
		if(day==other.day && month==other.month)
			return true;
		else
			return false;
	}

	/** compares today's month and day to this entry's */
	public boolean isToday () {
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, while entries store months 1 to 12.
		int thisMonth = now.get(Calendar.MONTH) + 1;
		now = null;
		if(day==today && month==thisMonth) {
			return true;
		} else {
			return false;
		}
	}
	
	/** whether today is one of the given number of days before this entry's date */
	public boolean isTodayWithin (int days) {
		DateEntry checkEntry;
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_MONTH);
		int thisMonth = now.get(Calendar.MONTH) + 1;
		Calendar entryDate = Calendar.getInstance();
		entryDate.set(Calendar.DAY_OF_MONTH, day);
		// The year stays that of the current moment, so the entry date is taken in the current
		// year; noon keeps each step of 24 hours on the day before, across a daylight-saving change.
		entryDate.set(Calendar.MONTH, month-1);
		entryDate.set(Calendar.HOUR_OF_DAY, 12);
		Date entryTime = entryDate.getTime();
		checkEntry = new DateEntry();
		for(int i = 0; i < days; i++) {
			// Steps back one day per pass, 86,400,000 ms each; with days of zero or less no day is
			// checked, so the result is false.
			entryTime.setTime(entryTime.getTime()-1000*60*60*24);
			entryDate.setTime(entryTime);
			checkEntry.day = entryDate.get(Calendar.DAY_OF_MONTH);
			checkEntry.month = entryDate.get(Calendar.MONTH) + 1;
			if(checkEntry.isToday()) {
				checkEntry = null;
				entryDate = null;
				entryTime = null;
				now = null;
				return true;
			}
		}
		checkEntry = null;
		entryDate = null;
		entryTime = null;
		now = null;
		return false;
	}

}
