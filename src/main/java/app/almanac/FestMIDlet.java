/*
 * Starts a Controller on launch and routes commands to it, except for commands of type STOP, which
 * shut the application down. If Controller.start throws, the MIDlet shows an error form instead.
 * The nested CommandHandler is a screen-navigation dispatcher: it first matches the command by
 * identity against the static command fields, then branches on the shared state string, compared
 * with Texts.id values, to decide which screen to show next. Along the way it updates shared
 * fields such as eventIndex, eventsDB, viewCache, dataChanged and settingsChanged, which later
 * screens and handlers read.
 */
package app.almanac;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import fest.core.EventSource;

/**
 * The MIDlet hands most command handling to Controller. It intercepts only commands of type STOP,
 * which the error screen in startApp creates.
 */
public final class FestMIDlet extends MIDlet implements CommandListener {
    /**
     * Set once in the constructor and used by every lifecycle method and by commandAction, so it
     * is never null after construction.
     */
    private Controller controller;

    public FestMIDlet() {
        // The Controller receives both the MIDlet and its Display, so it can switch screens
        // without going back through this class.
        controller = new Controller(this, Display.getDisplay(this));
    }

    protected void pauseApp() {
        // The controller is paused before notifyPaused tells the application manager that the
        // MIDlet has entered the paused state.
        controller.pause();
        this.notifyPaused();
    }

    protected void destroyApp(boolean unconditional) {
        // With false the method returns without doing anything. Only a true argument calls
        // notifyDestroyed and ends the MIDlet.
        if (unconditional) {
            this.notifyDestroyed();
        }

    }

    protected void startApp() {
        try {
            // Any Exception from start is caught, so a failed start leaves the MIDlet running with
            // the error form on screen.
            this.controller.start();
        } catch (Exception e) {
            Form form = new Form(Texts.get(45));
            // The empty-string concatenation turns a null exception message into the text "null",
            // so append always receives a non-null String.
            form.append("" + e.getMessage());
            // The MIDlet listens to this form itself, not the controller, so its exit command
            // reaches the STOP branch of commandAction.
            form.setCommandListener(this);
            // commandAction matches on type STOP to know this is the exit command of the error form.
            form.addCommand(new Command(Texts.get(22), Command.STOP, 1));
            // This replaces whatever screen the controller may have set before it threw.
            Display.getDisplay(this).setCurrent(form);
        }

    }

    /**
     * A type STOP command stops the controller before the MIDlet is destroyed. Every other command
     * goes to the controller unchanged.
     */
    public void commandAction(Command command, Displayable displayable) {
        // The test is on the command type, not on the instance. Any STOP command on a screen that
        // this MIDlet listens to ends the application.
        if (command.getCommandType() == Command.STOP) {
            // The controller is stopped while the MIDlet is still alive. Only then does destroyApp
            // end it.
            this.controller.stop();
            // Passing true is required, because destroyApp calls notifyDestroyed only when its
            // argument is true.
            this.destroyApp(true);
        } else {
            this.controller.commandAction(command, displayable);
        }

    }

    /**
     * Dispatches commands by identity against the static command fields. Back, yes, no, save and
     * SELECT then branch further on the current state string, so the same command leads to
     * different screens depending on where the user is.
     */
    private class CommandHandler implements CommandListener {
        private CommandHandler() {
        }

        public void commandAction(Command command, Displayable displayable) {
            System.gc();
            command.getLabel();
            // Back returns to the screen that led to the current state. For main-menu children it
            // re-selects the entry that opened them, so the menu reappears where the user left it.
            if (command == FestMIDlet.back_cmd) {
                if (FestMIDlet.this.state.equals(Texts.id(9))) {
                    FestMIDlet.this.showMainMenu();
                } else if (FestMIDlet.this.state.equals(Texts.id(10))) {
                    // The main menu has one entry fewer while eventsDB is empty. For example, with
                    // 3 events this entry is index 1; with none it is index 0.
                    FestMIDlet.this.mainMenu.setSelectedIndex(FestMIDlet.this.eventsDB.size() > 0 ? 1 : 0, true);
                    FestMIDlet.this.showMainMenu();
                } else if (FestMIDlet.this.state.equals(Texts.id(11))) {
                    FestMIDlet.this.mainMenu.setSelectedIndex(FestMIDlet.this.eventsDB.size() > 0 ? 2 : 1, true);
                    FestMIDlet.this.showMainMenu();
                } else if (FestMIDlet.this.state.equals(Texts.id(12))) {
                    FestMIDlet.this.mainMenu.setSelectedIndex(FestMIDlet.this.eventsDB.size() > 0 ? 3 : 2, true);
                    FestMIDlet.this.showMainMenu();
                } else if (FestMIDlet.this.state.equals(Texts.id(13))) {
                    FestMIDlet.this.mainMenu.setSelectedIndex(FestMIDlet.this.eventsDB.size() > 0 ? 4 : 3, true);
                    FestMIDlet.this.showMainMenu();
                } else if (FestMIDlet.this.state.equals(Texts.id(14))) {
                    // The events list is re-selected at eventIndex, so going back from an event
                    // keeps the highlight on the event just viewed.
                    FestMIDlet.this.eventsList.setSelectedIndex(FestMIDlet.this.eventIndex, true);
                    FestMIDlet.this.showEventsList();
                } else if (FestMIDlet.this.state.equals(Texts.id(15))) {
                    FestMIDlet.this.showEventsList();
                } else if (FestMIDlet.this.state.equals(Texts.id(16))) {
                    FestMIDlet.this.showEventsList();
                } else if (FestMIDlet.this.state.equals(Texts.id(17))) {
                    FestMIDlet.this.showEvent(FestMIDlet.this.eventIndex);
                } else if (FestMIDlet.this.state.equals(Texts.id(18))) {
                    FestMIDlet.this.showSettingsMenu(0);
                } else if (FestMIDlet.this.state.equals(Texts.id(19))) {
                    FestMIDlet.this.showSettingsMenu(1);
                } else if (FestMIDlet.this.state.equals(Texts.id(20))) {
                    FestMIDlet.this.calendarMenu.setSelectedIndex(1, true);
                    FestMIDlet.this.showCalendarMenu();
                } else if (FestMIDlet.this.state.equals(Texts.id(21))) {
                    FestMIDlet.this.calendarMenu.setSelectedIndex(2, true);
                    FestMIDlet.this.showCalendarMenu();
                } else if (FestMIDlet.this.state.equals(Texts.id(22))) {
                    // The cached imported list is dropped before leaving. calendarMenuIndex, set
                    // when the list was opened, restores the menu entry the user came from.
                    FestMIDlet.this.viewCache = null;
                    System.gc();
                    FestMIDlet.this.calendarMenu.setSelectedIndex(FestMIDlet.this.calendarMenuIndex, true);
                    FestMIDlet.this.showCalendarMenu();
                }
            } else if (command == FestMIDlet.exit_cmd) {
                try {
                    // If destroyApp throws, the user is returned to the main menu instead of the
                    // application ending.
                    FestMIDlet.this.destroyApp(true);
                } catch (Exception e) {
                    FestMIDlet.this.showMainMenu();
                }
            } else if (command == FestMIDlet.add_cmd) {
                FestMIDlet.this.showAddForm();
            } else if (command == FestMIDlet.edit_cmd) {
                // The entry at the current eventIndex is edited, so eventIndex must point at a
                // valid entry in eventsDB.
                FestMIDlet.this.showEditForm(FestMIDlet.this.eventsDB.get(FestMIDlet.this.eventIndex));
            } else if (command == FestMIDlet.delete_cmd) {
                // The id passed here is the same one the yes and no branches later compare with
                // state to recognise a delete confirmation.
                FestMIDlet.this.askConfirm(Texts.get(41), Texts.id(23));
            } else if (command == FestMIDlet.find_cmd) {
                // The list selection is captured before the form replaces the list. The search
                // then starts from it, and the list can be reshown at the same place.
                FestMIDlet.this.eventIndex = FestMIDlet.this.eventsList.getSelectedIndex();
                FestMIDlet.this.showFindForm();
            } else if (command == FestMIDlet.goto_cmd) {
                FestMIDlet.this.eventIndex = FestMIDlet.this.eventsList.getSelectedIndex();
                FestMIDlet.this.showGotoForm();
            } else if (command == FestMIDlet.findOk_cmd) {
                // An empty search text skips the search and simply returns to the events list with
                // eventIndex unchanged.
                if (!FestMIDlet.this.findField.getString().equals("")) {
                    int found = FestMIDlet.this.eventsDB.find(FestMIDlet.this.eventIndex, FestMIDlet.this.findField.getString());
                    // A result of -1 means no match. eventIndex is then left at the captured
                    // selection and an error alert is shown over the list.
                    if (found != -1) {
                        FestMIDlet.this.eventIndex = found;
                        FestMIDlet.this.showEventsList();
                    } else {
                        FestMIDlet.this.showEventsList();
                        // The list is made current first and passed as the alert's next screen, so
                        // after 1000 ms the display returns to it.
                        FestMIDlet.this.infoAlert("", Texts.get(42), 1000, FestMIDlet.this.eventsList, AlertType.ERROR);
                    }
                } else {
                    FestMIDlet.this.showEventsList();
                }
            } else if (command == FestMIDlet.gotoOk_cmd) {
                // Whatever indexOfDate returns becomes the new selection before the list is shown.
                FestMIDlet.this.eventIndex = FestMIDlet.this.eventsDB.indexOfDate(FestMIDlet.this.gotoField.getDate());
                FestMIDlet.this.showEventsList();
            } else if (command == FestMIDlet.cancel_cmd) {
                FestMIDlet.this.showMainMenu();
            } else if (command == FestMIDlet.loadFile_cmd) {
                // An empty file name returns to the calendar menu with entry 1 selected, without
                // opening anything.
                if (!FestMIDlet.this.fileField.getString().equals("")) {
                    // The file is loaded into viewCache. Only a non-empty result moves on to the
                    // import list; otherwise the user gets an error alert over the calendar menu.
                    FestMIDlet.this.viewCache = new EventList(EventSource.open(FestMIDlet.this.fileField.getString()));
                    if (FestMIDlet.this.viewCache.size() > 0) {
                        FestMIDlet.this.fillImportList();
                        FestMIDlet.this.showImportList();
                    } else {
                        FestMIDlet.this.calendarMenu.setSelectedIndex(1, true);
                        FestMIDlet.this.showCalendarMenu();
                        FestMIDlet.this.infoAlert("", Texts.get(42), 1000, FestMIDlet.this.calendarMenu, AlertType.ERROR);
                    }
                } else {
                    FestMIDlet.this.calendarMenu.setSelectedIndex(1, true);
                    FestMIDlet.this.showCalendarMenu();
                }
            } else if (command == FestMIDlet.yes_cmd) {
                // Confirmed delete. The removed position decides where the selection lands.
                if (FestMIDlet.this.state.equals(Texts.id(23))) {
                    FestMIDlet.this.dataChanged = true;
                    int removed = FestMIDlet.this.eventIndex;
                    FestMIDlet.this.eventsDB.remove(removed);
                    if (FestMIDlet.this.eventsDB.size() > 0) {
                        // Worked case: with 5 events, removing index 4 leaves size 4, which is not
                        // greater than 4, so the selection becomes 3. Removing index 2 leaves size
                        // 4, which is greater than 2, so it stays at 2.
                        FestMIDlet.this.eventIndex = FestMIDlet.this.eventsDB.size() > removed ? removed : removed - 1;
                        FestMIDlet.this.updateEvents();
                        FestMIDlet.this.showEventsList();
                        FestMIDlet.this.infoAlert("", Texts.get(43), 1000, FestMIDlet.this.eventsList, AlertType.CONFIRMATION);
                    } else {
                        // The last event was removed. The selection resets to 0 and the main menu
                        // is shown, because the events list would be empty.
                        FestMIDlet.this.eventIndex = 0;
                        FestMIDlet.this.updateEvents();
                        FestMIDlet.this.showMainMenu();
                        FestMIDlet.this.infoAlert("", Texts.get(44), 1000, FestMIDlet.this.mainMenu, AlertType.INFO);
                    }
                } else if (FestMIDlet.this.state.equals(Texts.id(24))) {
                    int result;
                    // Both exceptions are folded into negative result codes, -1 for
                    // NumberFormatException and -2 for IOException, so a single switch chooses the
                    // alert text.
                    try {
                        result = FestMIDlet.this.exportData();
                    } catch (NumberFormatException e) {
                        result = -1;
                    } catch (IOException e) {
                        result = -2;
                    }

                    // The backup menu is shown before the alert so the alert has it as its next
                    // screen.
                    FestMIDlet.this.showBackupMenu(0);
                    String s = "";
                    String s1 = "";
                    String title;
                    String message;
                    // Results 0 and 1 share the same texts. Results 2, 7, 8 and 9 each have their
                    // own message, and any other value falls to the default message.
                    switch (result) {
                        case -2:
                            title = Texts.get(45);
                            message = Texts.get(46);
                            break;
                        case -1:
                            title = Texts.get(45);
                            message = Texts.get(47);
                            break;
                        case 0:
                            title = Texts.get(48);
                            message = Texts.get(49);
                            break;
                        case 1:
                            title = Texts.get(48);
                            message = Texts.get(49);
                            break;
                        case 2:
                            title = Texts.get(45);
                            message = Texts.get(50);
                            break;
                        case 7:
                            title = Texts.get(45);
                            message = Texts.get(51);
                            break;
                        case 8:
                            title = Texts.get(45);
                            message = Texts.get(52);
                            break;
                        case 9:
                            title = Texts.get(45);
                            message = Texts.get(53);
                            break;
                        default:
                            title = Texts.get(45);
                            message = Texts.get(54);
                            break;
                    }

                    // A timeout of -2 equals Alert.FOREVER, so the result stays on screen until
                    // the user dismisses it, then the backup menu returns.
                    FestMIDlet.this.infoAlert(title, message, -2, FestMIDlet.this.backupMenu, AlertType.ERROR);
                } else if (FestMIDlet.this.state.equals(Texts.id(25))) {
                    int result;
                    try {
                        result = FestMIDlet.this.importData();
                    } catch (NumberFormatException e) {
                        result = -1;
                    } catch (IOException e) {
                        result = -2;
                    }

                    FestMIDlet.this.backupMenu.setSelectedIndex(0, true);
                    // Only results 0 and 1 reset the selection to the first event and refresh,
                    // because only they come with changed data.
                    if (result == 0 || result == 1) {
                        FestMIDlet.this.eventIndex = 0;
                        FestMIDlet.this.updateEvents();
                    }

                    FestMIDlet.this.showBackupMenu(1);
                    String s = "";
                    String s1 = "";
                    String title;
                    String message;
                    switch (result) {
                        case -2:
                            title = Texts.get(45);
                            message = Texts.get(46);
                            break;
                        case -1:
                            title = Texts.get(45);
                            message = Texts.get(47);
                            break;
                        case 0:
                            // dataChanged is set only for results 0 and 1, so an import that fails
                            // leaves the data marked as unmodified.
                            FestMIDlet.this.dataChanged = true;
                            title = Texts.get(48);
                            message = Texts.get(49);
                            break;
                        case 1:
                            FestMIDlet.this.dataChanged = true;
                            title = Texts.get(48);
                            message = Texts.get(49);
                            break;
                        case 7:
                            title = Texts.get(45);
                            message = Texts.get(51);
                            break;
                        case 8:
                            title = Texts.get(45);
                            message = Texts.get(52);
                            break;
                        case 9:
                            title = Texts.get(45);
                            message = Texts.get(53);
                            break;
                        default:
                            title = Texts.get(45);
                            message = Texts.get(54);
                            break;
                    }

                    FestMIDlet.this.infoAlert(title, message, -2, FestMIDlet.this.backupMenu, AlertType.ERROR);
                } else if (FestMIDlet.this.state.equals(Texts.id(26))) {
                    FestMIDlet.this.dataChanged = true;
                    // The old list reference is cleared before the collection request, so the old
                    // list can be reclaimed before the empty replacement is allocated.
                    FestMIDlet.this.eventsDB = null;
                    System.gc();
                    // A new EventList built from null becomes the empty database, and the
                    // selection resets to its start.
                    FestMIDlet.this.eventsDB = new EventList(null);
                    FestMIDlet.this.eventIndex = 0;
                    FestMIDlet.this.updateEvents();
                    FestMIDlet.this.showSettingsMenu(2);
                    FestMIDlet.this.infoAlert("", Texts.get(44), 1000, FestMIDlet.this.settingsMenu, AlertType.INFO);
                }
            } else if (command == FestMIDlet.no_cmd) {
                // Declining returns to the screen that asked for confirmation, chosen by the same
                // state ids as the yes branch.
                if (FestMIDlet.this.state.equals(Texts.id(23))) {
                    FestMIDlet.this.showEvent(FestMIDlet.this.eventIndex);
                } else if (FestMIDlet.this.state.equals(Texts.id(24))) {
                    FestMIDlet.this.showBackupMenu(0);
                } else if (FestMIDlet.this.state.equals(Texts.id(25))) {
                    FestMIDlet.this.showBackupMenu(1);
                } else if (FestMIDlet.this.state.equals(Texts.id(26))) {
                    FestMIDlet.this.showSettingsMenu(2);
                }
            } else if (command == FestMIDlet.save_cmd) {
                if (FestMIDlet.this.state.equals(Texts.id(18))) {
                    // Saving with an unchanged option selection skips the settingsChanged flag and
                    // the refresh, but still shows the saved alert.
                    if (FestMIDlet.this.optionIndex != FestMIDlet.this.optionList.getSelectedIndex()) {
                        FestMIDlet.this.settingsChanged = true;
                        FestMIDlet.this.optionIndex = FestMIDlet.this.optionList.getSelectedIndex();
                        FestMIDlet.this.updateEvents();
                    }

                    FestMIDlet.this.showSettingsMenu(0);
                    FestMIDlet.this.infoAlert("", Texts.get(55), 1000, FestMIDlet.this.settingsMenu, AlertType.CONFIRMATION);
                } else if (FestMIDlet.this.state.equals(Texts.id(10))) {
                    FestMIDlet.this.dataChanged = true;
                    DateEntry entry = new DateEntry();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(FestMIDlet.this.dateField.getDate());
                    // Calendar field 5 is DAY_OF_MONTH, 2 is MONTH and 1 is YEAR. MONTH counts
                    // from 0, hence the +1: a date in March gives month 3.
                    entry.day = calendar.get(5);
                    entry.month = calendar.get(2) + 1;
                    entry.kind = FestMIDlet.this.typeGroup.getSelectedIndex();
                    entry.label = FestMIDlet.this.titleField.getString();
                    // a past year is kept in the note for kinds 0 and 2 when the note has no year yet
                    if (calendar.get(1) < Calendar.getInstance().get(1) && FestMIDlet.this.yearOf(FestMIDlet.this.noteField.getString()) == 0) {
                        // Worked case: kind 0, date in a past year such as 1990, note "party"
                        // gives "1990 party". An empty note gives "1990". For kinds other than 0
                        // and 2 the empty prefix and separator leave the note unchanged.
                        entry.note = "" + ((entry.kind != 0 && entry.kind != 2) ? "" : "" + calendar.get(1)) + ((entry.kind != 0 && entry.kind != 2 || FestMIDlet.this.noteField.getString().length() <= 0) ? "" : " ") + FestMIDlet.this.noteField.getString();
                    } else {
                        entry.note = FestMIDlet.this.noteField.getString();
                    }

                    FestMIDlet.this.eventsDB.add(entry);
                    // lastIndex is read right after add, and the new entry's position is taken
                    // from it as the selection.
                    FestMIDlet.this.eventIndex = FestMIDlet.this.eventsDB.lastIndex;
                    FestMIDlet.this.updateEvents();
                    FestMIDlet.this.mainMenu.setSelectedIndex(1, true);
                    FestMIDlet.this.showEventsList();
                    FestMIDlet.this.infoAlert("", Texts.get(55), 1000, FestMIDlet.this.eventsList, AlertType.CONFIRMATION);
                } else if (FestMIDlet.this.state.equals(Texts.id(17))) {
                    // Editing builds a fresh entry and replaces the one at eventIndex. Unlike
                    // adding, it never prefixes a year to the note.
                    FestMIDlet.this.dataChanged = true;
                    DateEntry entry = new DateEntry();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(FestMIDlet.this.dateField.getDate());
                    entry.day = calendar.get(5);
                    entry.month = calendar.get(2) + 1;
                    entry.kind = FestMIDlet.this.typeGroup.getSelectedIndex();
                    entry.label = FestMIDlet.this.titleField.getString();
                    entry.note = FestMIDlet.this.noteField.getString();
                    FestMIDlet.this.eventsDB.set(FestMIDlet.this.eventIndex, entry);
                    // The selection is again taken from lastIndex after set, so the event view
                    // shows whatever position that leaves.
                    FestMIDlet.this.eventIndex = FestMIDlet.this.eventsDB.lastIndex;
                    FestMIDlet.this.updateEvents();
                    FestMIDlet.this.showEvent(FestMIDlet.this.eventIndex);
                    FestMIDlet.this.infoAlert("", Texts.get(55), 1000, FestMIDlet.this.eventView, AlertType.CONFIRMATION);
                } else if (FestMIDlet.this.state.equals(Texts.id(19))) {
                    FestMIDlet.this.settingsChanged = true;
                    // Both values are later required to be non-empty before export or import is
                    // offered.
                    FestMIDlet.this.backupDir = FestMIDlet.this.backupDirField.getString();
                    FestMIDlet.this.backupFile = FestMIDlet.this.backupFileField.getString();
                    FestMIDlet.this.settingsMenu.setSelectedIndex(2, true);
                    FestMIDlet.this.showSettingsMenu(1);
                    FestMIDlet.this.infoAlert("", Texts.get(55), 1000, FestMIDlet.this.settingsMenu, AlertType.CONFIRMATION);
                }
            } else if (command == List.SELECT_COMMAND) {
                // The cast assumes the current displayable is a List whenever SELECT_COMMAND
                // arrives.
                List current = (List) FestMIDlet.this.display.getCurrent();
                // The four menu states are handled by the index switch below. Other list states
                // treat the selection as an item in a data list.
                if (!FestMIDlet.this.state.equals(Texts.id(8))
                        && !FestMIDlet.this.state.equals(Texts.id(13))
                        && !FestMIDlet.this.state.equals(Texts.id(11))
                        && !FestMIDlet.this.state.equals(Texts.id(12))) {
                    if (FestMIDlet.this.state.equals(Texts.id(9))) {
                        FestMIDlet.this.eventIndex = current.getSelectedIndex();
                        FestMIDlet.this.showEvent(FestMIDlet.this.eventIndex);
                    } else if (FestMIDlet.this.state.equals(Texts.id(20))) {
                        // Here the selected index, not a file name, is passed to EventSource.open,
                        // and the result is shown as an import list.
                        FestMIDlet.this.viewCache = new EventList(EventSource.open(current.getSelectedIndex()));
                        FestMIDlet.this.fillImportList();
                        FestMIDlet.this.showImportList();
                    } else if (FestMIDlet.this.state.equals(Texts.id(22))) {
                        FestMIDlet.this.dataChanged = true;
                        // The chosen entry is read out before viewCache is cleared, since the
                        // cache is not needed once the entry has been copied into eventsDB.
                        DateEntry entry = FestMIDlet.this.viewCache.get(current.getSelectedIndex());
                        FestMIDlet.this.viewCache = null;
                        System.gc();
                        FestMIDlet.this.eventsDB.add(entry);
                        FestMIDlet.this.eventIndex = FestMIDlet.this.eventsDB.lastIndex;
                        FestMIDlet.this.updateEvents();
                        // eventsDB cannot be empty after the add, so this always selects main-menu
                        // entry 2.
                        FestMIDlet.this.mainMenu.setSelectedIndex(FestMIDlet.this.eventsDB.size() > 0 ? 2 : 1, true);
                        FestMIDlet.this.showEventsList();
                        FestMIDlet.this.infoAlert("", Texts.get(68), 1000, FestMIDlet.this.eventsList, AlertType.CONFIRMATION);
                    }
                } else {
                    // without events the main menu lacks its first entry, so the index is shifted by one
                    switch (current.getSelectedIndex() + (FestMIDlet.this.state.equals(Texts.id(8))
                            && FestMIDlet.this.eventsDB.size() == 0 ? 1 : 0)) {
                        // Example: with an empty database, selecting the first main-menu row gives
                        // index 0 + 1 = 1 and opens the add form.
                        case 0:
                            if (FestMIDlet.this.state.equals(Texts.id(8))) {
                                FestMIDlet.this.eventIndex = FestMIDlet.this.todayIndex();
                                FestMIDlet.this.showEventsList();
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(13))) {
                                FestMIDlet.this.showOptionForm();
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(11))) {
                                FestMIDlet.this.showCalendarView();
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(12))) {
                                // Export is offered only when both backup settings are non-empty.
                                // Otherwise an error alert explains the missing setting.
                                if (FestMIDlet.this.backupDir.length() > 0 && FestMIDlet.this.backupFile.length() > 0) {
                                    FestMIDlet.this.askConfirm(Texts.get(56), Texts.id(24));
                                    break;
                                }
                                FestMIDlet.this.infoAlert(Texts.get(45), Texts.get(51), 1000, FestMIDlet.this.backupMenu, AlertType.ERROR);
                            }
                            break;
                        case 1:
                            if (FestMIDlet.this.state.equals(Texts.id(8))) {
                                FestMIDlet.this.showAddForm();
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(13))) {
                                FestMIDlet.this.showBackupForm();
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(11))) {
                                FestMIDlet.this.calendarMenuIndex = 1;
                                FestMIDlet.this.showCalendarList();
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(12))) {
                                // Import has the same requirement as export: both the backup
                                // folder and the file name must be set first.
                                if (FestMIDlet.this.backupDir.length() > 0 && FestMIDlet.this.backupFile.length() > 0) {
                                    FestMIDlet.this.askConfirm(Texts.get(57), Texts.id(25));
                                    break;
                                }
                                FestMIDlet.this.infoAlert(Texts.get(45), Texts.get(51), 1000, FestMIDlet.this.backupMenu, AlertType.ERROR);
                            }
                            break;
                        case 2:
                            if (FestMIDlet.this.state.equals(Texts.id(8))) {
                                FestMIDlet.this.calendarMenuIndex = 0;
                                FestMIDlet.this.showCalendarMenu();
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(13))) {
                                FestMIDlet.this.askConfirm(Texts.get(58), Texts.id(26));
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(11))) {
                                FestMIDlet.this.calendarMenuIndex = 2;
                                FestMIDlet.this.showFileForm();
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(12))) {
                                Alert alert = new Alert(Texts.get(59));
                                alert.setTimeout(-2);
                                alert.setString(Texts.get(60) + " " + FestMIDlet.this.homePage);
                                // The single-argument setCurrent with an Alert returns to the
                                // screen that was current, the backup menu, once the alert is
                                // dismissed.
                                FestMIDlet.this.display.setCurrent(alert);
                            }
                            break;
                        case 3:
                            if (FestMIDlet.this.state.equals(Texts.id(8))) {
                                FestMIDlet.this.showBackupMenu(0);
                                break;
                            }
                            if (FestMIDlet.this.state.equals(Texts.id(13))) {
                                try {
                                    // Either exception from the version lookup skips the alert and
                                    // shows a 1000 ms error over the settings menu instead.
                                    String latest = FestMIDlet.this.fetchLatestVersion();
                                    Alert alert = new Alert(Texts.get(61));
                                    alert.setTimeout(-2);
                                    // When the fetched version equals the running one, a short
                                    // up-to-date message is shown. Otherwise the message names
                                    // both versions and the home page.
                                    if (latest.equals(FestMIDlet.this.version)) {
                                        alert.setString(Texts.get(62) + FestMIDlet.this.version + Texts.get(63));
                                    } else {
                                        alert.setString(Texts.get(62) + FestMIDlet.this.version + Texts.get(64) + latest + Texts.get(65) + " " + FestMIDlet.this.homePage);
                                    }

                                    // The settings menu is made current first so the alert, shown
                                    // next, returns to it when dismissed.
                                    FestMIDlet.this.display.setCurrent(FestMIDlet.this.settingsMenu);
                                    FestMIDlet.this.display.setCurrent(alert);
                                    Object o = null;
                                } catch (NumberFormatException e) {
                                    FestMIDlet.this.infoAlert(Texts.get(45), Texts.get(47), 1000, FestMIDlet.this.settingsMenu, AlertType.ERROR);
                                } catch (IOException e) {
                                    FestMIDlet.this.infoAlert(Texts.get(45), Texts.get(46), 1000, FestMIDlet.this.settingsMenu, AlertType.ERROR);
                                }
                            }
                            break;
                        case 4:
                            if (FestMIDlet.this.state.equals(Texts.id(8))) {
                                // Cases 4 to 6 act only in the main menu, because only that menu
                                // has that many entries.
                                FestMIDlet.this.showSettingsMenu(0);
                            }
                            break;
                        case 5:
                            if (FestMIDlet.this.state.equals(Texts.id(8))) {
                                Alert alert = new Alert(Texts.get(31));
                                alert.setTimeout(-2);
                                alert.setString(Texts.get(66) + " " + FestMIDlet.this.version + " " + Texts.get(67) + " " + FestMIDlet.this.homePage);
                                FestMIDlet.this.display.setCurrent(alert);
                            }
                            break;
                        case 6:
                            if (FestMIDlet.this.state.equals(Texts.id(8))) {
                                FestMIDlet.this.showHelp();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }
}
