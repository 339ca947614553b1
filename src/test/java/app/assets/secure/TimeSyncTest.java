/*
 * Runs a one-shot NTP responder on localhost UDP port 123 whose clock is one hour ahead. It points
 * TimeSync at a host that can't resolve, followed by that address, and polls for up to about 5 s
 * until the sync flag is set. The synced clock must then read one hour ahead of the system clock,
 * within 2 s.
 */
package app.assets.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {

    private static final long HOUR = 3600000L;

    // An NTP server on this machine whose clock is an hour ahead: the synced clock follows it.
    @Test
    public void clockIsSyncedWithTheConfiguredNtpServer() throws Exception {
        try (final DatagramSocket server = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"))) {
            Thread responder = new Thread(() -> {
                try {
                    DatagramPacket request = new DatagramPacket(new byte[48], 48);
                    server.receive(request);
                    byte[] reply = new byte[48];
                    reply[0] = 0x24; // version 4, server mode
                    reply[1] = 1; // stratum
                    // The client's transmit timestamp (request bytes 40 to 47) is echoed as the
                    // originate timestamp (reply bytes 24 to 31), which a client matches against
                    // the request it sent.
                    System.arraycopy(request.getData(), 40, reply, 24, 8);
                    long now = System.currentTimeMillis() + HOUR;
                    // Receive (offset 32) and transmit (offset 40) times are the same shifted
                    // instant, so the measured offset is about one hour and the server's own
                    // processing time is zero.
                    writeTimestamp(reply, 32, now);
                    writeTimestamp(reply, 40, now);
                    server.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            responder.start();
            // The first host can't resolve, so the test passes only if TimeSync moves on to the
            // next listed host; the singleton is cleared after the hosts are set, so getInstance
            // builds a new instance.
            TestMetaData.set(TimeSync.META_NTP_HOSTS, "nosuchhost.invalid, 127.0.0.1");
            TimeSync.instance = null;
            TimeSync sync = TimeSync.getInstance();
            sync.syncTime();
            for (int i = 0; i < 100 && !sync.synced; i++) {
                Thread.sleep(50);
            }
            assertTrue(sync.synced);
            // The third argument is the allowed difference, 2000 ms either side of one hour.
            assertEquals(HOUR, sync.now().getTime() - System.currentTimeMillis(), 2000);
        }
    }

    private static void writeTimestamp(byte[] buffer, int offset, long ms) {
        // NTP counts seconds from 1900, which is 2208988800 seconds before the Unix epoch. The
        // fraction is in units of 2^-32 s, so 500 ms gives 500 * 2^32 / 1000 = 0x80000000. Both
        // words are written big-endian, with shifts of 24, 16, 8 and 0.
        long seconds = ms / 1000 + 2208988800L;
        long fraction = (ms % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
