package image.cache;

/**
 * Adds an encode strategy, chosen from the options, to file encoding.
 */
public interface ResourceEncoder extends FileEncoder {

  /**
   * @param options The arguments to apply when encoding this resource.
   */
  int getEncodeStrategy(Options options);
}
