package cz.taldevio.mojesvatky;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.Resources;
import unnamed.NameDayController;

public final class FestMIDlet extends MIDlet implements CommandListener {
	private NameDayController controller;    //controls application

	public FestMIDlet() {
		//init controller
		controller = new NameDayController(this,Display.getDisplay(this));
	}

	/**
	 * Forms are released before notifyPaused, so a paused MIDlet keeps no screens alive.
	 */
	public final void pauseApp() {
		controller.releaseForms();
		notifyPaused();
	}

	/**
	 * With a false argument this method does nothing and the MIDlet stays alive.
	 */
	public final void destroyApp(boolean unconditional) {
		if(unconditional) {
			notifyDestroyed();
		}
	}

	public final void startApp() {
		try {
			//start controller
			controller.start();
		} catch(Exception ex) {
			//print error
			Form errorForm=new Form(Resources.getText(45));
			// Appending "" turns a null exception message into the text "null", so the form always
			// gets a string item.
			errorForm.append(ex.getMessage()+"");
			errorForm.setCommandListener(this);
			//exit command (type STOP, which no controller command has)
			errorForm.addCommand(new Command(Resources.getText(22),Command.STOP,1));
			Display.getDisplay(this).setCurrent(errorForm);
		}
	}

	public final void commandAction(Command com, Displayable d) {
		//if is exit command
		if(com.getCommandType()==Command.STOP) {
			//shut down controller before exit
			controller.saveAndExit();
			// Passing true makes destroyApp call notifyDestroyed, so the MIDlet ends after the
			// controller has saved.
			destroyApp(true);
		}
		else {
			//handle command
			controller.queueCommand(com);
		}
	}
}
