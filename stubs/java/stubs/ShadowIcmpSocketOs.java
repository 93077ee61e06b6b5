/*
 * Stand-in for the device's ICMP datagram socket, which Robolectric lacks (its Os.socket gives
 * null): a Robolectric shadow of android.system.Os with the calls IcmpPinger makes. Each echo
 * request sent is answered with its echo reply, as the kernel hands it to a datagram ICMP socket
 * (the 8-byte header, then the payload), except for the addresses named in the system property
 * icmp.stub.downHosts (comma-separated), which never reply. No packet leaves the machine.
 */
package stubs;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;

import com.startapp.networkTest.icmp.IcmpPacketBuilder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Implements(Os.class)
public class ShadowIcmpSocketOs {
    public static final String DOWN_HOSTS = "icmp.stub.downHosts";
    private static final Map<FileDescriptor, Socket> SOCKETS = new ConcurrentHashMap<>();

    private static class Socket {
        /** Holds a real descriptor open, so that the socket's FileDescriptor is valid. */
        final FileInputStream file;
        final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        volatile byte[] ready;

        Socket(FileInputStream file) {
            this.file = file;
        }
    }

    @Implementation
    protected static FileDescriptor socket(int domain, int type, int protocol) throws ErrnoException {
        try {
            FileInputStream file = new FileInputStream("/dev/null");
            SOCKETS.put(file.getFD(), new Socket(file));
            return file.getFD();
        } catch (IOException e) {
            throw new ErrnoException("socket", OsConstants.EMFILE);
        }
    }

    @Implementation
    protected static void setsockoptInt(FileDescriptor fd, int level, int option, int value) {
    }

    @Implementation
    protected static int sendto(FileDescriptor fd, ByteBuffer buffer, int flags, InetAddress address, int port) {
        byte[] request = new byte[buffer.remaining()];
        buffer.get(request);
        if (!Arrays.asList(System.getProperty(DOWN_HOSTS, "").split(",")).contains(address.getHostAddress())) {
            byte[] reply = request.clone();
            reply[0] = (byte) (request[0] == 8 ? 0 : 129); // echo reply, ICMP or ICMPv6
            reply[2] = 0;
            reply[3] = 0;
            short checksum = IcmpPacketBuilder.checksum(reply);
            reply[2] = (byte) (checksum >> 8);
            reply[3] = (byte) checksum;
            SOCKETS.get(fd).replies.add(reply);
        }
        return request.length;
    }

    /** Waits up to timeoutMs for a reply on the first descriptor, as IcmpPinger polls only one. */
    @Implementation
    protected static int poll(StructPollfd[] fds, int timeoutMs) throws InterruptedIOException {
        Socket socket = SOCKETS.get(fds[0].fd);
        try {
            if (socket.ready == null)
                socket.ready = socket.replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        fds[0].revents = (short) (socket.ready != null ? OsConstants.POLLIN : 0);
        return socket.ready != null ? 1 : 0;
    }

    @Implementation
    protected static int recvfrom(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount, int flags,
                                  InetSocketAddress srcAddress) throws ErrnoException {
        Socket socket = SOCKETS.get(fd);
        byte[] reply = socket.ready != null ? socket.ready : socket.replies.poll();
        socket.ready = null;
        if (reply == null)
            throw new ErrnoException("recvfrom", OsConstants.EAGAIN);
        int count = Math.min(byteCount, reply.length);
        System.arraycopy(reply, 0, bytes, byteOffset, count);
        return count;
    }

    @Implementation
    protected static void close(FileDescriptor fd) throws IOException {
        Socket socket = SOCKETS.remove(fd);
        if (socket != null)
            socket.file.close();
    }
}
