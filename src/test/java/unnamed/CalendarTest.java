/*
 * Tests the name-day calendar screens reached from the main menu: today's names alert, a month's
 * list of names, and name search. Selecting a name saves it as a feast and leaves the feast list
 * current. The expected names for a day come from StringUtil.formatDate called with the day and
 * the 1-based month.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The name-day calendar. */
public class CalendarTest {
    /**
     * Fresh stores, then the calendar entry of the main menu.
     */
    static Phone atCalendar() {
        Phone phone = FeastTest.atMenu();
        phone.select("Kalendář");
        return phone;
    }

    /**
     * Calendar months are 0-based, hence the +1; for example, 24 April becomes formatDate(24, 4).
     */
    static String name(Calendar c) {
        return StringUtil.formatDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1);
    }

    @Test
    public void todaysNameDaysShowTodayAndTomorrow() {
        Phone phone = atCalendar();
        phone.select("Dnešní jmeniny");
        Calendar today = Phone.day(0);
        // The alert carries the day number and month name, then the names for today and for
        // tomorrow. Once it is dismissed, the calendar menu is current again.
        assertEquals("Dnešní jmeniny\nDnes je " + today.get(Calendar.DAY_OF_MONTH) + ". " + StartTest.MONTHS[today.get(Calendar.MONTH)]
            + "\nJmeniny slaví " + name(today) + ".\nZítra má svátek " + name(Phone.day(1)) + ".", phone.alert());
        assertEquals("Kalendář", phone.title());
    }

    @Test
    public void monthListsItsNamesAndSavesTheSelectedOnes() {
        Phone phone = atCalendar();
        phone.select("Výběr měsíce");
        phone.select("únor");
        String[] names = phone.entries();
        assertEquals("Jmeniny", phone.title());
        // February lists 29 entries, 29.2. included, whatever the year.
        assertEquals(29, names.length);
        assertEquals("1.2. Hynek", names[0]);
        assertEquals("29.2. Horymír", names[28]);
        phone.select("14.2. Valentýn");
        assertEquals("\nUloženo do seznamu svátků", phone.alert());
        phone.command("Zpět");
        phone.select("Kalendář");
        phone.select("Výběr měsíce");
        phone.select("únor");
        phone.select("2.2. Nela");
        phone.alert();
        // Both saved days appear in date order, with the 2.2. row holding that day's full text.
        // The list opens on the feast saved last, which here is row 0.
        assertArrayEquals(new String[] {"2.2. J Nela, Hromnice", "14.2. J Valentýn"}, phone.entries());
        assertEquals(0, phone.selected());
    }

    @Test
    public void nameSearchIgnoresCaseAndAccentsAndSavesTheSelectedDay() {
        Phone phone = atCalendar();
        String[] tries = {"xyzq", "ji"};
        String[] alerts = {"\nNenalezeno", "\nZadejte nejméně tři znaky"};
        // A search with no match and one shorter than three letters each return to the calendar
        // menu with row 2 still selected.
        for (int i = 0; i < tries.length; i++) {
            phone.select("Vyhledávání");
            phone.type("Hledané jméno", tries[i]);
            phone.command("Vyhledat");
            assertEquals(alerts[i], phone.alert());
            assertEquals("Kalendář", phone.title());
            assertEquals(2, phone.selected());
        }
        phone.select("Vyhledávání");
        phone.type("Hledané jméno", "JIRI");
        phone.command("Vyhledat");
        // Upper case without accents matches both names.
        assertArrayEquals(new String[] {"15.2. Jiřina", "24.4. Jiří"}, phone.entries());
        // The text is matched exactly, so the 15.2. name, which differs in its fourth letter, is
        // skipped and the 24.4. row is picked.
        phone.select("Jiří");
        assertEquals("\nUloženo do seznamu svátků", phone.alert());
        assertArrayEquals(new String[] {"24.4. J Jiří"}, phone.entries());
    }
}
