/*
 * Checks the program's life cycle in the emulator: the first-run welcome and home forms, saving
 * feasts, reminder mode, sound and login on exit and reading them back on the next start, an error
 * form when the feast store cannot be written, and pause and resume. Phone.fresh starts with no
 * stored data, while Phone.start starts again over what the last run saved. MONTHS, MENU, TITLE
 * and home give the expected texts and are shared with the other test classes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Start, exit and restart, pause and resume. */
public class StartTest {
    /**
     * Month names indexed by Calendar.MONTH, 0 for January.
     */
    static final String[] MONTHS = {"leden", "únor", "březen", "duben", "květen", "červen", "červenec",
        "srpen", "září", "říjen", "listopad", "prosinec"};

    /**
     * Menu entries in order. The first, the feast list, appears only while the list has entries,
     * so tests without feasts compare against entries 1 to 7.
     */
    static final String[] MENU = {"Seznam svátků", "Nový svátek", "Kalendář", "Záloha dat", "Nastavení",
        "Nápověda", "Podpora", "O programu"};
    /** The program's title, as its texts give it. */
    static final String TITLE = Resources.getText(27);

    /** The home form's lines before the reminder summary. */
    static String home() {
        // Both days come from Phone.day, and their names from formatDate with the month plus one,
        // so the text matches on any run date.
        Calendar today = Phone.day(0);
        Calendar tomorrow = Phone.day(1);
        return TITLE + "\nDnes je " + today.get(Calendar.DAY_OF_MONTH) + ". " + MONTHS[today.get(Calendar.MONTH)]
            + "\nJmeniny slaví " + StringUtil.formatDate(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1)
            + ".\nZítra má svátek \n"
            + StringUtil.formatDate(tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH) + 1) + ".";
    }

    @Test
    public void firstRunShowsWelcomeThenHomeThenMenuWithoutList() {
        Phone phone = Phone.fresh();
        assertEquals(TITLE + "\nVítejte v programu " + TITLE + ". "
            + "Tip: pro automatický výpočet stáří oslavence vložte do poznámky svátku rok narození.", phone.screen());
        // The first Menu leaves the welcome for home, and the second opens the menu.
        phone.command("Menu");
        assertEquals(home(), phone.screen());
        phone.command("Menu");
        assertEquals(TITLE, phone.title());
        assertArrayEquals(java.util.Arrays.copyOfRange(MENU, 1, 8), phone.entries());
    }

    @Test
    public void exitSavesFeastsModeSoundAndLoginForTheNextStart() throws Exception {
        Phone phone = Phone.fresh();
        // a user-ID store that does not hold exactly two records is rebuilt on exit
        RecordStore userIds = RecordStore.openRecordStore("userIDFile", true);
        userIds.addRecord(new byte[] {'x'}, 0, 1);
        userIds.closeRecordStore();
        phone.command("Menu");
        phone.command("Menu");
        phone.add(Phone.day(0), 1, "Jiří", "");
        phone.add(Phone.day(3), 1, "Petr", "");
        phone.command("Zpět");
        BackupTest.login(phone, "jan", "tajne");
        phone.select("Nastavení");
        SettingsTest.mode(phone, 1);
        phone.select("Nastavení");
        phone.select("Zvuk");
        phone.choose("Nastavení zvuku", 0);
        phone.command("Uložit");
        phone.alert();
        phone.command("Zpět");
        // Konec exits and writes feasts, mode, sound and login to the record stores.
        phone.command("Konec");

        // Phone.start runs over the stores left by the exit above, not over empty ones.
        phone = Phone.start();
        // Mode 1 was saved, so home shows only today's feast and not Petr's three days on.
        assertEquals(home() + "\n\nDnešní svátek: Jmeniny Jiří  ", phone.screen());
        phone.command("Menu");
        // With feasts stored, the menu now begins with the list entry.
        assertArrayEquals(MENU, phone.entries());
        phone.select("Seznam svátků");
        assertEquals(2, phone.entries().length);
        SettingsTest.settings(phone, "Upozornění na svátky");
        assertEquals("Upozornění\nNastavení upozornění na blížící se svátek:V den svátku", phone.screen());
        phone.command("Zpět");
        phone.select("Zvuk");
        assertEquals("Zvuk\nNastavení zvuku:Vypnuto", phone.screen());
        phone.command("Zpět");
        phone.select("Login pro zálohu");
        assertTrue(phone.screen(), phone.screen().startsWith("Login pro zálohu\nID: jan\nHeslo: tajne\n"));
    }

    @Test
    public void failedSaveShowsErrorFormWithExit() {
        Phone phone = Phone.fresh();
        phone.command("Menu");
        phone.command("Menu");
        phone.add(Phone.day(0), 1, "Jiří", "");
        phone.command("Zpět");
        // a folder in place of the feast store's file makes writing it fail
        File[] suites = new File(Phone.HOME, ".microemulator").listFiles();
        // Each folder under the emulator's directory is searched. listFiles gives null for
        // anything that is not a folder, hence the check.
        for (int i = 0; i < suites.length; i++) {
            File[] stores = suites[i].listFiles();
            for (int j = 0; stores != null && j < stores.length; j++) {
                if (stores[j].getName().startsWith("festDataFile")) {
                    assertTrue(stores[j].delete() && stores[j].mkdir());
                }
            }
        }
        phone.command("Konec");
        // Exit then stops on an error form that names the RecordStoreException, instead of
        // closing.
        assertEquals("Chyba", phone.title());
        assertTrue(phone.screen(), phone.screen().contains("RecordStoreException"));
        phone.command("Konec");
        // The error form's own Konec ends the program, so the emulator's current MIDlet is no
        // longer this one.
        assertNotSame(phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void pauseReleasesFormsAndStartShowsHomeWithTheSameData() throws Exception {
        Phone phone = Phone.fresh();
        phone.command("Menu");
        phone.command("Menu");
        phone.add(Phone.day(0), 1, "Jiří", "");
        // The list screen's text is kept to compare after resume.
        String list = phone.screen();
        // Resume shows the home form, not the screen left at pause, with the summary of today's
        // feast added.
        phone.pauseAndResume();
        assertEquals(home() + "\n\nDnešní svátek: Jmeniny Jiří  ", phone.screen());
        phone.command("Menu");
        phone.select("Seznam svátků");
        assertEquals(list, phone.screen());
    }
}
