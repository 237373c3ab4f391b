/*
 * Appends timestamped lines and stack traces to a log file in a subfolder of the app's external
 * cache directory. Both writers obtain the file through getLogFile, which creates the folder and
 * deletes the file once it exceeds 240,000 bytes, so the log restarts empty.
 */
package com.tormelin.changdulib;

import com.tormelin.changdulib.app.AppContext;
import com.tormelin.changdulib.util.TimeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

public class LogWriter
{
  private static final String LOG_DIR = "changdutest/";
  private static final String LOG_FILE_NAME = "log.txt";
  private static final int MAX_LOG_SIZE = 240000;
  
  private static File getLogFile()
  {
    File dir = new File(AppContext.getContext().getExternalCacheDir().getAbsolutePath(), LOG_DIR);
    // mkdir creates only the last folder level; if it fails, null tells callers to skip writing.
    if ((!dir.exists()) && (!dir.mkdir())) {
      return null;
    }
    File file = new File(dir, LOG_FILE_NAME);
    if ((file.exists()) && (file.length() > MAX_LOG_SIZE)) {
      file.delete();
    }
    return file;
  }
  
  public static void writeLine(String message)
  {
    File logFile = getLogFile();
    if (logFile == null) {
      return;
    }
    RandomAccessFile randomAccessFile;
    try
    {
      randomAccessFile = new RandomAccessFile(logFile, "rw");
      // Repeats the size check on the opened file, closing, deleting and reopening it empty when
      // over the limit.
      if (randomAccessFile.length() > MAX_LOG_SIZE)
      {
        randomAccessFile.close();
        logFile.delete();
        randomAccessFile = new RandomAccessFile(logFile, "rw");
      }
    }
    catch (Exception e)
    {
      return;
    }
    String line = TimeFormatter.currentTime() + ", " + message + "\n";
    try
    {
      // "rw" opens at position zero, so seeking to the end makes the write append instead of
      // overwriting earlier lines.
      randomAccessFile.seek(randomAccessFile.length());
      randomAccessFile.write(line.getBytes());
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        randomAccessFile.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void writeStackTrace(Throwable throwable)
  {
    File logFile = getLogFile();
    if (logFile == null) {
      return;
    }
    try
    {
      // The append flag keeps earlier lines ahead of the trace.
      PrintStream out = new PrintStream(new FileOutputStream(logFile, true));
      throwable.printStackTrace(out);
      out.print('\n');
      out.close();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
}
