// Stand-in for the Alibaba Cloud API-gateway SDK's SdkConstant (as renamed in this app): only the
// charset constant the request logger uses.
package com.alibaba.cloudapi.qy.constant;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SdkConstant {
    public static final Charset CLOUDAPI_ENCODING = StandardCharsets.UTF_8;
}
