// Stand-in for Alipay's tscenter BugTrackMessageService RPC interface (vendor SDK, not served): called members only.
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    /** Sends a log; answers JSON with a boolean "success". */
    String logCollect(String log);
}
