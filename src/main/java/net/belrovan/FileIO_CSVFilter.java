package net.belrovan;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter showing folders and CSV files.
 */
public class FileIO_CSVFilter extends FileFilter
{

/**
 * param  the filter's number among a chooser's filters (not needed here)
 */
public FileIO_CSVFilter (int number)
{
}

@Override
public boolean accept (File file)
    { return file.isDirectory () || file.getName ().toLowerCase ().endsWith (".csv"); }

@Override
public String getDescription ()
    { return "CSV files (*.csv)"; }

}
