/*
 * Runs the MIDlet under MicroEmulator's Headless host for the tests. A static block points
 * user.home at a per-run temporary directory, where the file record stores end up, and fresh or
 * start then launches the MIDlet. Each action calls the current screen's command listener on the
 * test thread and then waits in settle until the app's controller has no pending or running work.
 * The reading methods turn the current Displayable into text, list entries or a selected index,
 * and each casts to the screen type it expects.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: starts the real MIDlet in MicroEmulator's Headless host, with file record stores
 * under a temporary home, and drives it as the phone does: the current screen's own commands go
 * to its own listener, list selections go through List.SELECT_COMMAND.
 */
final class Phone {
    /**
     * nanoTime makes the directory name differ between runs, so runs do not share stores.
     */
    static final File HOME = new File(System.getProperty("java.io.tmpdir"), "festivals-test-" + System.nanoTime());

    static {
        // Set in the static initializer, before start launches Headless, so the emulator's
        // .microemulator directory, which wipe clears, lands under HOME.
        System.setProperty("user.home", HOME.getPath());
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Milliseconds allowed for the app to go idle or show an alert before the test fails.
     */
    private static final long WAIT = 15000;

    MIDlet midlet;
    Display display;
    /** The alert that alert() last saw. */
    Alert shown;

    /** Starts the MIDlet on empty record stores. */
    static Phone fresh() {
        // Deletes only the files inside suite-* directories and leaves the directories in place.
        wipe(new File(HOME, ".microemulator"));
        return start();
    }

    /** Starts the MIDlet again on the record stores left by the last run. */
    static Phone start() {
        // Each call starts a MIDlet in this JVM, and the Phone keeps whichever MIDlet MIDletBridge
        // reports as current afterwards.
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "cz.taldevio.mojesvatky.FestMIDlet"});
        Phone phone = new Phone();
        phone.midlet = MIDletBridge.getCurrentMIDlet();
        phone.display = Display.getDisplay(phone.midlet);
        // Waits for the first screen before any test acts.
        phone.settle();
        return phone;
    }

    private static void wipe(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory() && files[i].getName().startsWith("suite-")) {
                    File[] stores = files[i].listFiles();
                    for (int j = 0; j < stores.length; j++) {
                        stores[j].delete();
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- waiting

    /** Waits until the controller thread sits idle and the display has shown what it was given. */
    void settle() {
        // Polls every 10 ms until idle() holds and a screen is set, failing with the current
        // screen's text after WAIT.
        long end = System.currentTimeMillis() + WAIT;
        while (!idle() || display.getCurrent() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("controller busy, screen: " + screen());
            }
            pause(10);
        }
        // Then queues an empty runnable on the display and waits for it, so display work the app
        // queued earlier has run before the test reads the screen.
        final boolean[] done = new boolean[1];
        display.callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        // a destroyed MIDlet's display runs nothing more, so the wait is bounded
        synchronized (done) {
            try {
                // If the runnable already ran, the wait is 1 ms; otherwise it lasts up to 2 s or
                // until notifyAll.
                done.wait(done[0] ? 1 : 2000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Busy while the controller's hasPendingCommand flag, read by reflection from the MIDlet's
     * controller field, is set. Otherwise every thread's stack is scanned: a NameDayController.run
     * frame whose called frame above it is not wait means the controller is still working.
     */
    private boolean idle() {
        try {
            Object controller = field(midlet, "controller");
            if (((Boolean) field(controller, "hasPendingCommand")).booleanValue()) {
                return false;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = e.getValue();
            for (int i = 1; i < stack.length; i++) {
                // The loop starts at 1 so that stack[i - 1] exists; a run frame at the very top of
                // a stack is not checked.
                if (stack[i].getClassName().equals(NameDayController.class.getName()) && stack[i].getMethodName().equals("run")) {
                    if (!stack[i - 1].getMethodName().equals("wait")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Finds only fields declared on the object's own class, not inherited ones, and sets them
     * accessible before reading.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Invokes a no-argument method declared on Displayable itself, whatever the subclass; the
     * lookup goes to Displayable because getCommands and getCommandListener are not part of the
     * public MIDP API.
     */
    private static Object call(Object o, String name) {
        try {
            Method m = Displayable.class.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- acting

    Displayable current() {
        return display.getCurrent();
    }

    /** Fires the current screen's command with this label. */
    void command(String label) {
        Displayable d = current();
        // Labels must match exactly, and the first match is fired.
        Vector commands = (Vector) call(d, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                fire(c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen());
    }

    /** Selects the list entry at index, as the select key does. */
    void select(int index) {
        List list = (List) current();
        // Marks the row before firing SELECT_COMMAND, so a listener that reads getSelectedIndex
        // sees this row.
        list.setSelectedIndex(index, true);
        fire(List.SELECT_COMMAND, list);
    }

    /** Selects the first list entry that contains the text. */
    void select(String text) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            // A substring match on the full row text, so "Jiří" also matches "24.4. J Jiří"; the
            // first matching row wins.
            if (list.getString(i).indexOf(text) >= 0) {
                select(i);
                return;
            }
        }
        throw new AssertionError("no entry " + text + " in " + screen());
    }

    private void fire(Command c, Displayable d) {
        // Calls the listener directly, then waits in settle for whatever the app handed to its
        // controller.
        CommandListener listener = (CommandListener) call(d, "getCommandListener");
        listener.commandAction(c, d);
        settle();
    }

    private Item item(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            // A prefix match on the label, so "Typ" finds a label such as "Typ:"; items without a
            // label are skipped.
            if (form.get(i).getLabel() != null && form.get(i).getLabel().startsWith(label)) {
                return form.get(i);
            }
        }
        throw new AssertionError("no field " + label + " in " + screen());
    }

    void type(String label, String text) {
        ((TextField) item(label)).setString(text);
    }

    void choose(String label, int index) {
        ((ChoiceGroup) item(label)).setSelectedIndex(index, true);
    }

    /** Sets the form's date field (MicroEmulator keeps no label on a DateField). */
    void date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field first, so only the given date and 12:00 remain.
        c.clear();
        c.set(year, month - 1, day, 12, 0);
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            // Every DateField on the form receives the same date.
            if (form.get(i) instanceof DateField) {
                ((DateField) form.get(i)).setDate(c.getTime());
            }
        }
    }

    /** Waits for the alert the last action showed, returns its title and text, and lets it go. */
    String alert() {
        long end = System.currentTimeMillis() + WAIT;
        // Polls every 5 ms, because the alert can appear after the action's settle has returned.
        while (!(current() instanceof Alert)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no alert, screen: " + screen());
            }
            pause(5);
        }
        Alert alert = (Alert) current();
        shown = alert;
        String text = alert.getTitle() + "\n" + alert.getString();
        // A FOREVER alert waits to be dismissed, so DISMISS_COMMAND is fired. A timed alert is
        // left to expire on its own while the loop waits for the display to move on.
        if (alert.getTimeout() == Alert.FOREVER) {
            fire(Alert.DISMISS_COMMAND, alert);
        } else {
            while (current() == alert) {
                pause(20);
            }
            settle();
        }
        return text;
    }

    /** The host pauses the MIDlet, then starts it again. */
    void pauseAndResume() throws Exception {
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        settle();
    }

    // ---------------------------------------------------------------- reading

    String title() {
        return current().getTitle();
    }

    String ticker() {
        return current().getTicker() == null ? null : current().getTicker().getString();
    }

    /** The current screen as text: title, then one line per item or entry. */
    String screen() {
        Displayable d = current();
        // Nothing is shown yet, for example during start.
        if (d == null) {
            return "(none)";
        }
        StringBuffer text = new StringBuffer(String.valueOf(d.getTitle()));
        if (d instanceof Form) {
            Form form = (Form) d;
            for (int i = 0; i < form.size(); i++) {
                Item item = form.get(i);
                // Each item adds its label and then its value, so a TextField labelled "Jméno:"
                // reads "Jméno:Jiří"; a DateField adds only its (empty) label.
                text.append('\n').append(item.getLabel() == null ? "" : item.getLabel());
                if (item instanceof StringItem && ((StringItem) item).getText() != null) {
                    text.append(((StringItem) item).getText());
                } else if (item instanceof TextField) {
                    text.append(((TextField) item).getString());
                } else if (item instanceof ChoiceGroup) {
                    ChoiceGroup choice = (ChoiceGroup) item;
                    text.append(choice.getString(choice.getSelectedIndex()));
                }
            }
        } else if (d instanceof List) {
            List list = (List) d;
            for (int i = 0; i < list.size(); i++) {
                text.append('\n').append(list.getString(i));
            }
        } else if (d instanceof Alert) {
            // An alert adds its text under the title, matching the form alert() returns.
            text.append('\n').append(((Alert) d).getString());
        }
        return text.toString();
    }

    /** Entries of the current list. */
    String[] entries() {
        List list = (List) current();
        String[] entries = new String[list.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = list.getString(i);
        }
        return entries;
    }

    int selected() {
        return ((List) current()).getSelectedIndex();
    }

    /** Fills the new-feast form (from "Nový svátek" on this screen) and saves it; returns the alert. */
    String add(Calendar date, int type, String name, String note) {
        // On the list whose title equals resource text 27, the new-feast action is a row; on every
        // other screen it is a command.
        if (current() instanceof List && title().equals(Resources.getText(27))) {
            select("Nový svátek");
        } else {
            command("Nový svátek");
        }
        // Calendar months are 0-based, while date() takes a 1-based month.
        date(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        choose("Typ", type);
        type("Jméno", name);
        type("Poznámka", note);
        command("Uložit");
        // The returned alert is already dismissed when this method ends.
        return alert();
    }

    /** Today plus days. */
    static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        // Adds days × 86400000 ms to now, so -1 gives this time yesterday.
        c.setTime(new Date(System.currentTimeMillis() + days * 86400000L));
        return c;
    }

    /** The date as "D.M." the way the feast list writes it. */
    static String dayMonth(Calendar c) {
        // For example, 5 March gives "5.3.".
        return c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + ".";
    }
}
