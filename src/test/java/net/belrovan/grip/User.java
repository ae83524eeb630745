package net.belrovan.grip;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Acts as the user in tests: chooses menu items and answers the modal dialogues from another thread.
 */
public class User
{
//param  The messages of the dialogues answered since the last answer ()
    public static final List<String> messages = new CopyOnWriteArrayList<> ();

/**
 * Chooses the menu item of the frame's menu bar with this text.
 */
public static void choose (ImFrame imframe, String text)
{
    find (imframe.getJMenuBar (), JMenuItem.class, text, true).doClick ();
}

/**
 * return  the frame on GRIP's desktop with this title, or null
 */
public static ImFrame titled (String title)
{
    for (javax.swing.JInternalFrame imframe : GRIP.DESKTOP.getAllFrames ())
        if (title.equals (imframe.getTitle ()))
            return (ImFrame)imframe;
    return null;
}

/**
 * Answers the next dialogues in turn: a button's text presses it, null closes the dialogue, and
 * other text goes to the file chooser or the text field before OK.
 */
public static void answer (String... replies)
{
    messages.clear ();
    Thread thread = new Thread (() -> 
    {
        for (String reply : replies)
            reply (reply);
    });
    thread.setDaemon (true);
    thread.start ();
}

private static void reply (String reply)
{
    try
    {
        Window dialog = null;
        while (null == dialog)
        {
            Thread.sleep (50);
            for (Window window : Window.getWindows ())
                if (window instanceof JDialog && window.isShowing ())
                    dialog = window;
        }
        Window shown = dialog;
        Thread.sleep (100);
        SwingUtilities.invokeAndWait (() -> press (shown, reply));
        while (shown.isShowing ())
            Thread.sleep (50);
    }
    catch (Exception ex)
        { throw new RuntimeException (ex); }
}

private static void press (Window dialog, String reply)
{
    JOptionPane pane = find (dialog, JOptionPane.class, null, false);
    if (null != pane)
        messages.add (String.valueOf (pane.getMessage ()));
    JFileChooser chooser = find (dialog, JFileChooser.class, null, false);
    AbstractButton button = find (dialog, AbstractButton.class, reply, false);
    if (null == reply)
        dialog.dispatchEvent (new WindowEvent (dialog, WindowEvent.WINDOW_CLOSING));
    else if (null != chooser)
    {
        chooser.setSelectedFile (new File (reply));
        chooser.approveSelection ();
    }
    else if (null != button)
        button.doClick ();
    else
    {
        find (dialog, JTextField.class, null, false).setText (reply);
        find (dialog, AbstractButton.class, "OK", false).doClick ();
    }
}

/**
 * return  the first component of the type, with this text if text is not null
 */
private static <T> T find (Component comp, Class<T> type, String text, boolean inMenus)
{
    if (type.isInstance (comp) && (null == text || text.equals (((AbstractButton)comp).getText ())))
        return type.cast (comp);
    Component[] children = inMenus && comp instanceof javax.swing.JMenu 
                         ? ((javax.swing.JMenu)comp).getMenuComponents ()
                         : comp instanceof Container ? ((Container)comp).getComponents () : new Component[0];
    for (Component child : children)
    {
        T found = find (child, type, text, inMenus);
        if (null != found)
            return found;
    }
    return null;
}

}
