package extractor;

/** The sizes of a track's samples, as a container's sample size table gives them. */
public interface SampleSizeSource {
    /** The size every sample has, or -1 when the sizes differ from sample to sample. */
    int fixedSampleSize();

    int sampleCount();

    /** The size of the next sample, read in order. */
    int nextSampleSize();
}
