package app.grid

import extractor.MediaInput
import extractor.SeekIndex
import extractor.UnseekableSeekIndex
import ogg.StreamSeeker

// Branches of GridSystemFactory for kinds no file constructs; they need classes the tree lacks.
// Kept out of the build (left-out).
// The StreamSeeker members (an unseekable media stream seeker): StreamSeeker, MediaInput and
// SeekIndex exist nowhere in the tree, so no caller reaches them.
object GridSystemFactoryUnused {
    private fun read(n: MediaInput?): Long {
        return -1L
    }

    private fun createSeekIndex(): SeekIndex {
        return UnseekableSeekIndex(Long.MIN_VALUE + 1)
    }

    private fun startSeek(i: Long) {
    }
}
