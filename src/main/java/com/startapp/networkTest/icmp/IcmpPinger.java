/*
 * Sends a set number of ICMP echo requests to one address over a datagram socket and reports each
 * outcome through PingCallback.onResult, as time since start and round-trip time, or -1. ping()
 * sends on the caller's thread at a fixed interval. Meanwhile a ReplyReceiver thread polls the
 * same socket, matches replies to requests by hashing their payload, and reports round trips. Both
 * threads share sentTimes (synchronized on itself), lostCount and the running and stopped flags.
 * Requests left without a result are reported as -1 at the end, unless stop() was called.
 */
package com.startapp.networkTest.icmp;

import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.SparseArray;

import java.io.FileDescriptor;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class IcmpPinger {

    @SuppressWarnings("unused")
    private static final String TAG = IcmpPinger.class.getSimpleName();

    /**
     * Falls back to 1 when the platform constant is 0. A reply is recognised only when revents
     * equals this value exactly.
     */
    private static final short pollInEvent = (short)(OsConstants.POLLIN==0?1:OsConstants.POLLIN);

    private InetAddress address;
    private int timeout;
    private int interval;
    private int count;
    private int packetSize;

    /**
     * Incremented for every packet built; as a short it wraps to negative after 32767.
     */
    private short sequence = 1;
    private short identifier = (short)0x7777;

    private IcmpPacketBuilder packetBuilder;

    private SparseArray<Long> sentTimes;

    private long startTime;
    private int replySize;
    private PingCallback listener;
    // Read and written by both the sending thread and ReplyReceiver.
    private volatile int lostCount;

    private volatile boolean stopped = false;
    private volatile boolean running = false;

    /**
     * @param count total number of icmp packets to send
     * @param interval time elapsed between packets
     * @param timeout  period waiting every poll
     */
    public IcmpPinger(InetAddress address, int count, int interval, int timeout, int packetSize) {
        this.address = address;
        this.timeout = timeout;
        this.count = count;
        this.interval = interval;
        int type = address instanceof Inet6Address? -128:8;//ipv6 or ipv4
        this.packetBuilder = new IcmpPacketBuilder((byte)type);
        this.packetSize = packetSize;
        // Replies land in a buffer 8 bytes larger than the payload, and those first 8 bytes are
        // skipped when matching. For example, packetSize 56 gives a 64-byte buffer.
        this.replySize = this.packetSize + 8;

        this.sentTimes = new SparseArray<>();
    }

    public final void setListener(PingCallback l) {
        this.listener = l;
    }

    /**
     * Main ping method.
     * Starts ReplyReceiver thread and then sends ICMP REQUEST packet every {@link #interval} milliseconds
     */
    public final void ping() {
        stopped = false;
        int domain, protocol;
        if (address instanceof Inet6Address) {
            domain = OsConstants.AF_INET6;
            protocol = OsConstants.IPPROTO_ICMPV6;
        }
        else {
            domain = OsConstants.AF_INET;
            protocol = OsConstants.IPPROTO_ICMP;
        }

        startTime = SystemClock.elapsedRealtime();
        FileDescriptor socket;
        try {
            socket = Os.socket(domain, OsConstants.SOCK_DGRAM, protocol);
            if (socket.valid()) {
                try {
                    // IP_TOS is set directly on API 26 and up; older versions try it by reflection
                    // and ignore any failure.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        Os.setsockoptInt(socket, OsConstants.IPPROTO_IP, OsConstants.IP_TOS, 0x10);
                    else
                        try {
                            Os.class.getMethod("setsockoptInt",
                                    java.io.FileDescriptor.class,
                                    int.class,
                                    int.class,
                                    int.class
                            ).invoke(null, socket, OsConstants.IPPROTO_IP, OsConstants.IP_TOS, 0x10);
                        } catch(Throwable e) {}

                    StructPollfd pollfd = new StructPollfd();
                    pollfd.fd = socket;
                    pollfd.events = pollInEvent;
                    StructPollfd[] pollfds = new StructPollfd[]{pollfd};

                    ReplyReceiver rcr = new ReplyReceiver(pollfds);
                    // Set before the receiver starts, so its loop condition holds on entry.
                    running = true;
                    // Reset here, so every elapsed time is measured from just before the first
                    // send.
                    this.startTime = SystemClock.elapsedRealtime();
                    rcr.start();

                    for (int i = 0; i < count; i++) {
                        if(stopped) break;

                        byte[] payload = IcmpPacketBuilder.randomPayload(packetSize);
                        ByteBuffer packet = packetBuilder.build(sequence++, identifier, payload); //icmp request
                        try {
                            // The receiver computes this same hash over the reply bytes after
                            // offset 8, so a reply matches only if its payload echoes these bytes
                            // exactly.
                            int id = Arrays.hashCode(payload);
                            long sentTime = SystemClock.elapsedRealtime();
                            synchronized (sentTimes) {
                                sentTimes.put(id, sentTime);
                            }

                            int bytes = Os.sendto(socket, packet, 0, address, 7);
                            // A send failure that throws is reported at once as -1 and counted
                            // like a reply.
                            if(bytes < 0) break;
                        } catch (Throwable e) {
                            long time = SystemClock.elapsedRealtime() - startTime;
                            listener.onResult(time, -1L);
                            lostCount++;
                        }

                        // No sleep follows the last packet.
                        if (i < count - 1)
                            try {
                                Thread.sleep(interval);
                            } catch (Throwable e) {}
                    }

                    // Clearing running ends the receiver loop once its current poll returns,
                    // within timeout ms. join waits for that, so no reply result arrives after the
                    // final -1 reports.
                    running = false;
                    if(rcr.isAlive())
                        rcr.join();

                } finally {
                    Os.close(socket);
                    running = false;
                }
            }

            // lostCount counts every result already given, replies and send failures alike. With
            // count 5 and 3 results, i runs 3 and 4 and reports two -1 results.
            if(!stopped && lostCount < count)
                for (int i = lostCount; i < count; i++) {
                    long time = SystemClock.elapsedRealtime() - startTime;
                    listener.onResult(time, -1L);
                }
        } catch (Throwable e) {}
    }

    public final void stop(){
        // The send loop checks this before each packet and the receiver after each poll.
        stopped = true;
    }

    final class ReplyReceiver extends Thread {

        private StructPollfd[] pollfds;

        ReplyReceiver(StructPollfd[] pollfds) {
            this.pollfds = pollfds;
        }

        @Override
        public final void run() {

            StructPollfd pollfd = pollfds[0];
            FileDescriptor socket = pollfd.fd;

            byte[] replyData = new byte[replySize];
            while(running && !stopped && lostCount < count) {
                try {
                    int pollCount = Os.poll(pollfds, timeout);//wait for ping reply or timeout
                    if (stopped) break;//cancel was called
                    // A negative poll result just retries the poll.
                    if (pollCount < 0) continue;
                    if(pollfd.revents == pollInEvent) {
                        pollfd.revents = 0;
                        Os.recvfrom(socket, replyData, 0, replySize, 64,
                                null);

                        byte[] dataPayload = Arrays.copyOfRange(replyData, 8, replyData.length);
                        final int replyId = Arrays.hashCode(dataPayload);

                        Long timeSent;
                        synchronized (sentTimes) {
                            timeSent = sentTimes.get(replyId);
                            // Removing the entry keeps a duplicate reply from being reported
                            // twice.
                            sentTimes.remove(replyId);
                        }
                        if (null != timeSent) {
                            long time = SystemClock.elapsedRealtime() - timeSent;
                            long elapsed = SystemClock.elapsedRealtime() - startTime;
                            // elapsed is measured from the start of pinging; time is this
                            // request's round trip.
                            listener.onResult(elapsed, time);
                            lostCount++;
                        }
                    }
                } catch (Throwable e) {}
            }
        }
    }

}
