package com.xiaomi.gamecenter.channel.st.qw;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

// Fields of a ZIP file's end of central directory record (a little-endian buffer that starts at the record).
public final class ZipStructureUtil {

    private static final int ZIP64_LOCATOR_SIGNATURE = 0x07064b50;
    private static final int ZIP64_LOCATOR_SIZE = 20;

    private ZipStructureUtil() {
    }

    // Whether a ZIP64 end of central directory locator stands just before the record (a ZIP64 archive).
    public static boolean hasZip64Locator(RandomAccessFile file, long eocdOffset) throws IOException {
        if (eocdOffset < ZIP64_LOCATOR_SIZE) {
            return false;
        }
        file.seek(eocdOffset - ZIP64_LOCATOR_SIZE);
        return Integer.reverseBytes(file.readInt()) == ZIP64_LOCATOR_SIGNATURE;
    }

    public static long centralDirOffset(ByteBuffer eocd) {
        return eocd.getInt(16) & 0xffffffffL;
    }

    public static long centralDirSize(ByteBuffer eocd) {
        return eocd.getInt(12) & 0xffffffffL;
    }
}
