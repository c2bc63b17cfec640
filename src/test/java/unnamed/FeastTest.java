/*
 * Tests the feast list and its screens through Phone: adding from the new-feast form, date order,
 * row icons, the detail form's weekday and age, editing, deleting, text search and going to a
 * date. atMenu and threeFeasts build the starting state on fresh record stores. date and key let
 * the tests work out expected order and timing independently of the app, and detail rebuilds a
 * whole expected detail screen from those same rules.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** The feast list, new feast, detail, edit, delete, search and go to date. */
public class FeastTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, because Sunday is 1 there.
     */
    static final String[] WEEKDAYS = {"Ne", "Po", "Út", "St", "Čt", "Pá", "So"};

    /**
     * Phone.fresh starts on empty stores, and from there two Menu commands in a row reach the main
     * menu.
     */
    static Phone atMenu() {
        Phone phone = Phone.fresh();
        phone.command("Menu");
        phone.command("Menu");
        return phone;
    }

    /**
     * Keeps the current year and time of day and changes only the month (1-based here) and the
     * day.
     */
    static Calendar date(int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    /** Three feasts on 5.3., 20.6. and 1.11. of this year, the list opened on the last one. */
    static Phone threeFeasts() {
        Phone phone = atMenu();
        phone.add(date(3, 5), 1, "Jiří", "");
        phone.add(date(6, 20), 0, "Petr", "kolega");
        phone.add(date(11, 1), 2, "Marie", "teta Jiřinka");
        return phone;
    }

    /**
     * A month-and-day number that ignores the year: 5 March gives 305 and 1 November gives 1101,
     * so comparing keys orders dates within one year.
     */
    static int key(Calendar c) {
        return (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void listShowsFeastsInDateOrderOpenedOnTodayWithIcons() {
        Phone phone = atMenu();
        // The dates are relative to now, so the expected order depends on the run date: 60 days on
        // can fall in the next year and sort before today.
        Calendar later = Phone.day(60);
        Calendar today = Phone.day(0);
        Calendar soon = Phone.day(3);
        phone.add(later, 2, "Svatba", "");
        phone.add(today, 1, "Jiří", "");
        phone.add(soon, 0, "Věra", "");
        phone.command("Zpět");
        phone.select("Seznam svátků");

        // Type 1 rows carry J, type 0 rows carry N and type 2 rows carry no letter, as the other
        // tests' entries show.
        String[] lines = {Phone.dayMonth(later) + " Svatba", Phone.dayMonth(today) + " J Jiří", Phone.dayMonth(soon) + " N Věra"};
        final int[] keys = {key(later), key(today), key(soon)};
        Integer[] order = {0, 1, 2};
        // Sorts the indexes by key, and at then maps each feast to its row. Example: with today on
        // 1 March the keys are 430, 301 and 304, so order is {1,2,0}, today's feast sits in row 0
        // and the later one in row 2.
        Arrays.sort(order, (a, b) -> keys[a] - keys[b]);
        String[] expected = new String[3];
        int[] at = new int[3];
        for (int i = 0; i < 3; i++) {
            expected[i] = lines[order[i]];
            at[order[i]] = i;
        }
        assertArrayEquals(expected, phone.entries());
        // The list opens on today's feast.
        assertEquals(at[1], phone.selected());
        List list = (List) phone.current();
        // The rows for today and for three days ahead carry an icon; the row 60 days away has
        // none.
        assertNotNull(list.getImage(at[1]));
        assertNotNull(list.getImage(at[2]));
        assertNull(list.getImage(at[0]));
    }

    @Test
    public void newFeastGoesInDateOrderAndTheListOpensOnIt() {
        Phone phone = atMenu();
        // Each save returns an alert with an empty title and leaves the list open on the new
        // feast. Feasts on the same date keep the order they were added in, so the third feast
        // goes after the first 5.3. one.
        assertEquals("\nUloženo", phone.add(date(6, 20), 1, "Petr", ""));
        assertEquals("\nUloženo", phone.add(date(3, 5), 0, "Věra", ""));
        assertArrayEquals(new String[] {"5.3. N Věra", "20.6. J Petr"}, phone.entries());
        assertEquals(0, phone.selected());
        assertEquals("\nUloženo", phone.add(date(3, 5), 2, "Eva", ""));
        assertArrayEquals(new String[] {"5.3. N Věra", "5.3. Eva", "20.6. J Petr"}, phone.entries());
        assertEquals(1, phone.selected());
    }

    @Test
    public void pastYearGoesInFrontOfTheNoteForBirthdaysAndOthersOnly() {
        Phone phone = atMenu();
        Calendar past = date(6, 20);
        // Thirty years back; all five feasts share 20.6. and so stay in the order they were added.
        past.set(Calendar.YEAR, past.get(Calendar.YEAR) - 30);
        phone.add(past, 0, "Věra", "sestra");
        phone.add(past, 1, "Petr", "kolega");
        phone.add(past, 2, "Svatba", "");
        phone.add(past, 0, "Eva", "1985 teta");
        phone.add(date(6, 20), 0, "Jan", "bratr");
        String[] notes = new String[5];
        for (int i = 0; i < 5; i++) {
            phone.select(i);
            // Opens each row's detail in list order. The -1 limit keeps a trailing empty note, so
            // the last element is always the note line.
            String[] detail = phone.screen().split("\n", -1);
            notes[i] = detail[detail.length - 1];
            phone.command("Zpět");
        }
        String year = String.valueOf(past.get(Calendar.YEAR));
        // The past year is put in front of the note for a birthday and for an other-type feast,
        // where an empty note becomes just the year. It is not added for a name day, for a note
        // that already starts with a year, or for a feast dated this year.
        assertArrayEquals(new String[] {year + " sestra", "kolega", year, "1985 teta", "bratr"}, notes);
    }

    /** The detail form of a feast on this date, as its rules tell when it falls and how old it is. */
    static String detail(Calendar date, int type, String name, String note, int since) {
        Calendar today = Phone.day(0);
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.MONTH, date.get(Calendar.MONTH));
        next.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        // Example: with today at key 610, a feast at 305 is next year's, so next moves on a year
        // and gives the weekday from next year's date. A birthday counted from year Y then shows
        // age (this year − Y) + 1.
        String when = key(date) == key(today) ? "(dnes)" : key(date) > key(today) ? "(letos)" : "(příští rok)";
        if (key(date) < key(today)) {
            next.add(Calendar.YEAR, 1);
        }
        int age = today.get(Calendar.YEAR) - since + (key(date) < key(today) ? 1 : 0);
        // Type 1 shows no age; type 0 and every other type show the computed age, each with its
        // own wording.
        String second = type == 1 ? "Jmeniny " : type == 0 ? age + ". narozeniny " : age + ". výročí ";
        return "Detail svátku\n" + date.get(Calendar.DAY_OF_MONTH) + ". " + StartTest.MONTHS[date.get(Calendar.MONTH)]
            + " (" + WEEKDAYS[next.get(Calendar.DAY_OF_WEEK) - 1] + ")\n" + second + when + "\n" + name + "\n\n" + note;
    }

    @Test
    public void detailShowsWeekdayWhenItFallsAndTheAgeFromTheNote() {
        Phone phone = atMenu();
        Calendar today = Phone.day(0);
        Calendar yesterday = Phone.day(-1);
        Calendar tomorrow = Phone.day(1);
        phone.add(today, 0, "Věra", "1980 sestra");
        // Yesterday's feast falls next year, which exercises the +1 age and the next-year weekday.
        phone.add(yesterday, 2, "Svatba", "2000");
        phone.add(tomorrow, 1, "Jiří", "");
        phone.select("Věra");
        assertEquals(detail(today, 0, "Věra", "1980 sestra", 1980), phone.screen());
        phone.command("Zpět");
        phone.select("Svatba");
        assertEquals(detail(yesterday, 2, "Svatba", "2000", 2000), phone.screen());
        phone.command("Zpět");
        phone.select("Jiří");
        // Since is passed as 0; it is harmless here because type 1 shows no age.
        assertEquals(detail(tomorrow, 1, "Jiří", "", 0), phone.screen());
    }

    @Test
    public void editReplacesTheFeastAndSortsItAgain() {
        Phone phone = threeFeasts();
        phone.select("Jiří");
        phone.command("Upravit");
        // The date field has no label, so it reads as an empty line after the title.
        assertEquals("Úprava svátku\n\nTyp:Jmeniny\nJméno:Jiří\nPoznámka:", phone.screen());
        // The year entered does not show in the detail, which is checked against 24.12. of the
        // current year.
        phone.date(2000, 12, 24);
        phone.type("Jméno", "Jiří Nový");
        phone.command("Uložit");
        assertEquals("\nUloženo", phone.alert());
        assertEquals("Detail svátku", phone.title());
        assertEquals(detail(date(12, 24), 1, "Jiří Nový", "", 0), phone.screen());
        phone.command("Zpět");
        // The detail stays current after saving; going back shows the list sorted again, with the
        // edited feast last and selected.
        assertArrayEquals(new String[] {"20.6. N Petr", "1.11. Marie", "24.12. J Jiří Nový"}, phone.entries());
        assertEquals(2, phone.selected());
    }

    @Test
    public void deleteAsksFirstAndTheLastOneLeadsToTheMenu() {
        Phone phone = atMenu();
        phone.add(date(3, 5), 1, "Jiří", "");
        phone.add(date(6, 20), 1, "Petr", "");
        phone.select("Jiří");
        phone.command("Smazat");
        assertEquals("Potvrzení\nOpravdu smazat svátek?", phone.screen());
        phone.command("Ne");
        // Declining returns to the unchanged detail form.
        assertEquals(detail(date(3, 5), 1, "Jiří", "", 0), phone.screen());
        phone.command("Smazat");
        phone.command("Ano");
        assertEquals("\nSmazáno", phone.alert());
        assertArrayEquals(new String[] {"20.6. J Petr"}, phone.entries());
        phone.select(0);
        phone.command("Smazat");
        phone.command("Ano");
        assertEquals("\nSeznam svátků prázdný", phone.alert());
        // Deleting the last feast ends on the main menu, whose entries are items 1 to 7 of
        // StartTest.MENU.
        assertArrayEquals(Arrays.copyOfRange(StartTest.MENU, 1, 8), phone.entries());
    }

    /**
     * Returns null when the app goes straight back to a list, which means a match was found.
     * Otherwise it returns the alert's text, which dismisses the alert.
     */
    static String search(Phone phone, String text) {
        phone.command("Vyhledávání");
        phone.type("Hledaný text", text);
        phone.command("Vyhledat");
        return phone.current() instanceof List ? null : phone.alert();
    }

    @Test
    public void searchFindsTheNextNameOrNoteIgnoringCaseAndAccents() {
        Phone phone = threeFeasts();
        assertEquals(2, phone.selected());
        // The search starts after the selected row and wraps around. From row 2 it finds the name
        // in row 0; from row 0 it skips row 1 and matches the note in row 2.
        assertNull(search(phone, "JIRI"));
        assertEquals(0, phone.selected());
        assertNull(search(phone, "JIRI"));
        assertEquals(2, phone.selected());
        // A miss keeps the selection where it was.
        assertEquals("\nNenalezeno", search(phone, "xyz"));
        assertEquals(2, phone.selected());
        assertEquals("\nZadejte nejméně tři znaky", search(phone, "ji"));
        assertEquals("Seznam svátků", phone.title());
    }

    @Test
    public void goToDateSelectsTheFirstFeastOnOrAfterIt() {
        Phone phone = threeFeasts();
        int[][] dates = {{6, 1}, {6, 20}, {11, 2}};
        // The year entered is ignored: 1.6. and 20.6. both select row 1, the 20.6. feast, and
        // 2.11., past the last feast, wraps to row 0.
        int[] expected = {1, 1, 0};
        for (int i = 0; i < dates.length; i++) {
            phone.command("Přejít na datum");
            phone.date(2001, dates[i][0], dates[i][1]);
            phone.command("Vyhledat");
            assertEquals(expected[i], phone.selected());
        }
    }
}
