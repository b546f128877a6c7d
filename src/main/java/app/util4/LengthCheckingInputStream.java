/*
 * Wraps a stream and counts the bytes read through it. If the wrapped stream reports end of data
 * before expectedLength bytes are counted, the read throws an IOException instead of returning -1.
 */
package app.util4;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Verifies the amount of data read matches an expected length.
 */
public final class LengthCheckingInputStream extends FilterInputStream {

  public final long expectedLength;
  /**
   * Counts only bytes that pass through the read methods. skip is not overridden, so skipped bytes
   * are not counted.
   */
  public int bytesRead;



  /**
   * @param is     The {@link InputStream} wrapped by this class.
   * @param length The expected length, in bytes.
   */
  public LengthCheckingInputStream(InputStream is, long length) {
    super(is);
    expectedLength = length;
  }

  public void recordRead(int numBytesRead) throws IOException {
    if (numBytesRead < 0) {
      // With expectedLength 100, end of stream at bytesRead 60 throws. At bytesRead 100 or more,
      // -1 is returned normally.
      if (expectedLength - bytesRead > 0) {
        throw new IOException(
            "Failed to read all expected data, expected: "
                + expectedLength
                + ", but read: "
                + bytesRead);
      }
    } else {
      bytesRead += numBytesRead;
    }
  }


  @Override
  public synchronized int available() throws IOException {
    // Reports at least the remaining expected byte count, even when the wrapped stream has fewer
    // bytes ready.
    return (int) Math.max(expectedLength - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int value = super.read();
    recordRead(value >= 0 ? 1 : -1);
    return value;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    // Routes through the three-argument read so each byte is counted once.
    return read(buffer, 0, buffer.length);
  }

  @Override
  public synchronized int read(byte[] buffer, int offset, int length)
      throws IOException {
    int numRead = super.read(buffer, offset, length);
    recordRead(numRead);
    return numRead;
  }


}
