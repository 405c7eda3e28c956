package com.velvidex.raybox.core.client;

import com.velvidex.raybox.CoreCallbacks;

/**
 * The core listener of a sandboxed app process.
 */
public class RxAppComponentDelegate implements CoreCallbacks.DownloadProgressListener {
}
