// Stand-in for Tencent VasDolly's ChannelReaderUtil (com.tencent.vasdolly:helper), not served by any registry
// reached here: called members only. It reads the channel a packer wrote into the APK signing block; a build
// here carries none, so the channel is null, as for an APK that was never packed.
package com.tencent.vasdolly.helper;

import android.content.Context;

public final class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
