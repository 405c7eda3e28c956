/*
 * Declares an empty final class that only marks this package.
 */
package com.bytedance.sdk.openadsdk.res.layout.video;

public final class VideoLayoutNamespace {
}
