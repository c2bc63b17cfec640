/*
 * Drives the settings screens through the Phone helper and checks what they change: reminder modes
 * and the ticker and home text they produce, the backup login, deleting all feasts, sound and the
 * info texts. Each test starts at the menu from FeastTest.atMenu, adds feasts with phone.add and
 * reads screens, alerts and tickers back. settings and mode are shared steps that StartTest also
 * uses. mode leaves the screen on the settings list, so Nastavení is selected again before each
 * further call.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.AlertType;

import org.junit.Test;

/** Backup info, settings, help, support and about. */
public class SettingsTest {
    /**
     * One Zpět must lead back to the menu, so this is called from a screen one step below it, such
     * as the list left after adding a feast.
     */
    static void settings(Phone phone, String entry) {
        phone.command("Zpět");
        phone.select("Nastavení");
        phone.select(entry);
    }

    /**
     * The alert is '\nUloženo' when the chosen mode differs from the stored one and '\nNezměněno'
     * when it is the same. The closing Zpět returns to the settings list.
     */
    static String mode(Phone phone, int mode) {
        phone.select("Upozornění na svátky");
        phone.choose("Nastavení upozornění", mode);
        phone.command("Uložit");
        String alert = phone.alert();
        phone.command("Zpět");
        return alert;
    }

    @Test
    public void reminderModeDrivesTheTicker() {
        Phone phone = FeastTest.atMenu();
        Calendar soon = Phone.day(3);
        phone.add(Phone.day(0), 1, "Jiří", "");
        phone.add(soon, 0, "Věra", "");
        phone.command("Zpět");
        // With both kinds set, the ticker joins today's feast and the upcoming one with ' *** '
        // and ends in two spaces. The upcoming date reads as day, dot and month name.
        String both = "Dnešní svátek: Jmeniny Jiří *** Nadcházející svátek: " + soon.get(Calendar.DAY_OF_MONTH) + ". "
            + StartTest.MONTHS[soon.get(Calendar.MONTH)] + " Narozeniny Věra  ";
        assertEquals(both, phone.ticker());
        phone.select("Nastavení");
        // Mode 2 is the starting mode, so saving it again changes nothing.
        assertEquals("\nNezměněno", mode(phone, 2));
        // Expected ticker for each mode index: 0 shows none, 1 only today's feast, and 2 and 3
        // both.
        String[] tickers = {null, "Dnešní svátek: Jmeniny Jiří  ", both, both};
        for (int i = 0; i < 4; i++) {
            phone.select("Nastavení");
            // (i + 3) % 4 visits modes 3, 0, 1, 2, so every save is a change and the loop ends on
            // the starting mode.
            assertEquals("\nUloženo", mode(phone, (i + 3) % 4));
            assertEquals(tickers[(i + 3) % 4], phone.ticker());
        }
    }

    @Test
    public void summaryNamesTodaysAgesAndTheNearestFeastWhenPermanent() throws Exception {
        Phone phone = FeastTest.atMenu();
        Calendar later = Phone.day(30);
        phone.add(later, 0, "Věra", "1980");
        phone.command("Zpět");
        // Thirty days ahead is outside the seven-day window, so no ticker shows and the home form
        // after resume has no summary.
        assertNull(phone.ticker());
        phone.pauseAndResume();
        assertEquals(StartTest.home(), phone.screen());
        phone.command("Menu");
        phone.select("Nastavení");
        // Mode 3 names the nearest feast even a month away.
        mode(phone, 3);
        // The year 1980 in the note becomes an age: the current year minus 1980, plus one when
        // today is in December and the feast falls in January of the next year.
        int age = Phone.day(0).get(Calendar.YEAR) - 1980
            + (Phone.day(0).get(Calendar.MONTH) == 11 && later.get(Calendar.MONTH) == 0 ? 1 : 0);
        assertEquals("Nejbližší svátek: " + later.get(Calendar.DAY_OF_MONTH) + ". " + StartTest.MONTHS[later.get(Calendar.MONTH)]
            + " " + age + ". narozeniny Věra  ", phone.ticker());
        phone.add(Phone.day(0), 1, "Jiří", "");
        phone.add(Phone.day(0), 2, "Svatba", "");
        phone.pauseAndResume();
        // Two feasts today give the plural heading, joined by ' *** '.
        assertEquals(StartTest.home() + "\n\nDnešní svátky: Jmeniny Jiří *** Svatba  ", phone.screen());
    }

    @Test
    public void loginIsKeptForBackup() {
        Phone phone = FeastTest.atMenu();
        phone.select("Nastavení");
        phone.select("Login pro zálohu");
        phone.type("ID", "jan");
        phone.type("Heslo", "tajne");
        phone.command("Uložit");
        assertEquals("\nUloženo", phone.alert());
        // After saving, the settings list keeps the login entry selected.
        assertEquals("Login pro zálohu", phone.entries()[phone.selected()]);
        phone.select("Login pro zálohu");
        assertTrue(phone.screen(), phone.screen().startsWith("Login pro zálohu\nID: jan\nHeslo: tajne\n"));
        phone.command("Zpět");
        phone.command("Zpět");
        phone.select("Záloha dat");
        // The first select opens the backup menu and the second its entry of the same name, which
        // asks before the server's data is replaced.
        phone.select("Záloha dat");
        assertEquals("Potvrzení\nData na serveru budou nahrazena aktuálním seznamem svátků. Pokračovat?", phone.screen());
    }

    @Test
    public void deleteAllEmptiesTheListAfterAsking() {
        Phone phone = FeastTest.atMenu();
        phone.add(Phone.day(0), 1, "Jiří", "");
        phone.add(Phone.day(1), 1, "Petr", "");
        settings(phone, "Odstranění dat");
        assertEquals("Potvrzení\nVšechny svátky v seznamu budou odstraněny. Pokračovat?", phone.screen());
        // Ne returns to the settings list and keeps the feasts.
        phone.command("Ne");
        assertEquals("Nastavení", phone.title());
        phone.select("Odstranění dat");
        phone.command("Ano");
        assertEquals("\nSeznam svátků prázdný", phone.alert());
        phone.command("Zpět");
        // With no feasts the menu drops the feast list entry, and the ticker is gone.
        assertArrayEquals(Arrays.copyOfRange(StartTest.MENU, 1, 8), phone.entries());
        assertNull(phone.ticker());
    }

    @Test
    public void soundOffLeavesAlertsWithoutType() {
        Phone phone = FeastTest.atMenu();
        phone.add(Phone.day(5), 1, "Jiří", "");
        // With sound on, the alert after adding a feast carries a type, through which MIDP can
        // play a sound.
        assertSame(AlertType.CONFIRMATION, phone.shown.getType());
        settings(phone, "Zvuk");
        // Choice 0 turns sound off, and the save alert that follows already has no type.
        phone.choose("Nastavení zvuku", 0);
        phone.command("Uložit");
        assertEquals("\nUloženo", phone.alert());
        assertNull(phone.shown.getType());
        phone.select("Zvuk");
        phone.command("Uložit");
        assertEquals("\nNezměněno", phone.alert());
        phone.command("Zpět");
        phone.add(Phone.day(6), 1, "Petr", "");
        // Later alerts stay untyped too, so the setting holds outside the settings screens.
        assertNull(phone.shown.getType());
    }

    @Test
    public void infoHelpSupportAndAboutShowTheirTexts() {
        Phone phone = FeastTest.atMenu();
        phone.select("Záloha dat");
        phone.select("Informace");
        assertEquals("Informace\nPro správnou funkčnost zálohy seznamu svátků je nutná registrace na http://namedays.example",
            phone.alert());
        phone.command("Zpět");
        phone.select("Nápověda");
        String help = phone.alert();
        assertTrue(help, help.startsWith("Nápověda\nProgram " + StartTest.TITLE + " 1.6 umožňuje přehledné zaznamenávání"));
        assertTrue(help, help.endsWith("Více informací na http://namedays.example"));
        phone.select("Podpora");
        assertTrue(phone.alert().startsWith("Podpora\nVážení uživatelé, pokud jste s programem " + StartTest.TITLE + " spokojeni"));
        phone.select("O programu");
        assertEquals("O programu\n" + StartTest.TITLE + " 1.6\nKalendář: český\nJan Novák\ninfo@namedays.example\nhttp://namedays.example\n"
            + "© 2004 - 2006", phone.alert());
        assertEquals(StartTest.TITLE, phone.title());
    }
}
