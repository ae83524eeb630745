package net.belrovan;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A dialogue on its owner's window, laid out on a grid.
 */
public abstract class AbstractDialogue extends JDialog
{

public AbstractDialogue (Component owner, String title)
    { super (SwingUtilities.getWindowAncestor (owner), title); }

/**
 * Places a control on the container's GridBagLayout.
 */
protected void placeControl (Container cont, Component comp, int x, int y, int width, int height)
{
    GridBagConstraints gbc = new GridBagConstraints ();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (4, 4, 4, 4);
    cont.add (comp, gbc);
}

}
