/*
 * Runs the whole user interface of a MIDP application that keeps a list of yearly dated entries,
 * each with day, month, type, name and extra text. It loads those entries and its settings from
 * record stores, builds the LCDUI lists and forms, and writes changes back on exit. The
 * constructor starts a worker thread. Commands that reach queueCommand are held in a one-slot
 * mailbox, and run passes them to handleCommand under the object's lock. Every screen goes out
 * through show, which records an action key in lastAction, and handleCommand reads that key to
 * decide what back, save, confirm, cancel and list selection mean. start must run before any
 * command arrives, because it loads days and builds dayList and menuList, which the handlers use
 * without null checks.
 */
package unnamed;

import cz.taldevio.mojesvatky.FestMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class NameDayController implements Runnable {
  private static final Command saveCommand = new Command(Resources.getText(14), Command.OK, 1);

  private static final Command searchCommand = new Command(Resources.getText(15), Command.OK, 1);

  /**
   * This command and dateCommand carry the same label as searchCommand but are separate objects,
   * so handleCommand can tell them apart by identity on the form where each is added.
   */
  private static final Command nameSearchCommand = new Command(Resources.getText(15), Command.OK, 1);

  private static final Command dateCommand = new Command(Resources.getText(15), Command.OK, 1);

  private static final Command findCommand = new Command(Resources.getText(18), Command.BACK, 4);

  private static final Command gotoCommand = new Command(Resources.getText(19), Command.BACK, 5);

  private static final Command backCommand = new Command(Resources.getText(16), Command.BACK, 2);

  private static final Command addCommand = new Command(Resources.getText(17), Command.BACK, 3);

  private static final Command editCommand = new Command(Resources.getText(20), Command.ITEM, 4);

  private static final Command deleteCommand = new Command(Resources.getText(21), Command.BACK, 5);

  private static final Command exitCommand = new Command(Resources.getText(22), Command.EXIT, 6);

  private static final Command confirmCommand = new Command(Resources.getText(23), Command.OK, 1);

  private static final Command cancelCommand = new Command(Resources.getText(24), Command.BACK, 2);

  private static final Command menuCommand = new Command(Resources.getText(25), Command.OK, 1);

  /**
   * Same label and type as exitCommand, but handleCommand maps it straight to exit without saving;
   * it is added only to the error form that saveAndExit shows after a failed write.
   */
  private static final Command quitCommand = new Command(Resources.getText(22), Command.EXIT, 6);

  /**
   * Action key of the screen last shown by show with a non-null key. handleCommand compares it
   * with configuration strings through equals, so a screen must have been shown before the first
   * command is handled.
   */
  private String lastAction = null;

  private Display display;

  private FestMIDlet midlet;

  /**
   * Keeps the worker loop in run going; only exit clears it.
   */
  private boolean running;

  /**
   * Together with pendingCommand this forms a single-slot mailbox, so a second queueCommand before
   * the worker takes the first one replaces it.
   */
  private boolean hasPendingCommand;

  private Command pendingCommand;

  private String userId;

  private String password;

  /**
   * Index of the selected option in modeChoice (0 to 3); it decides in needsTicker and
   * buildSummary which entries appear in the ticker and the home summary. It is stored as a
   * decimal string in record 1 of the settings store and defaults to 2.
   */
  private int displayMode;

  /**
   * Index in soundChoice. Only the value 1 lets createAlert set alert types and lets showHome and
   * showWarning play sounds; it is stored in record 2 of the settings store.
   */
  private int soundMode;

  /**
   * Set whenever entries are added, edited, deleted, downloaded or cleared; saveAndExit writes
   * days back only when it is set.
   */
  private boolean dirty;

  /**
   * When set, saveAndExit rewrites both settings stores: display and sound modes in one, user id
   * and password in the other.
   */
  private boolean settingsChanged;

  /**
   * Position in days of the entry shown or last chosen. It is also the starting point for name
   * search and is restored in dayList by showDayList.
   */
  private int selectedIndex;

  /**
   * Index returned by days.findToday, recomputed by rebuildLists; upcoming entries are gathered
   * starting here, and display mode 3 falls back to this entry.
   */
  private int todayIndex;

  private Ticker ticker;

  private boolean tickerEnabled;

  private Form homeForm;

  private NameDayList days;

  /**
   * Entries for which isToday holds, in list order; filled by rebuildLists and read by
   * buildSummary and needsTicker.
   */
  private Vector todayEntries;

  /**
   * Entries for which isUpcoming holds, ordered from todayIndex to the end and then wrapping round
   * from the start.
   */
  private Vector upcomingEntries;

  private Form messageForm;

  private Form modeForm = null;

  private ChoiceGroup modeChoice = null;

  private Form soundForm;

  private ChoiceGroup soundChoice;

  private List menuList;

  private List dayList;

  private List settingsList;

  private List monthList;

  private List syncList;

  private List calendarList;

  /**
   * Row of calendarList to reselect when that list is shown again; set when a calendar row is
   * chosen.
   */
  private int calendarIndex;

  private List searchResultList;

  private Form loginForm;

  private TextField userIdField;

  private TextField passwordField;

  /**
   * Entries from a month or name lookup. buildSearchList must fill searchResultList from it before
   * showSearchResults, and selecting a row copies that entry into days.
   */
  private NameDayList searchResultDays;

  private Form editForm;

  private DateField dateField;

  private ChoiceGroup typeChoice;

  private TextField descriptionField;

  private TextField extraField;

  private Form detailForm;

  private Form dateSearchForm;

  private DateField searchDateField;

  private Form nameSearchForm;

  private TextField nameSearchField;

  private Form searchForm;

  private TextField searchField;

  private Form progressForm;

  private StringItem progressText;

  /**
   * Set only by uploadBackup while it sends entries; showProgress appends it to each new progress
   * form as long as it is non-null.
   */
  private Gauge progressGauge;

  /**
   * Sets defaults (display mode 2, sound on, empty credentials) and starts the worker thread at
   * once. run waits for commands, so the thread does nothing until queueCommand is called. Data
   * loading happens later in start, not here.
   */
  public NameDayController(FestMIDlet midlet, Display display) {
    this.loginForm = null;
    this.userIdField = null;
    this.passwordField = null;
    this.syncList = null;
    this.calendarList = null;
    this.calendarIndex = 0;
    this.messageForm = null;
    this.detailForm = null;
    this.dirty = false;
    this.dayList = null;
    this.selectedIndex = 0;
    this.days = null;
    this.searchResultDays = null;
    this.searchResultList = null;
    this.hasPendingCommand = false;
    this.menuList = null;
    this.monthList = null;
    this.todayIndex = 0;
    this.editForm = null;
    this.extraField = null;
    this.dateField = null;
    this.descriptionField = null;
    this.typeChoice = null;
    this.dateSearchForm = null;
    this.searchDateField = null;
    this.nameSearchForm = null;
    this.nameSearchField = null;
    this.searchForm = null;
    this.searchField = null;
    this.settingsChanged = false;
    this.settingsList = null;
    this.upcomingEntries = null;
    this.soundForm = null;
    this.soundChoice = null;
    this.soundMode = 1;
    this.display = display;
    this.midlet = midlet;
    this.running = true;
    this.ticker = null;
    this.todayEntries = null;
    this.userId = "";
    this.password = "";
    this.progressForm = null;
    this.progressText = null;
    this.progressGauge = null;
    this.homeForm = null;
    this.displayMode = 2;
    Thread self = new Thread(this);
    self.start();
  }

  /**
   * Rebuilds everything that depends on days: the day list with today and upcoming icons, the
   * today and upcoming vectors, the ticker and the main menu. Every path that changes days calls
   * it before showing a screen, because the lists hold their own copies of the row texts.
   */
  private void rebuildLists() {
    this.dayList = new List(Resources.getText(26), Choice.IMPLICIT);
    this.todayEntries = new Vector();
    Image icon = null;
    int count = 0;
    // The selection is restored only when there are rows, because setSelectedIndex on an empty
    // List has no valid index to set.
    if (this.days.size() > 0) {
      for (int i = 0; i < this.days.size(); i++) {
        NameDay currentDay = this.days.get(i);
        count++;
        if (currentDay.isToday()) {
          try {
            // The icon image is loaded again for every matching row rather than cached.
            icon = Image.createImage(Resources.getConfig(27));
          } catch (IOException ioeXc) {}
          this.todayEntries.addElement(currentDay);
        } else if (currentDay.isUpcoming()) {
          try {
            icon = Image.createImage(Resources.getConfig(28));
          } catch (IOException ioeXc) {}
        } else {
          icon = null;
        }
        this.dayList.append(new StringBuffer().append(currentDay.day).append(".").append(currentDay.month).append(".").append(NameDay.typeNames[currentDay.type]).append(currentDay.name).toString(), icon);
        // count triggers a collection after every sixth row, which keeps the heap small while many
        // images and strings are created. The same counter carries over into the two upcoming
        // loops below.
        if (count > 5) {
          System.gc();
          count = 0;
        }
      }
      this.dayList.setSelectedIndex(this.selectedIndex, true);
    }
    this.dayList.addCommand(backCommand);
    this.dayList.addCommand(addCommand);
    this.dayList.addCommand(findCommand);
    this.dayList.addCommand(gotoCommand);
    // The upcoming vector is filled in two passes, from todayIndex to the end and then from 0 up
    // to todayIndex, so it lists entries in the order they next occur. Example: with 10 entries
    // and todayIndex 7, positions 7, 8, 9, 0, 1 … 6 are checked in that order.
    this.todayIndex = this.days.findToday();
    this.upcomingEntries = new Vector();
    for (int i = this.todayIndex; i < this.days.size(); i++) {
      if (++count > 5) {
        System.gc();
        count = 0;
      }
      NameDay currentDay = this.days.get(i);
      if (currentDay.isUpcoming()) {
        this.upcomingEntries.addElement(currentDay);
      }
    }
    for (int i = 0; i < this.todayIndex; i++) {
      if (++count > 5) {
        System.gc();
        count = 0;
      }
      NameDay currentDay = this.days.get(i);
      if (currentDay.isUpcoming()) {
        this.upcomingEntries.addElement(currentDay);
      }
    }
    // A new ticker text is built only when there is something to show or mode 3 asks for a
    // fallback entry; otherwise the ticker stays off and the old Ticker object is kept but not
    // attached.
    if (this.todayEntries.size() > 0 || this.upcomingEntries.size() > 0 ||this.displayMode == 3) {
      this.ticker = new Ticker(buildSummary());
      this.tickerEnabled = needsTicker();
    } else {
      this.tickerEnabled = false;
    }
    if (this.tickerEnabled) {
      this.dayList.setTicker(this.ticker);
    }
    this.dayList.setCommandListener(this.midlet);
    this.menuList = null;
    // The first menu row exists only when days is non-empty, so every later row shifts up by one
    // on an empty list; handleCommand makes up for this when a row is selected and when back
    // chooses the row to highlight.
    this.menuList = new List(Resources.getText(27), Choice.IMPLICIT);
    if (this.days.size() > 0) {
      this.menuList.append(Resources.getText(26), null);
    }
    this.menuList.append(Resources.getText(17), null);
    this.menuList.append(Resources.getText(28), null);
    this.menuList.append(Resources.getText(29), null);
    this.menuList.append(Resources.getText(30), null);
    this.menuList.append(Resources.getText(31), null);
    this.menuList.append(Resources.getText(136), null);
    this.menuList.append(Resources.getText(32), null);
    this.menuList.addCommand(exitCommand);
    this.menuList.setCommandListener(this.midlet);
    if (this.tickerEnabled) {
      this.menuList.setTicker(this.ticker);
    }
    System.gc();
  }

  /**
   * Loads entries and settings only on the first call, while days is still null. Later calls, such
   * as after releaseForms, just rebuild the lists and show the first screen again. An empty list
   * leads to the welcome form, any entries to the home form.
   */
  public final void start() {
    if (this.days == null) {
      // An empty list is set first so days is never null if the entry store cannot be read; the
      // caught exceptions leave this empty list in place.
      this.days = new NameDayList(null);
      RecordStore store = null;
      try {
        DataStore dataStore = new DataStore(Resources.getConfig(7));
        this.days = new NameDayList(dataStore.load());
        dataStore.close();
      } catch (RecordStoreException rseXc) {} catch (IOException ioeXc) {}
      try {
        store = RecordStore.openRecordStore(Resources.getConfig(5), true);
        // Settings are kept as decimal strings in records 1 and 2. When either read fails with a
        // RecordStoreException, the defaults are restored and settingsChanged makes saveAndExit
        // write them out.
        this.displayMode = Integer.valueOf(new String(store.getRecord(1))).intValue();
        this.soundMode = Integer.valueOf(new String(store.getRecord(2))).intValue();
        store.closeRecordStore();
      } catch (RecordStoreException rseXc) {
        // store can still be null here if opening failed, so the close is wrapped in its own
        // catch.
        try {
          store.closeRecordStore();
        } catch (Exception closeXc) {}
        this.displayMode = 2;
        this.soundMode = 1;
        this.settingsChanged = true;
      }
      try {
        // User id and password are records 1 and 2 of a second store. Any failure clears both and
        // marks settings for rewriting, so a missing or short store is rebuilt on exit.
        store = RecordStore.openRecordStore(Resources.getConfig(6), true);
        this.userId = new String(store.getRecord(1));
        this.password = new String(store.getRecord(2));
        store.closeRecordStore();
      } catch (Exception eXc) {
        try {
          store.closeRecordStore();
        } catch (Exception closeXc) {}
        this.settingsChanged = true;
        this.userId = "";
        this.password = "";
      }
    }
    rebuildLists();
    System.gc();
    if (this.days.size() == 0) {
      showWelcome();
    } else {
      showHome();
    }
  }

  /**
   * Drops every screen, form field, search result and summary vector so they can be collected, but
   * keeps days, settings and credentials. Because days stays non-null, a following start skips
   * loading and simply rebuilds lists and screens.
   */
  public final void releaseForms() {
    this.lastAction = null;
    this.modeForm = null;
    this.modeChoice = null;
    this.loginForm = null;
    this.userIdField = null;
    this.passwordField = null;
    this.syncList = null;
    this.calendarList = null;
    this.messageForm = null;
    this.detailForm = null;
    this.dayList = null;
    this.searchResultDays = null;
    this.searchResultList = null;
    this.pendingCommand = null;
    this.menuList = null;
    this.monthList = null;
    this.editForm = null;
    this.dateField = null;
    this.descriptionField = null;
    this.extraField = null;
    this.typeChoice = null;
    this.dateSearchForm = null;
    this.searchDateField = null;
    this.nameSearchForm = null;
    this.nameSearchField = null;
    this.searchForm = null;
    this.searchField = null;
    this.settingsList = null;
    this.upcomingEntries = null;
    this.soundForm = null;
    this.soundChoice = null;
    this.ticker = null;
    this.todayEntries = null;
    this.progressForm = null;
    this.progressText = null;
    this.progressGauge = null;
    this.homeForm = null;
    System.gc();
  }

  /**
   * Clears running and wakes the worker under the lock so run leaves its loop, then destroys the
   * MIDlet. When called from handleCommand the worker already holds the lock, and synchronized is
   * reentrant, so this does not block.
   */
  private void exit() {
    synchronized (this) {
      running = false;
      try {
        notify();
      } catch (Exception eXc) {}
    }
    midlet.destroyApp(true);
  }

  /**
   * Writes entries if dirty and settings if changed, then exits only when every write succeeded.
   * If any write fails, the last error is shown on a form whose only command is quitCommand, so
   * leaving from there skips a second save.
   */
  public final void saveAndExit() {
    RecordStore store = null;
    Throwable error = null;
    if (this.dirty) {
      try {
        DataStore dStore = new DataStore(Resources.getConfig(7));
        dStore.open();
        dStore.save(this.days.toVector());
        dStore.close();
      } catch (RecordStoreException rseXc) {
        error = rseXc;
      } catch (IOException ioeXc) {
        error = ioeXc;
      }
    }
    if (this.settingsChanged) {
      try {
        store = RecordStore.openRecordStore(Resources.getConfig(5), true);
        // A store with exactly two records is updated in place. Any other count means an unknown
        // layout: a non-empty store is deleted and recreated, and the two values are added fresh
        // so they get ids 1 and 2, which start reads. A newly created empty store just receives
        // the two adds.
        if (store.getNumRecords() == 2) {
          // The byte count is taken from String.length, which equals the encoded length for the
          // decimal digits written here.
          store.setRecord(1, String.valueOf(this.displayMode).getBytes(), 0, String.valueOf(this.displayMode).length());
          store.setRecord(2, String.valueOf(this.soundMode).getBytes(), 0, String.valueOf(this.soundMode).length());
        } else {
          if (store.getNumRecords() != 0) {
            store.closeRecordStore();
            RecordStore.deleteRecordStore(Resources.getConfig(5));
            store = RecordStore.openRecordStore(Resources.getConfig(5), true);
          }
          store.addRecord(String.valueOf(this.displayMode).getBytes(), 0, String.valueOf(this.displayMode).length());
          store.addRecord(String.valueOf(this.soundMode).getBytes(), 0, String.valueOf(this.soundMode).length());
        }
        store.closeRecordStore();
      } catch (RecordStoreException rseXc) {
        error = rseXc;
      }
      try {
        store = RecordStore.openRecordStore(Resources.getConfig(6), true);
        if (store.getNumRecords() == 2) {
          store.setRecord(1, String.valueOf(this.userId).getBytes(), 0, String.valueOf(this.userId).length());
          store.setRecord(2, String.valueOf(this.password).getBytes(), 0, String.valueOf(this.password).length());
        } else {
          if (store.getNumRecords() != 0) {
            store.closeRecordStore();
            RecordStore.deleteRecordStore(Resources.getConfig(6));
            store = RecordStore.openRecordStore(Resources.getConfig(6), true);
          }
          store.addRecord(String.valueOf(this.userId).getBytes(), 0, String.valueOf(this.userId).length());
          store.addRecord(String.valueOf(this.password).getBytes(), 0, String.valueOf(this.password).length());
        }
        store.closeRecordStore();
      } catch (RecordStoreException rseXc) {
        error = rseXc;
      }
    }
    if (error == null) {
      exit();
      return;
    } else {
      Form errorForm = new Form(Resources.getText(45));
      errorForm.append(error.toString());
      errorForm.addCommand(quitCommand);
      errorForm.setCommandListener(this.midlet);
      this.show(errorForm, Resources.getConfig(46), null);
    }
  }

  /**
   * Builds the text used for the ticker and the home summary. Today entries come first, under a
   * singular or plural label chosen by their count, then upcoming entries with day and month name,
   * then the fallback for mode 3. Type 0 entries with a year at the start of extra get an age
   * prefix, and type 1 entries get a fixed word before the name.
   */
  private String buildSummary() {
    StringBuffer todayText = new StringBuffer();
    // The singular label goes in front only when there is exactly one entry and the plural label
    // only when there is more than one, so an empty vector adds no label at all.
    todayText.append((this.todayEntries.size() != 1 ? "" : new StringBuffer().append(Resources.getText(33)).append(": ").toString()));
    todayText.append((this.todayEntries.size() <= 1 ? "" : new StringBuffer().append(Resources.getText(34)).append(": ").toString()));
    StringBuffer upcomingText = null;
    NameDay currentDay = null;
    String years = null;
    for (int i = 0; i < this.todayEntries.size(); i++) {
      currentDay = (NameDay)this.todayEntries.elementAt(i);
      years = Resources.getText(0);
      if (currentDay.type == 0 && parseYear(currentDay.extra) > 0) {
        // Age is the current year minus the year at the start of extra. One is added when the
        // current month is December (Calendar.MONTH 11) and the entry is in January, because that
        // entry is upcoming and falls in the next year. Example: an entry stored 30 years before
        // the current year, seen in December for a January date, reads 31.
        years = new StringBuffer().append(Calendar.getInstance().get(Calendar.YEAR) - parseYear(currentDay.extra) + (Calendar.getInstance().get(Calendar.MONTH) == 11 && currentDay.month == 1 ? 1 : 0)).append(". ").append(Resources.getText(35)).toString();
      }
      if (i > 0 && i < this.todayEntries.size()) {
        // Entries after the first are joined with a configured separator; the condition i < size
        // always holds inside the loop, so only i > 0 matters.
        todayText.append(new StringBuffer().append(" ").append(Resources.getConfig(29)).append(" ").toString());
      }
      todayText.append((currentDay.type != 0 ? "" : new StringBuffer().append(years).append(Resources.getText(36)).append(" ").toString()));
      todayText.append((currentDay.type != 1 ? "" : new StringBuffer().append(Resources.getText(37)).append(" ").toString()));
      todayText.append(currentDay.name);
    }
    upcomingText = new StringBuffer();
    upcomingText.append((this.upcomingEntries.size() != 1 ? "" : new StringBuffer().append(Resources.getText(38)).append(": ").toString()));
    upcomingText.append((this.upcomingEntries.size() <= 1 ? "" : new StringBuffer().append(Resources.getText(39)).append(": ").toString()));
    for (int i = 0; i < this.upcomingEntries.size(); i++) {
      currentDay = (NameDay)this.upcomingEntries.elementAt(i);
      years = Resources.getText(0);
      if (currentDay.type == 0 && parseYear(currentDay.extra) > 0) {
        years = new StringBuffer().append(Calendar.getInstance().get(Calendar.YEAR) - parseYear(currentDay.extra) + (Calendar.getInstance().get(Calendar.MONTH) == 11 && currentDay.month == 1 ? 1 : 0)).append(". ").append(Resources.getText(35)).toString();
      }
      if (i > 0 && i < this.upcomingEntries.size()) {
        upcomingText.append(new StringBuffer().append(" ").append(Resources.getConfig(29)).append(" ").toString());
      }
      upcomingText.append(new StringBuffer().append(currentDay.day).append(". ").toString());
      // month is 1-based while monthNames is 0-based, so month 1 reads monthNames[0].
      upcomingText.append(new StringBuffer().append(NameDay.monthNames[currentDay.month - 1]).append(" ").toString());
      upcomingText.append((currentDay.type != 0 ? "" : new StringBuffer().append(years).append(Resources.getText(36)).append(" ").toString()));
      upcomingText.append((currentDay.type != 1 ? "" : new StringBuffer().append(Resources.getText(37)).append(" ").toString()));
      upcomingText.append(currentDay.name);
    }
    StringBuffer summary = new StringBuffer();
    // Mode 0 adds nothing, mode 1 only today's entries, and modes 2 and 3 today's and upcoming
    // entries, with a separator only when both groups are present.
    if (this.displayMode == 1) {
      summary.append(todayText);
    }
    if (this.displayMode > 1) {
      summary.append(todayText);
      summary.append(((this.todayEntries.size() <= 0 || this.upcomingEntries.size() <= 0) ? "" : new StringBuffer().append(" ").append(Resources.getConfig(29)).append(" ").toString()));
      summary.append((this.upcomingEntries.size() <= 0 ? "" : new StringBuffer().append(upcomingText).toString()));
    }
    // In mode 3 with nothing today or upcoming, the entry at todayIndex is shown under its own
    // label so the ticker is never empty while entries exist.
    if (this.displayMode == 3 && this.days.size() > 0 && this.todayEntries.size() == 0 && this.upcomingEntries.size() == 0) {
      currentDay = this.days.get(this.todayIndex);
      years = Resources.getText(0);
      if (currentDay.type == 0 && parseYear(currentDay.extra) > 0) {
        years = new StringBuffer().append(Calendar.getInstance().get(Calendar.YEAR) - parseYear(currentDay.extra) + (Calendar.getInstance().get(Calendar.MONTH) == 11 && currentDay.month == 1 ? 1 : 0)).append(". ").append(Resources.getText(35)).toString();
      }
      summary.append(new StringBuffer().append(Resources.getText(40)).append(": ").toString());
      summary.append(new StringBuffer().append(currentDay.day).append(". ").toString());
      summary.append(new StringBuffer().append(NameDay.monthNames[currentDay.month - 1]).append(" ").toString());
      summary.append((currentDay.type != 0 ? "" : new StringBuffer().append(years).append(Resources.getText(36)).append(" ").toString()));
      summary.append((currentDay.type != 1 ? "" : new StringBuffer().append(Resources.getText(37)).append(" ").toString()));
      summary.append(currentDay.name);
    }

    summary.append("  ");
    upcomingText = null;
    currentDay = null;
    years = null;
    System.gc();
    return summary.toString();
  }

  /**
   * Builds an alert with the given timeout in milliseconds or Alert.FOREVER. The type, and with it
   * the type's sound, is set only when a type is given and sound is on, so with sound off even
   * error alerts stay silent.
   */
  private Alert createAlert(String header, String body, int timeout, AlertType alertType) {
    Alert info = new Alert(header);
    info.setString(body);
    if (alertType != null && this.soundMode == 1) {
      info.setType(alertType);
    }
    info.setTimeout(timeout);
    return info;
  }

  private void showMenu(Alert alert) {
    this.show(this.menuList, Resources.getConfig(8), alert);
  }

  /**
   * The stored selection is reapplied on each show because search, delete and add change
   * selectedIndex while dayList is not visible.
   */
  private void showDayList(Alert alert) {
    if (this.days.size() > 0) {
      this.dayList.setSelectedIndex(this.selectedIndex, true);
    }
    this.show(this.dayList, Resources.getConfig(9), alert);
  }

  /**
   * Builds searchResultList from searchResultDays with the same today and upcoming icons as
   * dayList, but with rows that hold only date and name. The initial selection is the result that
   * findToday picks, so the list opens near the current date.
   */
  private void buildSearchList() {
    this.searchResultList = new List(Resources.getText(37), Choice.IMPLICIT);
    Image icon = null;
    NameDay currentDay = null;
    int count = 0;
    if (this.searchResultDays.size() > 0) {
      for (int i = 0; i < this.searchResultDays.size(); i++) {
        currentDay = this.searchResultDays.get(i);
        count++;
        if (currentDay.isToday()) {
          try {
            icon = Image.createImage(Resources.getConfig(27));
          } catch (IOException ioeXc) {}
        } else if (currentDay.isUpcoming()) {
          try {
            icon = Image.createImage(Resources.getConfig(28));
          } catch (IOException ioeXc) {}
        } else {
          icon = null;
        }
        this.searchResultList.append(new StringBuffer().append(currentDay.day).append(".").append(currentDay.month).append(". ").append(currentDay.name).toString(), icon);
        if (count > 5) {
          System.gc();
          count = 0;
        }
      }
      this.searchResultList.setSelectedIndex(this.searchResultDays.findToday(), true);
    }
    this.searchResultList.addCommand(backCommand);
    this.searchResultList.setCommandListener(this.midlet);
    currentDay = null;
    System.gc();
  }

  /**
   * Called with each command to be handled. It stores the command and notifies the worker; since
   * run holds the lock while handling, a call made during a long command waits until that command
   * has finished.
   */
  public final void queueCommand(Command c) {
    synchronized (this) {
      this.pendingCommand = c;
      this.hasPendingCommand = true;
      try {
        notify();
      } catch (Exception eXc) {}
    }
  }

  /**
   * Handles one command on the worker thread. The command object picks the group, and lastAction,
   * the key of the screen it came from, picks the branch. Screens built here are sent to the
   * display through show, so long network or storage work does not run on the thread that
   * delivered the command.
   */
  private void handleCommand(Command c) {
    Alert alert = null;
    NameDay currentDay = null;

    System.gc();


    // Back returns to the parent of the screen identified by lastAction. For menu children the
    // menu row that led there is reselected, one lower when days is empty because the first menu
    // row is missing. Example: back from the add form selects row 1 with entries, row 0 without.
    if (c == backCommand) {
      if (lastAction.equals(Resources.getConfig(9))) {
        this.showMenu(null);
      } else if (lastAction.equals(Resources.getConfig(10))) {
        this.menuList.setSelectedIndex((this.days.size() <= 0 ? 0 : 1), true);
        this.showMenu(null);
      } else if (lastAction.equals(Resources.getConfig(11))) {
        this.menuList.setSelectedIndex((this.days.size() <= 0 ? 1 : 2), true);
        this.showMenu(null);
      } else if (lastAction.equals(Resources.getConfig(12))) {
        this.menuList.setSelectedIndex((this.days.size() <= 0 ? 2 : 3), true);
        this.showMenu(null);
      } else if (lastAction.equals(Resources.getConfig(13))) {
        this.menuList.setSelectedIndex((this.days.size() <= 0 ? 3 : 4), true);
        this.showMenu(null);
      } else if (lastAction.equals(Resources.getConfig(14))) {
        // Back from the detail form returns to the day list at the entry that was shown.
        this.dayList.setSelectedIndex(this.selectedIndex, true);
        this.showDayList(null);
      } else if (lastAction.equals(Resources.getConfig(15))) {
        this.showDayList(null);
      } else if (lastAction.equals(Resources.getConfig(16))) {
        this.showDayList(null);
      } else if (lastAction.equals(Resources.getConfig(17))) {
        this.showDetail(this.selectedIndex, null);
      } else if (lastAction.equals(Resources.getConfig(18))) {
        this.showSettings(0, null);
      } else if (lastAction.equals(Resources.getConfig(19))) {
        this.showSettings(1, null);
      } else if (lastAction.equals(Resources.getConfig(45))) {
        this.showSettings(4, null);
      } else if (lastAction.equals(Resources.getConfig(20))) {
        this.calendarList.setSelectedIndex(1, true);
        this.showCalendar(null);
      } else if (lastAction.equals(Resources.getConfig(21))) {
        this.calendarList.setSelectedIndex(2, true);
        this.showCalendar(null);
      } else if (lastAction.equals(Resources.getConfig(22))) {
        // Leaving the search results drops them so they can be collected; calendarIndex brings
        // back the calendar row that led there.
        this.searchResultDays = null;
        System.gc();
        this.calendarList.setSelectedIndex(this.calendarIndex, true);
        this.showCalendar(null);
      }
    } else if (c == exitCommand) {
      // The progress form is shown before saving so the user sees activity while the record stores
      // are written.
      this.showProgress(Resources.getText(114));
      this.saveAndExit();
    } else if (c == quitCommand) {
      this.exit();
    } else if (c == addCommand) {
      this.showAddForm();
    } else if (c == editCommand) {
      // Edit always works on selectedIndex, which showDetail's caller set when the detail form was
      // opened.
      this.showEditForm(this.days.get(this.selectedIndex));
    } else if (c == deleteCommand) {
      // Deletion only asks for confirmation here; the key passed as action is what confirmCommand
      // later checks before removing anything.
      this.showWarning(Resources.getText(41), Resources.getConfig(23));
    } else if (c == findCommand) {
      // The current day-list row is remembered so the name search starts from it and back can
      // return to it.
      this.selectedIndex = this.dayList.getSelectedIndex();
      this.showSearchForm();
    } else if (c == gotoCommand) {
      this.selectedIndex = this.dayList.getSelectedIndex();
      this.showDateSearch();
    } else if (c == searchCommand) {
      int found = -1;
      this.showProgress(Resources.getText(115));
      // A query must be longer than two characters. indexOfName searches from selectedIndex and
      // returns -1 when nothing matches; in that case the selection stays and a warning is shown
      // over the day list.
      if (this.searchField.getString().length() > 2) {
        found = this.days.indexOfName(this.selectedIndex, this.searchField.getString());
        if (found != -1) {
          this.selectedIndex = found;
        } else {
          alert = this.createAlert("", Resources.getText(42), 1000, AlertType.WARNING);
        }
        this.showDayList(alert);
      } else {
        this.showDayList(this.createAlert("", Resources.getText(135), 1000, AlertType.WARNING));
      }
    } else if (c == dateCommand) {
      this.showProgress(Resources.getText(115));
      // The day list jumps to the index that indexOfDate returns for the chosen date.
      this.selectedIndex = this.days.indexOfDate(this.searchDateField.getDate());
      this.showDayList(null);
    } else if (c == menuCommand) {
      // From the welcome form the menu command opens the home form; from the home form it opens
      // the main menu.
      if (lastAction.equals(Resources.getConfig(30))) {
        this.showProgress(Resources.getText(116));
        this.showHome();
      } else if (lastAction.equals(Resources.getConfig(43))) {
        this.showMenu(null);
      }
    } else if (c == nameSearchCommand) {
      if (this.nameSearchField.getString().length() > 2) {
        this.showProgress(Resources.getText(115));
        // Name lookups go through StringUtil rather than days, so they come from a source separate
        // from the user's entries; an empty result returns to the calendar list with a warning.
        this.searchResultDays = new NameDayList(StringUtil.findByName(this.nameSearchField.getString()));
        if (this.searchResultDays.size() > 0) {
          this.buildSearchList();
          this.showSearchResults();
        } else {
          this.calendarList.setSelectedIndex(1, true);
          this.showCalendar(this.createAlert("", Resources.getText(42), 1000, AlertType.WARNING));
        }
      } else {
        this.calendarList.setSelectedIndex(1, true);
        this.showCalendar(this.createAlert("", Resources.getText(135), 1000, AlertType.WARNING));
      }
    } else if (c == confirmCommand) {
      int index = 0;
      // After a delete the selection stays at the same index, which now holds the next entry, or
      // moves back one when the last entry was removed. Example: with 5 entries, deleting index 4
      // leaves 4 entries and selects 3, while deleting index 2 keeps 2. An empty list goes to the
      // menu instead.
      if (this.lastAction.equals(Resources.getConfig(23))) {
        this.showProgress(Resources.getText(117));
        this.dirty = true;
        index = this.selectedIndex;
        this.days.remove(this.selectedIndex);
        if (this.days.size() > 0) {
          if (this.days.size() <= index) {
            this.selectedIndex = index - 1;
          } else {
            this.selectedIndex = index;
          }
          this.rebuildLists();
          this.showDayList(this.createAlert("", Resources.getText(43), 1000, AlertType.CONFIRMATION));
        } else {
          this.selectedIndex = 0;
          this.rebuildLists();
          this.showMenu(this.createAlert("", Resources.getText(44), 1000, AlertType.INFO));
        }
      } else if (this.lastAction.equals(Resources.getConfig(24))) {
        try {
          // uploadBackup returns the server status as a number. A malformed reply becomes -1 and a
          // connection failure -2, and each value picks an alert text, with only 0 and 1 counting
          // as success.
          index = this.uploadBackup();
        } catch (NumberFormatException nfeXc) {
          index = -1;
        } catch (IOException ioeXc) {
          index = -2;
        }
        // a failed upload leaves its gauge on the old progress form
        this.progressGauge = null;
        String header = null;
        String body = null;
        AlertType syncAlertType = AlertType.ERROR;
        switch (index) {
          case 0:
          case 1:
            header = Resources.getText(48);
            body = Resources.getText(49);
            syncAlertType = AlertType.CONFIRMATION;
            break;
          case 2:
            header = Resources.getText(45);
            body = Resources.getText(50);
            break;
          case 7:
            header = Resources.getText(45);
            body = Resources.getText(51);
            break;
          case 8:
            header = Resources.getText(45);
            body = Resources.getText(52);
            break;
          case 9:
            header = Resources.getText(45);
            body = Resources.getText(53);
            break;
          case -1:
            header = Resources.getText(45);
            body = Resources.getText(47);
            break;
          case -2:
            header = Resources.getText(45);
            body = Resources.getText(46);
            break;
          default:
            header = Resources.getText(45);
            body = Resources.getText(54);
        }
        this.showSyncList(0, this.createAlert(header, body, Alert.FOREVER, syncAlertType));
      } else if (this.lastAction.equals(Resources.getConfig(25))) {
        try {
          // downloadBackup replaces days only for status 0 or 1, so the lists are rebuilt and the
          // selection reset just in those cases.
          index = this.downloadBackup();
        } catch (NumberFormatException nfeXc) {
          index = -1;
        } catch (IOException ioeXc) {
          index = -2;
        }
        this.showProgress(Resources.getText(121));
        if (index == 0 || index == 1) {
          this.selectedIndex = 0;
          this.rebuildLists();
        }
        String header = null;
        String body = null;
        AlertType syncAlertType = AlertType.ERROR;
        switch (index) {
          case 0:
            // Status 0 and status 1 both mark the data dirty, so a successful download is written
            // to the record store on exit.
            this.dirty = true;
          case 1:
            this.dirty = true;
            header = Resources.getText(48);
            body = Resources.getText(49);
            syncAlertType = AlertType.CONFIRMATION;
            break;
          case 7:
            header = Resources.getText(45);
            body = Resources.getText(51);
            break;
          case 8:
            header = Resources.getText(45);
            body = Resources.getText(52);
            break;
          case 9:
            header = Resources.getText(45);
            body = Resources.getText(53);
            break;
          case -1:
            header = Resources.getText(45);
            body = Resources.getText(47);
            break;
          case -2:
            header = Resources.getText(45);
            body = Resources.getText(46);
            break;
          default:
            header = Resources.getText(45);
            body = Resources.getText(54);
        }
        this.showSyncList(1, this.createAlert(header, body, Alert.FOREVER, syncAlertType));
      } else if (this.lastAction.equals(Resources.getConfig(26))) {
        // Clearing replaces days with an empty list and marks it dirty, so the emptied list is
        // saved on exit.
        this.showProgress(Resources.getText(113));
        this.dirty = true;
        days = null;
        System.gc();
        this.days = new NameDayList(null);
        this.selectedIndex = 0;
        this.rebuildLists();
        this.showSettings(2, this.createAlert("", Resources.getText(44), 1000, AlertType.INFO));
      }
    } else if (c == cancelCommand) {
      if (this.lastAction.equals(Resources.getConfig(23))) {
        this.showDetail(this.selectedIndex, null);
      } else if (this.lastAction.equals(Resources.getConfig(24))) {
        this.showSyncList(0, null);
      } else if (this.lastAction.equals(Resources.getConfig(25))) {
        this.showSyncList(1, null);
      } else if (this.lastAction.equals(Resources.getConfig(26))) {
        this.showSettings(2, null);
      }
    } else if (c == saveCommand) {
      // The chosen mode is the ChoiceGroup index itself; only a real change marks settings for
      // saving and rebuilds the lists, since the ticker depends on the mode.
      if (this.lastAction.equals(Resources.getConfig(18))) {
        this.showProgress(Resources.getText(118));
        if (this.displayMode != this.modeChoice.getSelectedIndex()) {
          this.settingsChanged = true;
          this.displayMode = this.modeChoice.getSelectedIndex();
          this.rebuildLists();
          this.showSettings(0, this.createAlert("", Resources.getText(55), 1000, AlertType.CONFIRMATION));
        } else {
          this.showSettings(0, this.createAlert("", Resources.getText(127), 1000, AlertType.WARNING));
        }
      } else if (this.lastAction.equals(Resources.getConfig(45))) {
        if (this.soundMode != this.soundChoice.getSelectedIndex()) {
          this.settingsChanged = true;
          this.soundMode = this.soundChoice.getSelectedIndex();
          this.showSettings(4, this.createAlert("", Resources.getText(55), 1000, AlertType.CONFIRMATION));
        } else {
          this.showSettings(4, this.createAlert("", Resources.getText(127), 1000, AlertType.WARNING));
        }
      } else if (this.lastAction.equals(Resources.getConfig(10))) {
        this.showProgress(Resources.getText(118));
        this.dirty = true;
        // A new entry takes day and month from the date field, the type from the choice index (0
        // to 2) and name and extra from the text fields.
        currentDay = new NameDay();
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.dateField.getDate());
        currentDay.day = cal.get(Calendar.DAY_OF_MONTH);
        currentDay.month = cal.get(Calendar.MONTH) + 1;
        currentDay.type = this.typeChoice.getSelectedIndex();
        currentDay.name = this.descriptionField.getString();
        // When the picked year is earlier than the current one and extra does not already start
        // with a four-digit number, types 0 and 2 get that year put in front of extra, with a
        // space only if extra is non-empty. Example: type 0, a past year, extra "abc" becomes the
        // year, a space, then "abc"; for type 1 extra stays "abc".
        currentDay.extra = (cal.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR) && parseYear(this.extraField.getString()) == 0 ? new StringBuffer().append((currentDay.type != 0 && currentDay.type != 2 ? "" : new StringBuffer().append(cal.get(Calendar.YEAR)).toString())).append((currentDay.type != 0 && currentDay.type != 2 || this.extraField.getString().length() <= 0 ? "" : " ")).append(this.extraField.getString()).toString() : this.extraField.getString());
        this.days.add(currentDay);
        // lastIndex, set by the list during add, gives the new entry's position so the day list
        // opens on it.
        this.selectedIndex = this.days.lastIndex;
        this.rebuildLists();
        this.menuList.setSelectedIndex(1, true);
        this.showDayList(this.createAlert("", Resources.getText(55), 1000, AlertType.CONFIRMATION));
      } else if (this.lastAction.equals(Resources.getConfig(17))) {
        this.showProgress(Resources.getText(118));
        this.dirty = true;
        currentDay = new NameDay();
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.dateField.getDate());
        currentDay.day = cal.get(Calendar.DAY_OF_MONTH);
        currentDay.month = cal.get(Calendar.MONTH) + 1;
        currentDay.type = this.typeChoice.getSelectedIndex();
        currentDay.name = this.descriptionField.getString();
        // Editing keeps only day and month from the date field; unlike adding, the year is not put
        // into extra.
        currentDay.extra = this.extraField.getString();
        // After replace, lastIndex again gives where the changed entry now sits, so the detail
        // form shows that entry.
        this.days.replace(this.selectedIndex, currentDay);
        this.selectedIndex = this.days.lastIndex;
        this.rebuildLists();
        this.showDetail(this.selectedIndex, this.createAlert("", Resources.getText(55), 1000, AlertType.CONFIRMATION));
      } else if (this.lastAction.equals(Resources.getConfig(19))) {
        this.settingsChanged = true;
        this.userId = this.userIdField.getString();
        this.password = this.passwordField.getString();
        this.settingsList.setSelectedIndex(2, true);
        this.showSettings(1, this.createAlert("", Resources.getText(55), 1000, AlertType.CONFIRMATION));
      }
    } else if (c == List.SELECT_COMMAND) {
      int choice = 0;
      // Only List screens add SELECT_COMMAND, so the current displayable can be cast to List here.
      List currentList = (List)this.display.getCurrent();
      // The main menu, settings, calendar and sync lists share one switch on the selected row;
      // each case then checks lastAction to know which list that row belongs to.
      if (this.lastAction.equals(Resources.getConfig(8)) || this.lastAction.equals(Resources.getConfig(13)) || this.lastAction.equals(Resources.getConfig(11)) || this.lastAction.equals(Resources.getConfig(12))) {
        choice = currentList.getSelectedIndex();
        // the first menu entry is missing while the list is empty
        if (this.lastAction.equals(Resources.getConfig(8)) && this.days.size() == 0) {
          choice++;
        }
        switch (choice) {
          case 0:
            if (this.lastAction.equals(Resources.getConfig(8))) {
              this.selectedIndex = this.todayIndex;
              this.showDayList(null);
            } else if (this.lastAction.equals(Resources.getConfig(13))) {
              this.showModeForm();
            } else if (this.lastAction.equals(Resources.getConfig(11))) {
              Calendar cal = Calendar.getInstance();
              Date date = new Date();
              Calendar briefCal = Calendar.getInstance();
              Date briefDate = new Date();
              // 86400000 ms is one day, so this is the date of the next day; the alert shows
              // today's day and month name, then the two formatted dates from StringUtil.
              briefDate.setTime(date.getTime() + 86400000L);
              briefCal.setTime(briefDate);
              cal.setTime(date);
              this.show(this.createAlert(Resources.getText(74), new StringBuffer().append(Resources.getText(101)).append(" ").append(cal.get(Calendar.DAY_OF_MONTH)).append(". ").append(NameDay.monthNames[cal.get(Calendar.MONTH)]).append(Resources.getConfig(42)).append(Resources.getText(102)).append(" ").append(StringUtil.formatDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1)).append(".").append(Resources.getConfig(42)).append(Resources.getText(103)).append(" ").append(StringUtil.formatDate(briefCal.get(Calendar.DAY_OF_MONTH), briefCal.get(Calendar.MONTH) + 1)).append(".").toString(), Alert.FOREVER, AlertType.INFO), null, null);
            } else if (this.lastAction.equals(Resources.getConfig(12))) {
              // Upload and download both require a stored user id and password; without them an
              // error alert is shown and nothing is sent.
              if (this.userId.length() > 0 && this.password.length() > 0) {
                this.showWarning(Resources.getText(56), Resources.getConfig(24));
              } else {
                this.show(this.createAlert(Resources.getText(45), Resources.getText(51), 1000, AlertType.ERROR), null, null);
              }
            }
            break;
          case 1:
            if (this.lastAction.equals(Resources.getConfig(8))) {
              this.showAddForm();
            } else if (this.lastAction.equals(Resources.getConfig(13))) {
              this.showLoginForm();
            } else if (this.lastAction.equals(Resources.getConfig(11))) {
              this.calendarIndex = 1;
              this.showMonthList();
            } else if (this.lastAction.equals(Resources.getConfig(12))) {
              if (this.userId.length() > 0 && this.password.length() > 0) {
                this.showWarning(Resources.getText(57), Resources.getConfig(25));
              } else {
                this.show(this.createAlert(Resources.getText(45), Resources.getText(51), 1000, AlertType.ERROR), null, null);
              }
            }
            break;
          case 2:
            if (this.lastAction.equals(Resources.getConfig(8))) {
              this.calendarIndex = 0;
              this.showCalendar(null);
            } else if (this.lastAction.equals(Resources.getConfig(13))) {
              this.showWarning(Resources.getText(58), Resources.getConfig(26));
            } else if (this.lastAction.equals(Resources.getConfig(11))) {
              this.calendarIndex = 2;
              this.showNameSearchForm();
            } else if (this.lastAction.equals(Resources.getConfig(12))) {
              this.show(this.createAlert(Resources.getText(59), new StringBuffer().append(Resources.getText(60)).append(" ").append(Resources.getConfig(1)).toString(), Alert.FOREVER, AlertType.INFO), null, null);
            }
            break;
          case 3:
            if (this.lastAction.equals(Resources.getConfig(8))) {
              this.showSyncList(0, null);
            } else if (this.lastAction.equals(Resources.getConfig(13))) {
              try {
                this.showProgress(Resources.getText(110));
                String versionText = this.fetchVersion();
                // The fetched text is compared with the configured value in
                // Resources.getConfig(0); equality gives one message, any other text is quoted in
                // a longer message. A reply over ten characters or a network failure ends in an
                // error alert instead.
                if (versionText.equals(Resources.getConfig(0))) {
                  versionText = new StringBuffer().append(Resources.getText(62)).append(Resources.getConfig(0)).append(Resources.getText(63)).toString();
                } else {
                  versionText = new StringBuffer().append(Resources.getText(62)).append(Resources.getConfig(0)).append(Resources.getText(64)).append(versionText).append(Resources.getText(65)).append(" ").toString();
                  versionText = new StringBuffer().append(versionText).append(Resources.getConfig(1)).toString();
                }
                this.showSettings(3, this.createAlert(Resources.getText(61), versionText, Alert.FOREVER, AlertType.INFO));
              } catch (NumberFormatException nfeXc) {
                this.showSettings(3, this.createAlert(Resources.getText(45), Resources.getText(47), Alert.FOREVER, AlertType.ERROR));
              } catch (IOException ioeXc) {
                this.showSettings(3, this.createAlert(Resources.getText(45), Resources.getText(46), Alert.FOREVER, AlertType.ERROR));
              }
            }
            break;
          case 4:
            if (this.lastAction.equals(Resources.getConfig(8))) {
              this.showSettings(0, null);
            } else if (this.lastAction.equals(Resources.getConfig(13))) {
              this.showSoundForm();
            }
            break;
          case 5:
            if (this.lastAction.equals(Resources.getConfig(8))) {
              this.show(this.createAlert(Resources.getText(31), new StringBuffer().append(Resources.getText(66)).append(" ").append(Resources.getConfig(0)).append(" ").append(Resources.getText(67)).append(" ").append(Resources.getConfig(1)).toString(), Alert.FOREVER, AlertType.INFO), null, null);
            }
            break;
          case 6:
            if (this.lastAction.equals(Resources.getConfig(8))) {
              this.show(this.createAlert(Resources.getText(136), Resources.getText(137), Alert.FOREVER, AlertType.INFO), null, null);
            }
            break;
          case 7:
            if (this.lastAction.equals(Resources.getConfig(8))) {
              this.show(this.createAlert(Resources.getText(32), new StringBuffer().append(Resources.getText(27)).append(" ").append(Resources.getConfig(0)).append(Resources.getConfig(42)).append(Resources.getText(28)).append(": ").append(Resources.getText(108)).append(Resources.getConfig(42)).append(Resources.getConfig(3)).append(Resources.getConfig(42)).append(Resources.getConfig(2)).append(Resources.getConfig(42)).append(Resources.getConfig(1)).append(Resources.getConfig(42)).append(Resources.getConfig(4)).toString(), Alert.FOREVER, AlertType.INFO), null, null);
            }
            break;
        }
      } else if (this.lastAction.equals(Resources.getConfig(9))) {
        this.selectedIndex = currentList.getSelectedIndex();
        this.showDetail(this.selectedIndex, null);
      }
      else if (this.lastAction.equals(Resources.getConfig(20))) {
        this.showProgress(Resources.getText(116));
        // The month list row index (0 to 11) is passed straight to the month lookup.
        this.searchResultDays = new NameDayList(StringUtil.findByMonth(currentList.getSelectedIndex()));
        this.buildSearchList();
        this.showSearchResults();
      } else if (this.lastAction.equals(Resources.getConfig(22))) {
        this.showProgress(Resources.getText(118));
        this.dirty = true;
        // The chosen result is copied into the user's own entries, marked dirty, and the day list
        // opens on it.
        currentDay = this.searchResultDays.get(currentList.getSelectedIndex());
        this.searchResultDays = null;
        System.gc();
        this.days.add(currentDay);
        this.selectedIndex = this.days.lastIndex;
        this.rebuildLists();
        this.menuList.setSelectedIndex((this.days.size() <= 0 ? 1 : 2), true);
        this.showDayList(this.createAlert("", Resources.getText(68), 1000, AlertType.CONFIRMATION));
      }
    }
  }

  /**
   * The settings list is built once and reused; selIndex brings back the row the user came from,
   * and back from here returns to the menu through lastAction.
   */
  private void showSettings(int selIndex, Alert alert) {
    if (this.settingsList == null) {
      this.settingsList = new List(Resources.getText(30), Choice.IMPLICIT);
      this.settingsList.append(Resources.getText(69), null);
      this.settingsList.append(Resources.getText(70), null);
      this.settingsList.append(Resources.getText(71), null);
      this.settingsList.append(Resources.getText(72), null);
      this.settingsList.append(Resources.getText(124), null);
      this.settingsList.addCommand(backCommand);
      this.settingsList.setCommandListener(this.midlet);
    }
    this.settingsList.setSelectedIndex(selIndex, true);
    this.show(this.settingsList, Resources.getConfig(13), alert);
  }

  private void showSyncList(int selIndex, Alert alert) {
    if (this.syncList == null) {
      this.syncList = new List(Resources.getText(29), Choice.IMPLICIT);
      this.syncList.append(Resources.getText(29), null);
      this.syncList.append(Resources.getText(73), null);
      this.syncList.append(Resources.getText(59), null);
      this.syncList.addCommand(backCommand);
      this.syncList.setCommandListener(this.midlet);
    }
    this.syncList.setSelectedIndex(selIndex, true);
    this.show(this.syncList, Resources.getConfig(12), alert);
  }

  /**
   * calendarIndex chooses the row to highlight, so returning from a month or name search lands on
   * the row that started it.
   */
  private void showCalendar(Alert alert) {
    if (this.calendarList == null) {
      this.calendarList = new List(Resources.getText(28), Choice.IMPLICIT);
      this.calendarList.append(Resources.getText(74), null);
      this.calendarList.append(Resources.getText(75), null);
      this.calendarList.append(Resources.getText(18), null);
      this.calendarList.addCommand(backCommand);
      this.calendarList.setCommandListener(this.midlet);
    }
    this.calendarList.setSelectedIndex(this.calendarIndex, true);
    this.show(this.calendarList, Resources.getConfig(11), alert);
  }

  /**
   * The four options map one-to-one to displayMode values 0 to 3, so the saved index doubles as
   * the mode.
   */
  private void showModeForm() {
    if (this.modeForm == null) {
      this.modeForm = new Form(Resources.getText(76));
      this.modeChoice = null;
      this.modeChoice = new ChoiceGroup(new StringBuffer().append(Resources.getText(77)).append(":").toString(), Choice.EXCLUSIVE);
      this.modeChoice.append(Resources.getText(78), null);
      this.modeChoice.append(Resources.getText(79), null);
      this.modeChoice.append(Resources.getText(80), null);
      this.modeChoice.append(Resources.getText(81), null);
      this.modeForm.append(this.modeChoice);
      this.modeForm.addCommand(backCommand);
      this.modeForm.addCommand(saveCommand);
      this.modeForm.setCommandListener(this.midlet);
    }
    this.modeChoice.setSelectedIndex(this.displayMode, true);
    this.show(this.modeForm, Resources.getConfig(18), null);
  }

  /**
   * Option 1 is the only index that createAlert and the sound checks treat as enabled.
   */
  private void showSoundForm() {
    if (this.soundForm == null) {
      this.soundForm = new Form(Resources.getText(124));
      this.soundChoice = new ChoiceGroup(new StringBuffer().append(Resources.getText(125)).append(":").toString(), Choice.EXCLUSIVE);
      this.soundChoice.append(Resources.getText(78), null);
      this.soundChoice.append(Resources.getText(126), null);
      this.soundForm.append(this.soundChoice);
      this.soundForm.addCommand(backCommand);
      this.soundForm.addCommand(saveCommand);
      this.soundForm.setCommandListener(this.midlet);
    }
    this.soundChoice.setSelectedIndex(this.soundMode, true);
    this.show(this.soundForm, Resources.getConfig(45), null);
  }

  /**
   * Decides whether the ticker is attached: never with no entries or in mode 0, in mode 1 when
   * something is today, in mode 2 when something is today or upcoming, and in mode 3 or any other
   * value always.
   */
  private boolean needsTicker() {
    boolean result = false;
    if (this.days.size() == 0) {
      return result;
    }
    switch (this.displayMode) {
      case 0:
        result = false;
        break;

      case 1:
        result = this.todayEntries.size() > 0;
        break;

      case 2:
        result = (this.todayEntries.size() > 0 || this.upcomingEntries.size() > 0);
        break;

      case 3:
        result = true;
        break;

      default:
        result = true;
    }
    return result;
  }

  /**
   * A fresh form is built each time and the shared field references are replaced, so the save
   * branch for this action reads whatever this form holds.
   */
  private void showAddForm() {
    this.editForm = new Form(Resources.getText(17));
    this.dateField = new DateField(new StringBuffer().append(Resources.getText(82)).append(":").toString(), DateField.DATE);
    // default date is today
    Calendar calendar = Calendar.getInstance();
    this.dateField.setDate(calendar.getTime());
    this.editForm.append(this.dateField);
    this.typeChoice = new ChoiceGroup(new StringBuffer().append(Resources.getText(83)).append(":").toString(), Choice.EXCLUSIVE);
    this.typeChoice.append(Resources.getText(84), null);
    this.typeChoice.append(Resources.getText(37), null);
    this.typeChoice.append(Resources.getText(85), null);
    this.editForm.append(this.typeChoice);
    this.descriptionField = new TextField(new StringBuffer().append(Resources.getText(86)).append(":").toString(), "", 40, TextField.ANY);
    this.editForm.append(this.descriptionField);
    this.extraField = new TextField(new StringBuffer().append(Resources.getText(87)).append(":").toString(), "", 60, TextField.ANY);
    this.editForm.append(this.extraField);
    this.editForm.addCommand(backCommand);
    this.editForm.addCommand(saveCommand);
    this.editForm.setCommandListener(this.midlet);
    this.show(this.editForm, Resources.getConfig(10), null);
  }

  /**
   * The date field is set to the entry's day and month in the current year, since entries store no
   * year of their own. The type index is preselected, and name and extra are prefilled with limits
   * of 40 and 60 characters.
   */
  private void showEditForm(NameDay entry) {
    this.editForm = new Form(Resources.getText(88));
    this.dateField = new DateField(new StringBuffer().append(Resources.getText(82)).append(":").toString(), DateField.DATE);
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.DAY_OF_MONTH, entry.day);
    calendar.set(Calendar.MONTH, entry.month - 1);
    this.dateField.setDate(calendar.getTime());
    this.editForm.append(this.dateField);
    this.typeChoice = new ChoiceGroup(new StringBuffer().append(Resources.getText(83)).append(":").toString(), Choice.EXCLUSIVE);
    this.typeChoice.append(Resources.getText(84), null);
    this.typeChoice.append(Resources.getText(37), null);
    this.typeChoice.append(Resources.getText(85), null);
    this.typeChoice.setSelectedIndex(entry.type, true);
    this.editForm.append(this.typeChoice);
    this.descriptionField = new TextField(new StringBuffer().append(Resources.getText(86)).append(":").toString(), entry.name, 40, TextField.ANY);
    this.editForm.append(this.descriptionField);
    this.extraField = new TextField(new StringBuffer().append(Resources.getText(87)).append(":").toString(), entry.extra, 60, TextField.ANY);
    this.editForm.append(this.extraField);
    this.editForm.addCommand(backCommand);
    this.editForm.addCommand(saveCommand);
    this.editForm.setCommandListener(this.midlet);
    this.show(this.editForm, Resources.getConfig(17), null);
  }

  /**
   * Both fields are prefilled with the stored credentials and limited to 10 characters. Saving
   * only copies them into userId and password; they reach the record store through saveAndExit.
   */
  private void showLoginForm() {
    this.loginForm = new Form(Resources.getText(89));
    this.userIdField = new TextField(new StringBuffer().append(Resources.getText(90)).append(": ").toString(), this.userId, 10, TextField.PASSWORD);
    this.loginForm.append(this.userIdField);
    this.passwordField = new TextField(new StringBuffer().append(Resources.getText(91)).append(": ").toString(), this.password, 10, TextField.PASSWORD);
    this.loginForm.append(this.passwordField);
    StringItem si = new StringItem(new StringBuffer().append(Resources.getText(87)).append(": ").toString(), new StringBuffer().append(Resources.getText(92)).append(" ").append(Resources.getConfig(1)).toString());
    this.loginForm.append(si);
    this.loginForm.addCommand(backCommand);
    this.loginForm.addCommand(saveCommand);
    this.loginForm.setCommandListener(this.midlet);
    this.show(this.loginForm, Resources.getConfig(19), null);
  }

  /**
   * Shows one entry with its next occurrence's weekday, whether it is today, past or upcoming, an
   * age or anniversary count when extra starts with a year, the name and extra text.
   */
  private void showDetail(int selIndex, Alert alert) {
    int age = 0;
    NameDay currentDay = this.days.get(selIndex);
    this.detailForm = new Form(Resources.getText(93));
    String timeTerm = Resources.getText(94);
    String yearsTerm = new StringBuffer().append(Resources.getText(84)).append(" ").toString();
    int todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    int todayDay = Calendar.getInstance().get(Calendar.DATE);
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.MONTH, currentDay.month - 1);
    calendar.set(Calendar.DAY_OF_MONTH, currentDay.day);

    // a date already past this year falls into the next year
    if (currentDay.month < todayMonth) {
      timeTerm = Resources.getText(94);
      calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
    } else if (currentDay.month == todayMonth && currentDay.day < todayDay) {
      timeTerm = Resources.getText(94);
      calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
    } else if (currentDay.month == todayMonth && currentDay.day == todayDay) {
      timeTerm = Resources.getText(95);
    } else {
      timeTerm = Resources.getText(96);
    }
    if (parseYear(currentDay.extra) > 0) {
      // Age is the current year minus the year in extra, plus one when the date has already passed
      // this year, because the next occurrence is then in the next year. Example: for a year 20
      // years back and a date already past, the form shows 21.
      age = Calendar.getInstance().get(Calendar.YEAR) - parseYear(currentDay.extra);
      if (currentDay.month < todayMonth || (currentDay.month == todayMonth && currentDay.day < todayDay)) {
        age++;
      }
      yearsTerm = new StringBuffer().append(age).append(Resources.getText(97)).append(" ").toString();
    }
    // DAY_OF_WEEK runs from 1 to 7, so adding 127 picks one of texts 128 to 134 as the weekday
    // name; calendar was moved to next year above when the date has passed.
    StringItem si = new StringItem(new StringBuffer().append(currentDay.day).append(". ").append(NameDay.monthNames[currentDay.month - 1]).toString(),
                                   new StringBuffer().append(" (").append(Resources.getText(calendar.get(Calendar.DAY_OF_WEEK) + 127)).append(")").toString());
    this.detailForm.append(si);
    si = null;
    // Types 0 and 1 always get a second line, type 0 labelled with the age text; type 2 shows the
    // count only when a positive age was found and otherwise just the time word.
    if (currentDay.type != 2) {
      si = new StringItem((currentDay.type != 0 ? new StringBuffer().append(Resources.getText(37)).append(" ").toString() : yearsTerm), timeTerm);
      this.detailForm.append(si);
      si = null;
    } else if (currentDay.type == 2 && age > 0) {
      si = new StringItem(new StringBuffer().append(age).append(Resources.getText(98)).append(" ").toString(), timeTerm);
      this.detailForm.append(si);
      si = null;
    } else if (currentDay.type == 2 && age <= 0) {
      si = new StringItem(" ", timeTerm);
      this.detailForm.append(si);
      si = null;
    }
    si = new StringItem(currentDay.name, Resources.getConfig(42));
    this.detailForm.append(si);
    si = null;
    si = new StringItem(null, currentDay.extra);
    this.detailForm.append(si);
    si = null;
    this.detailForm.addCommand(editCommand);
    this.detailForm.addCommand(deleteCommand);
    this.detailForm.addCommand(backCommand);
    this.detailForm.addCommand(addCommand);
    this.detailForm.setCommandListener(this.midlet);
    this.show(this.detailForm, Resources.getConfig(14), alert);
  }

  /**
   * Shown by start when there are no entries; its only command leads to the home form.
   */
  private void showWelcome() {
    this.homeForm = new Form(Resources.getText(27));
    StringItem si = new StringItem(new StringBuffer().append(Resources.getText(99)).append(" ").toString(), Resources.getText(100));
    this.homeForm.append(si);
    si = null;
    this.homeForm.addCommand(menuCommand);
    this.homeForm.setCommandListener(this.midlet);
    this.show(this.homeForm, Resources.getConfig(30), null);
  }

  /**
   * Records the action key unless action is null, then makes current visible. Calls with a null
   * key, such as info alerts, keep the previous key, so a command after the alert is still handled
   * for the screen underneath.
   */
  private void show(final Displayable current, String action, final Alert info) {
    if (action != null) {
      this.lastAction = action;
    }
    if (info != null) {
      // the alert goes after the screens already handed to the display (MicroEmulator shows an
      // alert at once but queues other screens, which would cover it)
      this.display.callSerially(new Runnable() {
        public void run() {
          display.setCurrent(info, current);
        }
      });
      return;
    }
    this.display.setCurrent(current);
  }

  private void showHome() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    this.homeForm = new Form(Resources.getText(27));
    // Shows today's day and month name with its StringUtil form, then the next day's form,
    // computed by adding 86400000 ms (one day) to the current time.
    this.homeForm.append(new StringBuffer().append(Resources.getText(101)).append(" ").append(calendar.get(Calendar.DAY_OF_MONTH)).append(". ").append(NameDay.monthNames[calendar.get(Calendar.MONTH)]).append(Resources.getConfig(42)).append(Resources.getText(102)).append(" ").append(StringUtil.formatDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1)).append(".").append(Resources.getConfig(42)).append(Resources.getText(103)).append(" ").toString());
    Date date = new Date();
    date.setTime(date.getTime() + 86400000L);
    calendar.setTime(date);
    this.homeForm.append(new StringBuffer().append(StringUtil.formatDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1)).append(".").toString());
    if (this.tickerEnabled) {
      // The summary appears only when the ticker is enabled, using the same text buildSummary
      // produces for the ticker, and the alarm sound plays only in that case with sound on.
      this.homeForm.append(new StringBuffer().append(Resources.getConfig(42)).append(buildSummary()).toString());
    }
    this.homeForm.addCommand(menuCommand);
    this.homeForm.addCommand(exitCommand);
    this.homeForm.setCommandListener(this.midlet);
    this.show(this.homeForm, Resources.getConfig(43), null);
    if (this.tickerEnabled && this.soundMode == 1) {
      AlertType.ALARM.playSound(this.display);
    }
  }

  /**
   * Shows a confirm/cancel form. The action key passed in is what confirmCommand and cancelCommand
   * check, so one form serves delete, upload, download and clear.
   */
  private void showWarning(String messageText, String action) {
    this.messageForm = new Form(Resources.getText(48));
    StringItem si = new StringItem(messageText, null);
    this.messageForm.append(si);
    si = null;
    this.messageForm.addCommand(confirmCommand);
    this.messageForm.addCommand(cancelCommand);
    this.messageForm.setCommandListener(this.midlet);
    this.show(this.messageForm, action, null);
    if (this.soundMode == 1) {
      AlertType.WARNING.playSound(this.display);
    }
  }

  /**
   * Text search within the user's entries; the query may be up to 60 characters, but searchCommand
   * acts only on more than two.
   */
  private void showSearchForm() {
    this.searchForm = new Form(Resources.getText(18));
    this.searchField = new TextField(new StringBuffer().append(Resources.getText(104)).append(":").toString(), "", 60, TextField.ANY);
    this.searchForm.append(this.searchField);
    this.searchForm.addCommand(searchCommand);
    this.searchForm.addCommand(backCommand);
    this.searchForm.setCommandListener(this.midlet);
    this.show(this.searchForm, Resources.getConfig(15), null);
  }

  /**
   * Name lookup outside the user's entries; input is limited to 20 characters.
   */
  private void showNameSearchForm() {
    this.nameSearchForm = new Form(Resources.getText(18));
    this.nameSearchField = new TextField(new StringBuffer().append(Resources.getText(105)).append(":").toString(), "", 20, TextField.ANY);
    this.nameSearchForm.append(this.nameSearchField);
    this.nameSearchForm.addCommand(nameSearchCommand);
    this.nameSearchForm.addCommand(backCommand);
    this.nameSearchForm.setCommandListener(this.midlet);
    this.show(this.nameSearchForm, Resources.getConfig(21), null);
  }

  /**
   * Built once with the twelve month names, so a row index 0 to 11 is the 0-based month.
   */
  private void showMonthList() {
    if (this.monthList == null) {
      this.monthList = new List(Resources.getText(106), Choice.IMPLICIT);
      for (int i = 0; i < 12; i++) {
        this.monthList.append(NameDay.monthNames[i], null);
      }
      this.monthList.addCommand(backCommand);
      this.monthList.setCommandListener(this.midlet);
    }
    this.show(this.monthList, Resources.getConfig(20), null);
  }

  // reads the year from the first four characters, 0 if there is none
  private static int parseYear(String text) {
    if (text.length() < 4) {
      return 0;
    }
    String yearText = text.substring(0, 4);
    try {
      return Integer.parseInt(yearText);
    } catch (NumberFormatException nfeXc) {
      return 0;
    }
  }

  /**
   * The date search opens on today; dateCommand then moves the day-list selection to the index
   * found for the chosen date.
   */
  private void showDateSearch() {
    this.dateSearchForm = new Form(Resources.getText(18));
    // default date is today
    Date today = new Date();
    this.searchDateField = new DateField(new StringBuffer().append(Resources.getText(107)).append(":").toString(), DateField.DATE);
    this.searchDateField.setDate(today);
    this.dateSearchForm.append(this.searchDateField);
    this.dateSearchForm.addCommand(dateCommand);
    this.dateSearchForm.addCommand(backCommand);
    this.dateSearchForm.setCommandListener(this.midlet);
    this.show(this.dateSearchForm, Resources.getConfig(16), null);
  }

  /**
   * Shows whatever buildSearchList last built, so callers fill searchResultDays and build the list
   * first.
   */
  private void showSearchResults() {
    this.show(this.searchResultList, Resources.getConfig(22), null);
  }

  /**
   * Encodes with DataOutputStream.writeUTF, which writes a two-byte length and then modified UTF-8
   * bytes, and turns those bytes into a String with the default charset. uploadBackup drops the
   * first two characters so the length prefix is not sent.
   */
  private static String toUtfString(String link) throws IOException {
    String encoded = null;
    ByteArrayOutputStream baosIS = new ByteArrayOutputStream();
    DataOutputStream dosIS = new DataOutputStream(baosIS);
    dosIS.writeUTF(link);
    byte[] byteLink = baosIS.toByteArray();
    dosIS.close();
    encoded = new String(byteLink);
    return encoded;
  }

  /**
   * Reverses the wire form for readUTF: it adds a zero byte and a length byte in front and narrows
   * each char to its low byte, so the input needs one byte per character, as the download reader
   * produces by casting each read byte to char.
   */
  private static String fromUtfString(String utf) throws IOException {
    String result = null;
    byte[] source = new byte[utf.length() + 2];
    source[0] = 0;
    source[1] = (byte)utf.length();
    for (int i = 0; i < utf.length(); i++) {
      source[i + 2] = (byte)utf.charAt(i);
    }
    ByteArrayInputStream baisIS = new ByteArrayInputStream(source);
    DataInputStream disIS = new DataInputStream(baisIS);
    result = disIS.readUTF();
    return result;
  }

  /**
   * Reads the reply from a link made of three configuration strings. A reply longer than ten
   * characters raises NumberFormatException, which the caller reports as a malformed reply; the
   * finally block closes stream and connection on every path.
   */
  private static String fetchVersion() throws IOException, NumberFormatException {
    String result = null;
    String link = null;
    StreamConnection connection = null;
    InputStream stream = null;
    StringBuffer output = null;
    int ch = 0;
    int counter = 0;

    link = new StringBuffer().append(Resources.getConfig(1)).append(Resources.getConfig(31)).append(Resources.getConfig(32)).toString();

    try {
      // The third argument asks Connector for timeout exceptions, so a silent server ends in an
      // IOException instead of blocking the worker for ever.
      connection = (StreamConnection)Connector.open(link, Connector.READ, true);
      stream = connection.openInputStream();
      output = new StringBuffer();
      while ((ch = stream.read()) != -1) {
        output.append((char)ch);
        counter++;
        if (counter > 10) {
          throw new NumberFormatException();
        }
      }
      result = output.toString();
      output = null;
    } finally {
      if (stream != null) {
        stream.close();
      }
      if (connection != null) {
        connection.close();
      }
      link = null;
      stream = null;
    }
    System.gc();
    return result;
  }

  /**
   * Downloads the backup for the stored credentials and returns the numeric status. Only statuses
   * 0 and 1 replace days with the received entries; 7, 8 and 9 leave days as it was, and any other
   * first character raises NumberFormatException before more is read.
   */
  private int downloadBackup() throws IOException, NumberFormatException {
    int result = 0;
    String link = null;
    StreamConnection connection = null;
    InputStream stream = null;
    StringBuffer output = null;
    int ch = 0;
    int counter = 0;
    String status = "";
    String records = "";
    link = new StringBuffer()
      .append(Resources.getConfig(1))
      .append(Resources.getConfig(31))
      .append(Resources.getConfig(33))
      .append(Resources.getConfig(39))
      .append(this.userId)
      .append(Resources.getConfig(40))
      .append(this.password)
      .toString();

    this.showProgress(Resources.getText(112));
    connection = (StreamConnection) Connector.open(link, Connector.READ);
    stream = connection.openInputStream();
    output = new StringBuffer();
    // the first character is the status, the rest are the records
    while ((ch = stream.read()) != -1) {
      output.append((char) ch);
      counter++;
      if (counter == 1) {
        status = output.toString();
        // output is restarted after the first character, so once the loop ends it holds only the
        // record text.
        output = null;
        output = new StringBuffer();
        if (!(status.equals("0") || status.equals("1") || status.equals("7") || status.equals("8") || status.equals("9"))) {
          throw new NumberFormatException();
        }
      }
    }
    if (stream != null) {
      stream.close();
    }
    if (connection != null) {
      connection.close();
    }
    link = null;
    stream = null;

    this.showProgress(Resources.getText(123));
    if (status.equals("0") || status.equals("1")) {
      records = output.toString();
      Vector days = new Vector();
      // cycle input character by character
      int j = 0;
      StringBuffer word = null;
      String currentLetter = "";
      word = new StringBuffer();
      // Records are split at "]", and each piece goes through fromUtfString. Example: reply
      // "0ab]cd" gives status "0" and entries "ab" and "cd". The last character is appended before
      // the final piece is added, and an empty record text gives an empty entry list.
      for (j = 0; j < records.length(); j++) {
        currentLetter = new StringBuffer().append(records.charAt(j)).toString();
        // check for record separator and end of input
        if (currentLetter.equals("]") || (j == records.length() - 1)) {
          if (j == records.length() - 1) {
            // add last character
            word.append(currentLetter);
            currentLetter = null;
          }
          // decode string
          days.addElement(fromUtfString(word.toString()));
          word = null;
          word = new StringBuffer();
          System.gc();
        // if not separator
        } else {
          word.append(currentLetter);
          currentLetter = null;
        }
      }
      // The local vector has the same name as the field, so this line is the one place the
      // downloaded entries replace the user's list.
      this.days = new NameDayList(days);
      days = null;
      word = null;
      currentLetter = null;
    }
    records = null;
    System.gc();

    if (status.equals("0")) {
      result = 0;
    } else if (status.equals("1")) {
      result = 1;
    } else if (status.equals("7")) {
      result = 7;
    } else if (status.equals("8")) {
      result = 8;
    } else if (status.equals("9")) {
      result = 9;
    } else {
      throw new NumberFormatException();
    }
    status = null;
    return result;
  }

  /**
   * Uploads all entries in two steps. A request to the first link must return one status
   * character; 7, 8 or 9 stop at once. The entries are then sent in packages of up to five through
   * uploadLink, and the status of the last package, or the first status if there were no entries,
   * becomes the result.
   */
  private int uploadBackup() throws IOException, NumberFormatException {
    int result = 0;
    String link = null;
    String uploadLink = null;
    StreamConnection connection = null;
    InputStream stream = null;
    StringBuffer output = null;
    int ch = 0;
    int counter = 0;
    String status = "";
    String encoded = "";
    link = new StringBuffer()
      .append(Resources.getConfig(1))
      .append(Resources.getConfig(31))
      .append(Resources.getConfig(36))
      .append(Resources.getConfig(39))
      .append(this.userId)
      .append(Resources.getConfig(40))
      .append(this.password)
      .toString();
    // the encoded records are appended to this link in the loop below
    uploadLink = new StringBuffer()
      .append(Resources.getConfig(1))
      .append(Resources.getConfig(31))
      .append(Resources.getConfig(37))
      .append(Resources.getConfig(39))
      .append(this.userId)
      .append(Resources.getConfig(40))
      .append(this.password)
      .append(Resources.getConfig(41))
      .toString();

    this.showProgress(Resources.getText(119));
    connection = (StreamConnection) Connector.open(link, Connector.READ);
    stream = connection.openInputStream();
    output = new StringBuffer();
    while ((ch = stream.read()) != -1) {
      output.append((char)ch);
      counter++;
      // More than five characters in a reply, or a status longer than one character, raise
      // NumberFormatException, which handleCommand maps to -1.
      if (counter > 5) {
        throw new NumberFormatException();
      }
    }
    if (stream != null) {
      stream.close();
    }
    if (connection != null) {
      connection.close();
    }
    // check the status
    status = output.toString();
    if (status.length() > 1) {
      throw new NumberFormatException();
    }
    if (status.equals("7")) {
      return 7;
    } else if (status.equals("8")) {
      return 8;
    } else if (status.equals("9")) {
      return 9;
    }
    // if status is ok, proceed
    link = null;
    stream = null;

    this.showProgress(Resources.getText(120));
    output = null;
    output = new StringBuffer();
    Vector days = null;
    if ((days = this.days.toVector()).size() > 0) {
      // The gauge ranges from 0 to the number of entries; showProgress adds it to the progress
      // form so the value set per package becomes visible.
      progressGauge = new Gauge(null, false, days.size(), 0);
      this.showProgress(Resources.getText(111));
    }
    int i = 0;
    int j = 0;
    String currentString = "";
    String currentLetter = "";
    // send the records in packages of up to five, separated by "]"
    while (i < days.size()) {
      currentString = "";
      j = 0;
      // Entries inside a package are joined by "]" with none after the last. Example: 12 entries
      // make three requests with 5, 5 and 2 entries, and the gauge is set to 5, 10 and 12.
      while (j < 5 && i < days.size()) {
        j++;
        currentString = new StringBuffer().append(currentString).append((String)days.elementAt(i++)).toString();
        if (j < 5 && i < days.size()) {
          currentString = new StringBuffer().append(currentString).append("]").toString();
        }
      }
      output = null;
      output = new StringBuffer();
      encoded = "";
      // Spaces are replaced by the configured string before encoding, so the encoded text has no
      // spaces when it is appended to the link.
      for (int k = 0; k < currentString.length(); k++) {
        currentLetter = new StringBuffer().append(currentString.charAt(k)).toString();
        if (currentLetter.equals(" ")) {
          encoded = new StringBuffer().append(encoded).append(Resources.getConfig(38)).toString();
        } else {
          encoded = new StringBuffer().append(encoded).append(currentLetter).toString();
        }
      }
      currentLetter = null;
      currentString = null;
      encoded = toUtfString(encoded).substring(2);
      // send one package
      progressGauge.setValue(i);
      connection = (StreamConnection) Connector.open(new StringBuffer().append(uploadLink).append(encoded).toString(), Connector.READ);
      stream = connection.openInputStream();
      counter = 0;
      // output is recreated for every package, so after the loop it holds only the reply to the
      // last request; counter is reset so each reply gets its own five-character limit.
      while ((ch = stream.read()) != -1) {
        output.append((char)ch);
        counter++;
        if (counter > 5) {
          throw new NumberFormatException();
        }
      }
      if (stream != null) {
        stream.close();
      }
      if (connection != null) {
        connection.close();
      }
      connection = null;
      encoded = null;
      stream = null;
    }
    progressGauge = null;
    System.gc();

    // check new status; with no records sent the delete's status stands
    if (days.size() > 0) {
      status = output.toString();
    }
    // An empty final status falls to the last branch and also raises NumberFormatException, just
    // like any code that is not listed.
    if (status.length() > 1) {
      throw new NumberFormatException();
    } else if (status.equals("0")) {
      result = 0;
    } else if (status.equals("1")) {
      result = 1;
    } else if (status.equals("2")) {
      result = 2;
    } else if (status.equals("7")) {
      result = 7;
    } else if (status.equals("8")) {
      result = 8;
    } else if (status.equals("9")) {
      result = 9;
    } else {
      throw new NumberFormatException();
    }
    status = null;
    output = null;
    return result;
  }

  /**
   * Builds a new progress form on every call rather than updating the old one, and shows it under
   * its own action key. The form carries no commands, so it stays until the running handler shows
   * the next screen.
   */
  private void showProgress(String message) {
    this.progressForm = new Form(Resources.getText(109));
    this.progressText = new StringItem(null, message);
    this.progressForm.append(this.progressText);
    if (this.progressGauge != null) {
      this.progressForm.append(this.progressGauge);
    }
    this.show(this.progressForm, Resources.getConfig(44), null);
  }

  /**
   * Worker loop: it waits until a command is queued, then clears the flag, handles the command and
   * drops it, all while holding the lock. Any Throwable from a handler is swallowed so the loop
   * keeps serving later commands; it ends once exit has cleared running.
   */
  public final void run() {
    while (running) {
      synchronized (this) {
        try {
          // a command queued while this thread was not waiting is handled without waiting
          if (!this.hasPendingCommand) {
            wait();
          }
        } catch (Exception eXc) {}
      }
      if (this.hasPendingCommand) {
        try {
          synchronized (this) {
            this.hasPendingCommand = false;
            this.handleCommand(this.pendingCommand);
            this.pendingCommand = null;
          }
        } catch (Throwable tXc) {}
      }
    }
  }
}
