/*
 * Converts a Resource into another Resource using the given Options.
 */
package pipeline;

import image.cache.Options;

import text.indent.Resource;

public interface Transformer {
    Resource transform(Resource resource, Options options);
}
