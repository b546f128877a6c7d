/*
 * Computes the SHA-256 digest of a file's contents and renders it as hexadecimal text, two
 * characters per byte. The file is streamed through MessageDigest in 8 KB chunks, so large files
 * are never loaded whole.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Sha256Utils {
  /**
   * Returns null if the path is not a regular file, cannot be opened, or a read fails. The stream
   * is closed on every exit path, and an unexpected Throwable is rethrown after closing.
   */
  public static String getFileSha256(File file) {
    InputStream inputStream;
    MessageDigest digest;
    if (!file.isFile()) {
      return null;
    }
    try {
      inputStream = new FileInputStream(file);
    } catch (FileNotFoundException e) {
      return null;
    }
    try {
      digest = MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      try {
        inputStream.close();
        return null;
      } catch (IOException closeException) {
        return null;
      }
    }
    byte[] buffer = new byte[8192];
    while (true) {
      try {
        int read = inputStream.read(buffer);
        // read returns -1 at end of stream; with a non-empty buffer it never returns 0.
        if (read <= 0) {
          break;
        }
        digest.update(buffer, 0, read);
      } catch (IOException e) {
        Logger2.error("Sha256Utils", "get sha256 exception:" + e);
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
        return null;
      } catch (Throwable th) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
        throw th;
      }
    }
    byte[] hash = digest.digest();
    try {
      inputStream.close();
    } catch (IOException ignored) {
    }
    return toHex(hash);
  }

  /**
   * Emits two characters per byte, high nibble first; the & 15 masks the sign extension from
   * shifting a negative byte. Example: byte 0x3C uses digit entries 3 then 12, and 0xF0 (negative
   * as a Java byte) uses 15 then 0. A 32-byte digest yields 64 characters.
   */
  public static String toHex(byte[] bytes) {
    char[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
    char[] chars = new char[(bytes.length * 2)];
    for (int i = 0; i < bytes.length; i++) {
      int index = i * 2;
      chars[index] = hexDigits[(bytes[i] >> 4) & 15];
      chars[index + 1] = hexDigits[(bytes[i]) & 15];
    }
    return new String(chars);
  }
}
