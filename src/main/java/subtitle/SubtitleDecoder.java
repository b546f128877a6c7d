package subtitle;

/** A decoder of one subtitle format, made by a SubtitleDecoderFactory for a track's format. */
public interface SubtitleDecoder {
}
