/*
 * Describes one entry with a fixed title, tips, key, hasNext flag and event string. After
 * construction, callers set the mutable fields: an enabled flag, optional command and payload
 * bytes, and optional audio, audio operation and video attachments. toString prints the payload
 * contents, or null when none is set.
 */
package app.model3;

import java.util.Arrays;

public final class Item {

    public final String title;

    public final String tips;

    public final int key;

    public final boolean hasNext;

    public final String event;

    public boolean enabled;

    public String command = null;

    public byte[] payload = null;

    public AudioPair audio;
    public AudioOperation audioOperation;
    public Video video;

    /**
     * Arguments come in the order title, key, hasNext, tips, event, which differs from the field
     * order.
     */
    public Item(String title, int key, boolean hasNext, String tips, String event) {
        this.title = title;
        this.tips = tips;
        this.key = key;
        this.hasNext = hasNext;
        this.event = event;
    }

    @Override
    public final String toString() {
        return "Item{" +
                "mTitle='" + title + '\'' +
                ", mTips='" + tips + '\'' +
                ", mKey=" + key +
                ", mHasNext=" + hasNext +
                ", mEvent='" + event + '\'' +
                ", mCommand='" + command + '\'' +
                ", mPayload=" + Arrays.toString(payload) +
                ", mAudio=" + audio +
                ", mAudioOperation=" + audioOperation +
                ", mVideo=" + video +
                '}';
    }
}
