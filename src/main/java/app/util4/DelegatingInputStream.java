/*
 * InputStream that forwards every call to a StreamSource delegate. On the read and skip paths it
 * stores any IOException in lastException before rethrowing it, so the failure stays readable
 * after the throw. The static pool is created empty when the class loads.
 */
package app.util4;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

import stream.StreamSource;

public final class DelegatingInputStream extends InputStream {

  public static final ArrayDeque pool;
  public StreamSource delegate;
  /**
   * Most recent IOException from read or skip. It is never cleared here, so a later successful
   * read leaves the old exception in place.
   */
  public IOException lastException;

  static {
    // Reading the field forces ThreadChecker's static initialization.
    char[] chars = ThreadChecker.CHARS;
    pool = new ArrayDeque<>(0);
  }

  
  @Override
  public int available() {
    // available, close, mark and reset forward to the delegate without recording exceptions.
    return delegate.available();
  }

  
  @Override
  public void close() throws IOException {
    delegate.close();
  }

  
  @Override
  public void mark(int readLimit) {
    delegate.mark(readLimit);
  }

  
  @Override
  public boolean markSupported() {
    // Reports mark support whatever the delegate is, so mark and reset rely on StreamSource
    // handling them.
    return true;
  }

  
  @Override
  public int read() throws IOException {
    try {
      return delegate.read();
    } catch (IOException e) {
      lastException = e;
      throw e;
    }
  }

  
  @Override
  public synchronized void reset() {
    delegate.reset();
  }

  
  @Override
  public long skip(long byteCount) throws IOException {
    try {
      return delegate.skip(byteCount);
    } catch (IOException e) {
      lastException = e;
      throw e;
    }
  }

  
  @Override
  public int read(byte[] buffer) throws IOException {
    try {
      return delegate.read(buffer);
    } catch (IOException e) {
      lastException = e;
      throw e;
    }
  }

  
  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    try {
      return delegate.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      lastException = e;
      throw e;
    }
  }
}
