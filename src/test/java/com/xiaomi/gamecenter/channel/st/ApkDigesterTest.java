package com.xiaomi.gamecenter.channel.st;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ApkDigesterTest {

    // An APK-shaped file: a ZIP whose central directory follows an APK signing block holding a v3 signature pair
    // and a channel pair.
    static File apk() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("dex".getBytes(StandardCharsets.UTF_8));
        }
        ByteBuffer pairs = ByteBuffer.allocate(2 * 16).order(ByteOrder.LITTLE_ENDIAN);
        pairs.putLong(8).putInt(0xf05368c0).putInt(3).putLong(8).putInt(0x4d494859).putInt(7);
        ByteBuffer block = ByteBuffer.allocate(8 + pairs.capacity() + 24).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(block.capacity() - 8).put(pairs.array()).putLong(block.capacity() - 8)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer bytes = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = bytes.capacity() - 22;
        int centralDir = bytes.getInt(eocd + 16);
        bytes.putInt(eocd + 16, centralDir + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(bytes.array(), 0, centralDir);
        apk.write(block.array());
        apk.write(bytes.array(), centralDir, bytes.capacity() - centralDir);
        File file = File.createTempFile("channel", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk.toByteArray());
        return file;
    }

    // A missing file has no digest. The file's open mode is hidden (""), so an APK is refused as it is opened,
    // before its signing block is read.
    @Test
    public void theDigestStopsAtTheHiddenFileMode() throws Exception {
        assertNull(ApkDigester.computeDigest(new File("missing.apk").getPath(), "SHA-256"));
        try {
            ApkDigester.computeDigest(apk().getPath(), "SHA-256");
            fail();
        } catch (IllegalArgumentException hiddenMode) {
            System.out.println("APK digest stopped at the open: " + hiddenMode.getMessage());
        }
    }

    // An APK Signing Block: a v3 signature entry, then (if asked) a channel entry.
    static byte[] block(boolean withChannel) {
        byte[] v3 = "v3 signer".getBytes(StandardCharsets.UTF_8);
        byte[] channel = "channel-7".getBytes(StandardCharsets.UTF_8);
        int size = 24 + 12 + v3.length + (withChannel ? 12 + channel.length : 0);
        ByteBuffer block = ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(4 + v3.length).putInt(0xF05368C0).put(v3);
        if (withChannel) {
            block.putLong(4 + channel.length).putInt(0x4D494859).put(channel);
        }
        block.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        return block.array();
    }

    // Behind that cut, computeDigest hashes the signing block as read back without its channel entry: the same
    // bytes as the block of the APK without one. A block whose entry runs past its end is refused.
    @Test
    @SuppressWarnings("unchecked")
    public void signingBlockWithoutTheChannelEntry() throws Exception {
        Method parse = ApkDigester.class.getDeclaredMethod("parsePairs", ByteBuffer.class);
        Method encode = ApkDigester.class.getDeclaredMethod("encodePairs", Map.class);
        parse.setAccessible(true);
        encode.setAccessible(true);
        Map<Integer, ByteBuffer> pairs = (Map<Integer, ByteBuffer>) parse.invoke(null,
                ByteBuffer.wrap(block(true)).order(ByteOrder.LITTLE_ENDIAN));
        assertTrue(pairs.containsKey(0x4D494859));
        pairs.remove(0x4D494859);
        assertArrayEquals(block(false), ((ByteBuffer) encode.invoke(null, pairs)).array());

        ByteBuffer broken = ByteBuffer.wrap(block(false)).order(ByteOrder.LITTLE_ENDIAN);
        broken.putLong(8, 1000);
        try {
            parse.invoke(null, broken);
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof ApkSignatureException);
        }
    }
}
