package net.belrovan;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Menu items, message boxes, prompts and logging shared by the whole program.
 */
public class Util
{
    private static final Logger LOGGER = Logger.getLogger ("net.belrovan");

private Util ()
{
}

/**
 * return  a menu item sending the command to the listener
 *
 * param  accelerator  a key code, used with Ctrl, or 0 for none
 */
public static JMenuItem menuItem (ActionListener listener, String text, String command,
                                  int mnemonic, int accelerator)
{
    JMenuItem item = new JMenuItem (text, mnemonic);
    item.setActionCommand (command);
    item.addActionListener (listener);
    if (0 != accelerator)
        item.setAccelerator (KeyStroke.getKeyStroke (accelerator, java.awt.event.InputEvent.CTRL_DOWN_MASK));
    return item;
}

public static void warning (Component parent, String title, String message)
    { JOptionPane.showMessageDialog (parent, message, title, JOptionPane.WARNING_MESSAGE); }

/**
 * Shows a warning, its message formatted by MessageFormat when args are given.
 */
public static void warning (String title, String message, Object... args)
    { warning (null, title, 0 == args.length ? message : MessageFormat.format (message, args)); }

public static void message (String title, String message)
    { JOptionPane.showMessageDialog (null, message, title, JOptionPane.INFORMATION_MESSAGE); }

public static int askInteger (String prompt, int deflt, int min, int max)
    { return askInteger (null, prompt, deflt, min, max); }

/**
 * Asks for a whole number until one in range is given.
 *
 * return  the number, or Integer.MIN_VALUE when cancelled or left empty
 */
public static int askInteger (Component parent, String prompt, int deflt, int min, int max)
{
    double value = ask (parent, prompt, deflt, min, max, true);
    return Double.isNaN (value) ? Integer.MIN_VALUE : (int)value;
}

/**
 * Asks for a number until one in range is given.
 *
 * return  the number, or NaN when cancelled or left empty
 */
public static double askDouble (Component parent, String prompt, double deflt, double min, double max)
    { return ask (parent, prompt, deflt, min, max, false); }

private static double ask (Component parent, String prompt, Object deflt, double min, double max,
                           boolean whole)
{
    while (true)
    {
        String text = JOptionPane.showInputDialog (parent, prompt, deflt);
        if (null == text || text.trim ().isEmpty ())
            return Double.NaN;
        try
        {
            double value = whole ? Integer.parseInt (text.trim ()) : Double.parseDouble (text.trim ());
            if (value >= min && value <= max)
                return value;
        }
        catch (NumberFormatException ex)
        {
        }
    }
}

/**
 * return  true when the user answers yes
 */
public static boolean confirm (Component parent, String title, String question)
{
    return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog (parent, question, title, 
                                                                    JOptionPane.YES_NO_OPTION);
}

public static void logInfo (String pattern, Object... args)
    { LOGGER.info (MessageFormat.format (pattern, args)); }

public static void logWarning (String message)
    { LOGGER.warning (message); }

}
