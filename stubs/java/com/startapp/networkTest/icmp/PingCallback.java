/*
 * Stand-in for the StartApp SDK's PingCallback, which no registry serves: IcmpPinger's listener.
 */
package com.startapp.networkTest.icmp;

public interface PingCallback {

    /**
     * @param elapsed ms since the pinger started sending
     * @param rtt     round-trip time in ms, or -1 for a request with no reply
     */
    void onResult(long elapsed, long rtt);
}
