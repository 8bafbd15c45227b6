/*
 * Command listener that turns the first of its two commands into a key event of type 10 with key
 * -6 sent to the owning navigation, and the second into the same type with key -7; any other
 * command is ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CommandHandler implements CommandListener {
    private Navigation owner;
    private final Command firstCommand;
    private final Command secondCommand;

    CommandHandler(final Navigation owner, final Command firstCommand, final Command secondCommand) {
        this.owner = owner;
        this.firstCommand = firstCommand;
        this.secondCommand = secondCommand;
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.firstCommand) {
            this.owner.dispatchKey((byte)10, -6);
            return;
        }
        if (command == this.secondCommand) {
            this.owner.dispatchKey((byte)10, -7);
        }
    }
}
