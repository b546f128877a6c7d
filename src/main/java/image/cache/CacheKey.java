package image.cache;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Part of an image cache key. Equal keys must add the same bytes to the digest.
 */
public interface CacheKey {

    /** Charset of the text that keys add to the digest. */
    Charset CHARSET = StandardCharsets.UTF_8;

    void updateDigest(MessageDigest messageDigest);
}
