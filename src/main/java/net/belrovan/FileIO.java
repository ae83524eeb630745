package net.belrovan;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File choosers for reading and writing.
 */
public class FileIO
{

private FileIO ()
{
}

/**
 * return  the path of the file chosen to read, or null
 */
public static String selectInputFile (String title)
{
    JFileChooser chooser = new JFileChooser (".");
    chooser.setDialogTitle (title);
    return JFileChooser.APPROVE_OPTION == chooser.showOpenDialog (null) 
           ? chooser.getSelectedFile ().getPath () : null;
}

public static String selectOutputFile (String title)
    { return selectOutputFile (title, null, null, null); }

/**
 * return  the path of the file chosen to write, or null
 *
 * param  folder  where to start, null for the current one
 */
public static String selectOutputFile (String title, String folder, FileFilter[] filters, 
                                       String suggestedName)
{
    JFileChooser chooser = new JFileChooser (null == folder ? "." : folder);
    chooser.setDialogTitle (title);
    if (null != filters)
        for (FileFilter filter : filters)
            chooser.setFileFilter (filter);
    if (null != suggestedName)
        chooser.setSelectedFile (new java.io.File (chooser.getCurrentDirectory (), suggestedName));
    return JFileChooser.APPROVE_OPTION == chooser.showSaveDialog (null) 
           ? chooser.getSelectedFile ().getPath () : null;
}

}
