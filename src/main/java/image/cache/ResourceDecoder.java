/*
 * Declares checking whether a source is decodable with given options, and decoding it at a target
 * size.
 */
package image.cache;

import text.indent.Resource;

import java.io.IOException;

public interface ResourceDecoder {
  boolean handles(Object source, Options options) throws IOException;

  Resource decode(Object source, int width, int height, Options options)
      throws IOException;
}
