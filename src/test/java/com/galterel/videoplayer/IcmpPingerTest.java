/*
 * Runs IcmpPinger under Robolectric with ShadowIcmpSocketOs in place of the real socket calls, so
 * replies come from the shadow rather than the network. The shadow reads the DOWN_HOSTS system
 * property to decide which addresses answer.
 */
package com.galterel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.startapp.networkTest.icmp.IcmpPinger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ShadowIcmpSocketOs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowIcmpSocketOs.class)
public class IcmpPingerTest {

    /**
     * Collects every rtt the listener reports into a thread-safe list; the test expects three
     * entries, one per request.
     */
    private static List<Long> ping(String address) throws Exception {
        List<Long> rtts = new CopyOnWriteArrayList<>();
        IcmpPinger pinger = new IcmpPinger(InetAddress.getByName(address), 3, 100, 200, 56);
        pinger.setListener((elapsed, rtt) -> rtts.add(rtt));
        pinger.ping();
        return rtts;
    }

    /**
     * Clears the down list so later tests see every host answering.
     */
    @After
    public void hostsUp() {
        System.clearProperty(ShadowIcmpSocketOs.DOWN_HOSTS);
    }

    @Test
    public void eachRequestGivesItsRoundTripOrMinusOne() throws Exception {
        List<Long> replies = ping("127.0.0.1");
        assertEquals(3, replies.size());
        for (long rtt : replies)
            assertTrue(rtt >= 0);

        // Marks this address as down for the shadow, so each of the three requests should report
        // -1.
        System.setProperty(ShadowIcmpSocketOs.DOWN_HOSTS, "127.0.0.2");
        List<Long> lost = ping("127.0.0.2");
        assertEquals(3, lost.size());
        for (long rtt : lost)
            assertEquals(-1L, rtt);
    }
}
