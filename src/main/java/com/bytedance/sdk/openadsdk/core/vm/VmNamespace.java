/*
 * Declares an empty final class that only marks this package.
 */
package com.bytedance.sdk.openadsdk.core.vm;

public final class VmNamespace {
}
