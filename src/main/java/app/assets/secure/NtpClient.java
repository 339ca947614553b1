/*
 * Queries an NTP server once over UDP and records the local clock offset. requestTime fills a
 * 48-byte request and stamps it with writeTimestamp, then reuses the same buffer for the reply. It
 * reads the timestamps back through readTimestamp and readUnsignedInt and checks them with
 * checkPacket. Only after checkPacket passes are offset, ntpTime and referenceRealtime set, and
 * the getters return them.
 */
package app.assets.secure;

import android.os.SystemClock;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Simple NtpClient to query a server for the NTP time.
 */
public class NtpClient {
    /**
     * Milliseconds to add to the local wall clock; ntpTime is the corrected time at response, and
     * referenceRealtime is the elapsedRealtime at that moment, so ntpTime can be projected
     * forward.
     */
    public long offset;
    public long ntpTime;
    public long referenceRealtime;

    public static void checkPacket(byte leapIndicator, byte mode, int stratum, long realTime) throws NtpException{

        // Reject unsynchronized replies, non-server modes, invalid strata and empty transmit timestamps
        if (leapIndicator == 3)
            throw new NtpException(XorStringDecoder.decode(new byte[]{},54));
        // Only server (4) and broadcast (5) modes are accepted.
        if(mode != 4 && mode != 5) {throw new NtpException(XorStringDecoder.decode(new byte[]{},47)+mode);}
        // Strata 1 through 15 are accepted; 0 and anything above 15 are rejected.
        if(stratum == 0 || stratum > 15) {throw new NtpException(XorStringDecoder.decode(new byte[]{},43)+stratum);}
        if(realTime == 0)
            throw new NtpException(StringDecoder.decryptString(new byte[]{},184));
    }

    public final void writeTimestamp(byte[] buffer, int offset, long timeMs) {
        // Zero is written as eight zero bytes, which readTimestamp reads back as 0.
        if (timeMs == 0) {
            Arrays.fill(buffer, offset, offset+8, (byte) 0x00);
            return;
        }
        // We write the wire format of an NTP timestamp
        // 1) split the input time into second and fractions
        long wireSeconds = timeMs / 1000;
        long wireFractions = timeMs - wireSeconds * 1000;
        // Shifts from the Unix epoch to the NTP epoch of 1900 by adding the 2208988800 seconds
        // between them.
        wireSeconds += 2208988800l;
        // 2) write the second field as big endian
        buffer[offset++] = (byte) (wireSeconds >> 24);
        buffer[offset++] = (byte) (wireSeconds >> 16);
        buffer[offset++] = (byte) (wireSeconds >> 8);
        buffer[offset++] = (byte) (wireSeconds >> 0);
        // 3) write the upper three bytes of the fraction field as big endian,
        // the last byte is filled with a random value
        wireFractions = wireFractions * 0x100000000l / 1000;
        buffer[offset++] = (byte) (wireFractions >> 24);
        buffer[offset++] = (byte) (wireFractions >> 16);
        buffer[offset++] = (byte) (wireFractions >> 8);
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }

    public long getNtpTime() {
        return ntpTime;
    }

    public final long readUnsignedInt(byte[] buffer, int offset) {
        byte a = buffer[offset];
        byte b = buffer[offset+1];
        byte c = buffer[offset+2];
        byte d = buffer[offset+3];
        // A byte with its top bit set is rebuilt as (b & 0x7F) + 0x80, its unsigned value; for
        // example, byte -1 becomes 255. The sum therefore ranges from 0 to 2^32-1.
        return (((long) ((a & 0x80) == 0x80 ? (a & 0x7F) + 0x80 : a)) << 24)
                + (((long) ((b & 0x80) == 0x80 ? (b & 0x7F) + 0x80 : b)) << 16)
                + (((long) ((c & 0x80) == 0x80 ? (c & 0x7F) + 0x80 : c)) << 8)
                + (((d & 0x80) == 0x80 ? (d & 0x7F) + 0x80 : d));
    }

    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        if (seconds == 0 && fraction == 0)
            return 0;
        // For example, seconds 2208988801 and fraction 0x80000000 give 1000 + 500 = 1500 ms since
        // the Unix epoch.
        return (seconds - 2208988800L) * 1000 + fraction * 1000L / 0x100000000L;
    }

    public long getReferenceRealtime() {
        return referenceRealtime;
    }

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
            // Set mode = 3 (client) and version = 3.
            // leapIndicator = 0 (no warning), peer polling interval = 0,
            // peer clock precision = 0.
            buffer[0] = 0x1B;
            // The wall clock stamps the request, while elapsedRealtime measures the round trip
            // without being affected by wall-clock changes.
            long requestTicks = System.currentTimeMillis();
            long requestTicksRealTime = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTicks);
            socket.send(request);
            // read the response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicksRealTime = SystemClock.elapsedRealtime();
            long responseDeltaRealTime = responseTicksRealTime - requestTicksRealTime;
            // Estimates the wall-clock time of receipt from the monotonic delta instead of reading
            // the wall clock again.
            long responseTicks = requestTicks + responseDeltaRealTime;
            // extract the results
            byte leapIndicator = (byte)((buffer[0] >> 6) & 0x3);
            byte mode = (byte)(buffer[0] & 0x7);
            int stratum = (int)(buffer[1] & 0xff);
            // The originate field echoes the transmit timestamp that was sent.
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);

            checkPacket(leapIndicator, mode, stratum, transmitTime);

            // Subtracts the server's hold time; a 100 ms round trip with 10 ms held at the server
            // gives 90.
            long roundTripTime = responseDeltaRealTime - (transmitTime - receiveTime);
            // With originate 1000, receive 1600, transmit 1610 and response 1100, the offset is
            // (600 + 510) / 2 = 555.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTicks))/2;

            LogUtil.logInfo(TimeSync.TAG, StringDecoder.decryptString(new byte[]{},137)+address.toString()+StringDecoder.decryptString(new byte[]{},88)+roundTripTime);
            LogUtil.logInfo(TimeSync.TAG,XorStringDecoder.decode(new byte[]{},229)+roundTripTime+XorStringDecoder.decode(new byte[]{},50)+XorStringDecoder.decode(new byte[]{},119)+clockOffset+StringDecoder.decryptString(new byte[]{},147));
            
            // Reached only after every check passed; on any exception the earlier values remain
            // and false is returned.
            this.offset = clockOffset;
            this.ntpTime = responseTicks + clockOffset;
            this.referenceRealtime = responseTicksRealTime;
        }
        catch (Exception e) {
            // Covers unknown hosts, receive timeouts, send failures and NtpException from
            // checkPacket.
            LogUtil.logInfo(TimeSync.TAG,StringDecoder.decryptString(new byte[]{},23)+host+StringDecoder.decryptString(new byte[]{},199)+e.getMessage());
            return false;
        } finally {
            // The socket is closed on both the success and the failure path.
            if (socket != null) {
                socket.close();
            }
        }
        return true;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Carries the rejection reason built by checkPacket; requestTime catches it and returns false.
     */
    public static class NtpException extends Exception {
        public NtpException(String message) {
            super(message);
        }
    }
}
