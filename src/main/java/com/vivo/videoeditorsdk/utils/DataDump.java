/*
 * Writes raw bytes to a dump file. A constructor opens a stream, writeData appends to it, and the
 * stream is closed only when the object is finalized. If opening fails, the stream stays null and
 * later writes do nothing.
 */
package com.vivo.videoeditorsdk.utils;

import logging.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * used to dump data to file
 */
public class DataDump {
  String TAG = "DataDump";

  File          dumpFile;
  /**
   * Null when opening failed; writeData checks it before each write.
   */
  FileOutputStream  fileDumpStream = null;

  public DataDump(String fileName) {
    dumpFile = new File(fileName);
    File parentPath = dumpFile.getParentFile();
    // Missing parent directories are created first so the file and its stream can be opened.
    if(parentPath != null && !parentPath.exists()) {
      parentPath.mkdirs();
    }

    try {
      dumpFile.createNewFile();
      // Passing false truncates any existing file, so each dump starts empty.
      fileDumpStream = new FileOutputStream(dumpFile, false);
    } catch (FileNotFoundException e) {
      Logger.e(TAG, "constructor first exception " + e);
    } catch (IOException e) {
      LogHelper.logException("constructor second exception ", e, TAG);
    }
  }

  @Override
  public void finalize() throws Throwable {
    // There is no close method in this class, so the stream is released only here.
    if (fileDumpStream != null)
      fileDumpStream.close();
    super.finalize();
  }

  public void writeData(byte[] data, int len) {
    try {
      if (fileDumpStream != null) {
        fileDumpStream.write(data, 0, len);
      }
    } catch (IOException e) {
      LogHelper.logException("writeData exception ", e, TAG);
    }

  }

  public void writeData(ByteBuffer bb, int len) {
    // Writes from index 0 of the backing array, so len bytes are taken from the array start
    // whatever the buffer's position.
    byte[] data = bb.array();
    writeData(data, len);
  }


  public DataDump() {
    File path = new File("/sdcard/VideoEditor");
    try {
      // Generates a unique name with the audiodump prefix and .pcm suffix; an IOException here
      // leaves the stream null.
      dumpFile = File.createTempFile("audiodump", ".pcm", path);
      fileDumpStream = new FileOutputStream(dumpFile, false);
      Logger.v(TAG, "dump file " + dumpFile.getAbsolutePath());
    } catch (IOException e) {
      LogHelper.logException("constructor exception ", e, TAG);
    }
  }
}
