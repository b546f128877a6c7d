// Stand-in for the channel info of an APK (com.vivo.ic.channelunit.item.ChannalInfo), read by the
// channel reader; see ChannelReaderUtil.
package com.vivo.ic.channelunit.item;

public class ChannalInfo {
    private final String channel;

    public ChannalInfo(String channel) {
        this.channel = channel;
    }

    /** True when a channel was read. */
    public boolean isRight() {
        return channel != null && !channel.isEmpty();
    }
}
