/*
 * Stand-in for the StartApp SDK's IcmpPacketBuilder, which no registry serves: builds the ICMP
 * echo requests that IcmpPinger sends.
 */
package com.startapp.networkTest.icmp;

import java.nio.ByteBuffer;
import java.util.Random;

public class IcmpPacketBuilder {
    private static final Random RANDOM = new Random();
    private final byte type;

    public IcmpPacketBuilder(byte type) {
        this.type = type;
    }

    /**
     * An echo request ready to send: type, code 0, checksum, identifier, sequence, then the payload.
     */
    public ByteBuffer build(short sequence, short identifier, byte[] payload) {
        ByteBuffer packet = ByteBuffer.allocate(8 + payload.length);
        packet.put(type).put((byte) 0).putShort((short) 0).putShort(identifier).putShort(sequence).put(payload);
        packet.putShort(2, checksum(packet.array()));
        packet.flip();
        return packet;
    }

    /**
     * The Internet checksum (RFC 1071) of the whole packet, its checksum field zero.
     */
    public static short checksum(byte[] packet) {
        long sum = 0;
        for (int i = 0; i < packet.length; i += 2) {
            int high = (packet[i] & 0xff) << 8;
            sum += i + 1 < packet.length ? high | (packet[i + 1] & 0xff) : high;
        }
        while ((sum >> 16) != 0)
            sum = (sum & 0xffff) + (sum >> 16);
        return (short) ~sum;
    }

    public static byte[] randomPayload(int size) {
        byte[] payload = new byte[size];
        RANDOM.nextBytes(payload);
        return payload;
    }
}
