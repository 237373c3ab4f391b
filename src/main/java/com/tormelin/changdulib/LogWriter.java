package com.tormelin.changdulib;

import com.tormelin.changdulib.app.AppContext;
import com.tormelin.changdulib.util.TimeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

/**
 * Appends timestamped lines and stack traces to log.txt in the external cache directory. A file
 * over 240000 bytes is deleted, so logging restarts instead of growing.
 */
public class LogWriter
{
  private static final String LOG_DIR = "changdutest/";
  private static final String LOG_FILE_NAME = "log.txt";
  private static final int MAX_LOG_SIZE = 240000;
  
  private static File getLogFile()
  {
    File localFile1 = new File(AppContext.getContext().getExternalCacheDir().getAbsolutePath(), "changdutest/");
    if ((!localFile1.exists()) && (!localFile1.mkdir())) {
      return null;
    }
    File localFile2 = new File(localFile1, "log.txt");
    // A 250000-byte file is deleted here, and the next write creates a new one.
    if ((localFile2.exists()) && (localFile2.length() > 240000L)) {
      localFile2.delete();
    }
    return localFile2;
  }
  
  public static void writeLine(String paramString)
  {
    File logFile = getLogFile();
    if (logFile == null) {
      return;
    }
    RandomAccessFile randomAccessFile;
    try
    {
      randomAccessFile = new RandomAccessFile(logFile, "rw");
      // The size is checked again on the opened file; if it is over the limit, the file is
      // replaced by an empty one.
      if (randomAccessFile.length() > 240000L)
      {
        randomAccessFile.close();
        logFile.delete();
        randomAccessFile = new RandomAccessFile(logFile, "rw");
      }
    }
    catch (Exception localException)
    {
      return;
    }
    String line = TimeFormatter.currentTime() + ", " + paramString + "\n";
    try
    {
      // Seeking to the end makes the write append instead of overwriting the start.
      randomAccessFile.seek(randomAccessFile.length());
      // getBytes uses the platform default charset.
      randomAccessFile.write(line.getBytes());
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    finally
    {
      try
      {
        randomAccessFile.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
  }
  
  public static void writeStackTrace(Throwable paramThrowable)
  {
    File logFile = getLogFile();
    if (logFile == null) {
      return;
    }
    try
    {
      // Opened in append mode; the size limit is only applied in getLogFile.
      PrintStream localPrintStream = new PrintStream(new FileOutputStream(logFile, true));
      paramThrowable.printStackTrace(localPrintStream);
      localPrintStream.print('\n');
      localPrintStream.close();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }
}
