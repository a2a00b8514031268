// Stand-in for Huawei HMS's com.huawei.hms.support.api.client.PendingResult (HMS push 2.x), which no
// registry serves: a request that runs when the caller awaits its result. Only the members the app calls.
package com.huawei.hms.support.api.client;

public interface PendingResult<R> {
    /** Runs the request on the calling thread and returns its result. */
    R await();
}
