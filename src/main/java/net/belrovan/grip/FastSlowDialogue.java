package net.belrovan.grip;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import net.belrovan.AbstractDialogue;

/**
 * Displays a dialogue box on which the user can choose between Fast Fourier Transforms or the regular 
 * cross-multiplying algorithm.  The dialogue box enables the reasons for each choice to be clearly 
 * displayed, allowing it to be used in an informed way.
 */
public class FastSlowDialogue extends AbstractDialogue implements ActionListener
{
//******************************************************************************
//******************************* The possible choices
    public enum FastSlow
        { FAST, SLOW, CANCEL };
//******************************************************************************

//param  The choice made by the user, CANCEL unless Fast or Slow is pressed 
    private FastSlow selected = FastSlow.CANCEL;

    private JButton fastButton = new JButton ("Fast");
    /**
     * The "<html>" prefix makes the JLabel render the markup, including the line breaks and rule.
     */
    private JLabel fastLabel = new JLabel ("<html>"
   + "Use Fast Fourier Transforms (FFT)<br>"
   + "Advantage: very much faster<br>"
   + "Disadvantages: (a) image width and height must be powers of 2,<br>"
   + "(on the Geometry menu: Crop/Expand to nearest powers of 2)<br>"
   + "(b) the image is converted to 64 bits per channel (double precision<br>"
   + "floating point) and multiple temporary images of that size are created<br>"
   + "along the way, requiring considerable amounts of memory<br><hr><br>");
    private JButton slowButton = new JButton ("Slow");
    private JLabel slowLabel = new JLabel ("<html>"
   + "Use traditional neighbourhood multiplication/addition steps<br>"
   + "Advantages: (a) images can be any size; (b) much less memory is needed<br>"
   + "Disadvantage: slower by several orders of magnitude<br><hr><br>");
    private JButton cancelButton = new JButton ("Cancel");
    
/**
 * Constructor
 *
 * param  the ImFrame, behind the prompting dialogue box
 */
public FastSlowDialogue (ImFrame imframe)
{
    super (imframe, "Select type of algorithm");
    // The constructor does not return until the dialogue closes, because the modal setVisible
    // (true) in initialise blocks. getSelected is therefore meaningful straight after
    // construction.
    initialise (imframe);
}

/**
 * Lays out the dialogue box and shows it modally
 *
 * param  the ImFrame relative to which the dialogue box is placed  
 */
private void initialise (ImFrame imframe)
{
    Container cont = getContentPane ();
    cont.setLayout (new GridBagLayout ());
 // Row 0: First option information
    fastButton.addActionListener (this);
    placeControl (cont, fastButton, 0, 0, 1, 1);
    placeControl (cont, fastLabel, 1, 0, 1, 1);
 // Row 1: Second algorithm option information
    slowButton.addActionListener (this);
    placeControl (cont, slowButton, 0, 1, 1, 1);
    placeControl (cont, slowLabel, 1, 1, 1, 1);
 // Row 2: Cancel option
    cancelButton.addActionListener (this);
    placeControl (cont, cancelButton, 0, 2, 1, 1);
    pack ();
    // Modality must be set before setVisible (true) for the call to block.
    setModal (true);
    setResizable (false);
    setLocationRelativeTo (imframe);
    // Closing through the window frame sets no choice, so selected stays CANCEL.
    setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
    setVisible (true);
}

@Override
public void actionPerformed (ActionEvent evt)
{
    // The Cancel button, or any other source, leaves selected at its initial CANCEL.
    Object obj = evt.getSource ();
    if (obj == fastButton)
        selected = FastSlow.FAST;
    else if (obj == slowButton)
        selected = FastSlow.SLOW;
    // Hiding the dialogue releases the blocked setVisible (true) call in initialise.
    setVisible (false);
    dispose ();
}

/**
 * Getter for the choice made by the user
 *
 * return  the selected algorithm
 */
public FastSlow getSelected ()
    { return selected; }

}
