// Stand-in for the reader of the channel block in an APK file
// (com.vivo.ic.channelreader.ChannelReaderUtil). The block's layout belongs to the phone maker's
// packaging tools and is not known here, so no channel is read: the answer is null, as for an APK
// without a channel, and the patcher takes its plain path.
package com.vivo.ic.channelreader;

import com.vivo.ic.channelunit.item.ChannalInfo;

import java.io.File;

public class ChannelReaderUtil {
    public static ChannalInfo readChannel(File apk, String key) {
        return null;
    }
}
