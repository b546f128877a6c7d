package image.cache;

import java.io.File;

/**
 * A false result from encode means the written file must not be committed.
 */
public interface FileEncoder {
  /**
   * Writes the given data to the given file and returns true if the write completed
   * successfully and should be committed.
   *
   * @param data The data to write.
   * @param file The File to write the data to.
   */
  boolean encode(Object data, File file, Options options);
}
