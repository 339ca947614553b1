package com.xiaomi.gamecenter.channel.st.qw;

import com.xiaomi.gamecenter.channel.st.Section;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Finds a ZIP file's end of central directory record: 22 bytes and a comment of up to 65535 bytes at the end of
// the file, found from the end as the first record signature whose comment length reaches the end exactly.
public final class EocdLocator {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final int MAX_COMMENT = 0xffff;

    private EocdLocator() {
    }

    // The record (little-endian) and its offset in the file.
    public static Section locate(RandomAccessFile file) throws IOException, ApkSignatureException {
        long length = file.length();
        if (length < EOCD_SIZE) {
            throw new ApkSignatureException("not a ZIP file: " + length + " bytes");
        }
        int maxComment = (int) Math.min(MAX_COMMENT, length - EOCD_SIZE);
        ByteBuffer tail = ByteBuffer.allocate(EOCD_SIZE + maxComment).order(ByteOrder.LITTLE_ENDIAN);
        long tailOffset = length - tail.capacity();
        file.seek(tailOffset);
        file.readFully(tail.array(), tail.arrayOffset(), tail.capacity());
        for (int comment = 0; comment <= maxComment; comment++) {
            int start = tail.capacity() - EOCD_SIZE - comment;
            if (tail.getInt(start) == EOCD_SIGNATURE && (tail.getShort(start + 20) & 0xffff) == comment) {
                return Section.of(BufferSlicer.slice(tail, start, tail.capacity()), Long.valueOf(tailOffset + start));
            }
        }
        throw new ApkSignatureException("no end of central directory record");
    }
}
