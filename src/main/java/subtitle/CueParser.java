package subtitle;

import media.ResultConsumer;

/** A subtitle decoder that parses a sample's bytes into timed cues and hands them to consumer. */
public interface CueParser extends SubtitleDecoder {
    void parse(byte[] bytes, int offset, int length, ParseOptions options, ResultConsumer consumer);
}
