package com.xiaomi.gamecenter.channel.st;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
}
