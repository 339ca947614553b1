/*
 * Computes a hex digest of an APK as though one ID-value pair had been removed from its APK
 * signing block. computeDigest locates the EOCD record and checks the ZIP layout. It then reads
 * the signing block, parses it into ordered pairs with parsePairs, drops one pair ID and rebuilds
 * the block with encodePairs. Finally it streams the file through a MessageDigest, substituting
 * the rebuilt block for the original one and the adjusted central directory offset for the stored
 * one.
 */
package com.xiaomi.gamecenter.channel.st;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.deviceinfo.DeviceInfo;
import com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException;
import com.xiaomi.gamecenter.channel.st.qw.BufferSlicer;
import com.xiaomi.gamecenter.channel.st.qw.EocdLocator;
import com.xiaomi.gamecenter.channel.st.qw.ZipStructureUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class ApkDigester {
    private final ByteBuffer headBuffer;
    private final long signingBlockOffset;
    private final long centralDirOffset;
    private final long eocdOffset;
    private final ByteBuffer tailBuffer;

    /**
     * Stores the given buffers and offsets as they are, without copying or validating them.
     */
    public ApkDigester(ByteBuffer headBuffer, long signingBlockOffset, long centralDirOffset, long eocdOffset, ByteBuffer tailBuffer) {
        this.headBuffer = headBuffer;
        this.signingBlockOffset = signingBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.tailBuffer = tailBuffer;
    }

    /**
     * Returns null if the path does not exist or the block lacks the pair to remove, throws
     * ApkSignatureException on any layout check that fails, and otherwise returns the hex of the
     * digest made with the named algorithm.
     */
    public static String computeDigest(String apkPath, String algorithm) throws ApkSignatureException, IOException, NoSuchAlgorithmException {
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return null;
        } else try (RandomAccessFile raf = new RandomAccessFile(apkFile, StringDecoder.decryptString(new byte[]{}, 223))) {
            // The located section carries both the EOCD bytes and their file offset, and both are
            // needed for the checks below.
            Section eocdSection = EocdLocator.locate(raf);
            ByteBuffer eocdBuffer = (ByteBuffer)eocdSection.buffer();
            long eocdOffset = (Long)eocdSection.offset();
            // Files that carry a ZIP64 EOCD locator are rejected rather than parsed.
            if (ZipStructureUtil.hasZip64Locator(raf, eocdOffset)) {
                throw new ApkSignatureException(StringDecoder.decryptString(new byte[]{}, 110));
            } else {
                long centralDirOffset = ZipStructureUtil.centralDirOffset(eocdBuffer);
                // The central directory must start before the EOCD and end exactly where it
                // begins, so the signing block can only sit directly in front of it.
                if (centralDirOffset > eocdOffset) {
                    throw new ApkSignatureException(new StringBuilder(XorStringDecoder.decode(new byte[]{}, 214)).append(centralDirOffset).append(XorStringDecoder.decode(new byte[]{}, 35)).append(eocdOffset).toString());
                } else if (ZipStructureUtil.centralDirSize(eocdBuffer) + centralDirOffset != eocdOffset) {
                    throw new ApkSignatureException(StringDecoder.decryptString(new byte[]{}, 231));
                } else if (centralDirOffset < 32L) {
                    throw new ApkSignatureException(new StringBuilder(XorStringDecoder.decode(new byte[]{}, 221)).append(centralDirOffset).toString());
                } else {
                    // The 24-byte footer read just before the central directory holds the trailing
                    // 8-byte block size followed by the 16-byte magic.
                    ByteBuffer footer = ByteBuffer.allocate(24);
                    ByteOrder order = ByteOrder.LITTLE_ENDIAN;
                    footer.order(order);
                    raf.seek(centralDirOffset - (long)footer.capacity());
                    raf.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
                    // APK signing block magic
                    if (footer.getLong(8) == 2334950737559900225L && footer.getLong(16) == 3617552046287187010L) {
                        long blockSize = footer.getLong(0);
                        // The upper bound keeps 8 plus blockSize within int range: 2147483639 + 8
                        // = 2147483647, which is Integer.MAX_VALUE. The lower bound requires the
                        // size to cover at least its own footer.
                        if (blockSize >= (long)footer.capacity() && blockSize <= 2147483639L) {
                            // The stored size excludes the leading 8-byte size field, so the whole
                            // block on disk is 8 bytes longer.
                            int blockTotalSize = (int)(8L + blockSize);
                            long blockOffset = centralDirOffset - (long)blockTotalSize;
                            if (blockOffset < 0L) {
                                throw new ApkSignatureException(new StringBuilder(XorStringDecoder.decode(new byte[]{}, 235)).append(blockOffset).toString());
                            } else {
                                ByteBuffer blockBuffer = ByteBuffer.allocate(blockTotalSize);
                                blockBuffer.order(order);
                                raf.seek(blockOffset);
                                raf.readFully(blockBuffer.array(), blockBuffer.arrayOffset(), blockBuffer.capacity());
                                long headerSize = blockBuffer.getLong(0);
                                // The leading size field must match the trailing one. A mismatch
                                // means the footer did not describe a real block.
                                if (headerSize != blockSize) {
                                    throw new ApkSignatureException(new StringBuilder(StringDecoder.decryptString(new byte[]{}, 142)).append(headerSize).append(XorStringDecoder.decode(new byte[]{}, 90)).append(blockSize).toString());
                                } else {
                                    Section signingBlock = Section.of(blockBuffer, Long.valueOf(blockOffset));
                                    Section centralDir = Section.of(readRange(raf, centralDirOffset, (int)(eocdOffset - centralDirOffset)), Long.valueOf(centralDirOffset));
                                    // The head is every byte from the start of the file up to the
                                    // signing block, so its length equals the block offset.
                                    Section head = Section.of(readRange(raf, 0L, (int)((Long)signingBlock.offset()).longValue()), Long.valueOf(0L));
                                    ApkSections sections = new ApkSections();
                                    sections.head = head;
                                    sections.signingBlock = signingBlock;
                                    sections.centralDir = centralDir;
                                    sections.eocd = eocdSection;
                                    Map pairs = parsePairs((ByteBuffer)signingBlock.buffer());
                                    if (!pairs.containsKey(-262969152)) {
                                        throw new ApkSignatureException(StringDecoder.decryptString(new byte[]{}, 72));
                                    } else if (!pairs.containsKey(1296648281)) {
                                        return null;
                                    } else {
                                        // Only this ID is dropped. The remaining pairs keep their
                                        // parsed order, so the rebuilt block lists them as they
                                        // appeared in the file.
                                        pairs.remove(1296648281);
                                        ByteBuffer strippedBlock = encodePairs(pairs);
                                        byte[] strippedBytes = strippedBlock.array();
                                        // These lengths drive the streaming loop: the head is
                                        // hashed as is, and blockLength bytes of the original file
                                        // are skipped in favour of the stripped bytes.
                                        int headLength = ((ByteBuffer)sections.head.buffer()).remaining();
                                        long blockLength = (long)(((ByteBuffer)sections.signingBlock.buffer()).remaining());
                                        long centralDirStart = (Long)sections.centralDir.offset();
                                        // position of the central directory offset field inside the EOCD record
                                        int cdOffsetField = (int)((Long)sections.eocd.offset()).longValue() + 16;
                                        try (RandomAccessFile input = new RandomAccessFile(apkPath, StringDecoder.decryptString(new byte[]{}, 211))) {
                                            byte[] chunk = new byte[8192];
                                            long fileLength = input.length();
                                            MessageDigest digest = MessageDigest.getInstance(algorithm);
                                            // position tracks the offset in the original file that
                                            // has been consumed, including skipped regions, so the
                                            // boundary checks compare file offsets.
                                            int position = 0;
                                            boolean offsetPatched = false;
                                            boolean headDone = false;
                                            boolean eocdReached = false;
                                            boolean blockReplaced = false;
                                            long loopPosition = 0L;

                                            while(true) {
                                                int nextPosition;
                                                chunkRead: {
                                                    if (loopPosition < fileLength) {
                                                        // replace the original signing block with the stripped one
                                                        if (headDone && !blockReplaced) {
                                                            // This runs once, right after the head ends. The
                                                            // original block is skipped by seeking to the
                                                            // central directory, and position advances by the
                                                            // original block length, so position then equals
                                                            // centralDirStart.
                                                            digest.update(strippedBytes);
                                                            input.seek(centralDirStart);
                                                            position = (int)((long)position + blockLength);
                                                            blockReplaced = true;
                                                        }

                                                        // hash the central directory offset as it would be with the stripped block
                                                        if (eocdReached && !offsetPatched) {
                                                            // The central directory moves back by the size
                                                            // difference between blocks. For example, with the
                                                            // directory at 10000, an original block of 600 bytes
                                                            // and a stripped block of 500, the hashed offset is
                                                            // 9900.
                                                            int patchedOffset = (int)((Long)sections.centralDir.offset() - (blockLength - (long)strippedBlock.remaining()));
                                                            // The value is written little-endian, low byte
                                                            // first, to match the ZIP field format, and the 4
                                                            // stored bytes are skipped unhashed.
                                                            digest.update(new byte[]{(byte)patchedOffset, (byte)(patchedOffset >> 8), (byte)(patchedOffset >> 16), (byte)(patchedOffset >>> 24)});
                                                            input.skipBytes(4);
                                                            position += 4;
                                                            offsetPatched = true;
                                                        }

                                                        int toRead;
                                                        // Each read is shortened so that it ends exactly at
                                                        // the head's end, and later at the offset field.
                                                        // This lets the substitutions above happen at the
                                                        // right byte. For example, with position 8000 and
                                                        // headLength 10000, only 2000 bytes are read.
                                                        if (!headDone && (long)(position + 8192) > (long)headLength) {
                                                            toRead = headLength - position;
                                                            headDone = true;
                                                        } else if (!eocdReached && position + 8192 > cdOffsetField) {
                                                            toRead = cdOffsetField - position;
                                                            eocdReached = true;
                                                        } else {
                                                            // Past both boundaries, each read takes at most one
                                                            // 8192-byte chunk of what is left of the file.
                                                            long left = fileLength - (long)position;
                                                            if (left > 8192L) {
                                                                left = 8192L;
                                                            }

                                                            toRead = (int)left;
                                                        }

                                                        // The loop ends, and the digest is finished, when
                                                        // position reaches the file length or a read reports
                                                        // end of file.
                                                        int read = input.read(chunk, 0, toRead);
                                                        if (read != -1) {
                                                            position += read;
                                                            digest.update(chunk, 0, read);
                                                            nextPosition = position;
                                                            break chunkRead;
                                                        }
                                                    }

                                                    byte[] hash = digest.digest();
                                                    return DeviceInfo.bytesToHex(hash);
                                                }

                                                loopPosition = (long)nextPosition;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            throw new ApkSignatureException(new StringBuilder(XorStringDecoder.decode(new byte[]{}, 152)).append(blockSize).toString());
                        }
                    } else {
                        throw new ApkSignatureException(XorStringDecoder.decode(new byte[]{}, 185));
                    }
                }
            }
        }
    }

    /**
     * Reads exactly length bytes at offset into a new little-endian buffer. readFully throws if
     * the file ends first.
     */
    private static ByteBuffer readRange(RandomAccessFile file, long offset, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        file.seek(offset);
        file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        return buffer;
    }

    private static ByteBuffer encodePairs(Map pairs) {
        if (pairs != null && !pairs.isEmpty()) {
            // blockSize starts at 24 for the trailing size and magic, and each pair adds 12 bytes
            // plus its value. For example, one 10-byte value gives 24 + 22 = 46, in a 54-byte
            // buffer.
            long blockSize = 24L;

            Entry sizedEntry;
            for(Iterator sizeIterator = pairs.entrySet().iterator(); sizeIterator.hasNext(); blockSize += (long)(12 + ((ByteBuffer)sizedEntry.getValue()).remaining())) {
                sizedEntry = (Entry)sizeIterator.next();
            }

            // The extra 8 bytes hold the leading size field, which blockSize itself does not
            // count.
            ByteBuffer block = ByteBuffer.allocate((int)(8L + blockSize));
            block.order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(blockSize);
            Iterator writeIterator = pairs.entrySet().iterator();

            while(writeIterator.hasNext()) {
                Entry entry = (Entry)writeIterator.next();
                ByteBuffer value = (ByteBuffer)entry.getValue();
                // The pair length counts the 4-byte ID plus the value, but not the length field
                // itself.
                block.putLong((long)(4 + value.remaining()));
                block.putInt((Integer)entry.getKey());
                // Copies the value's remaining bytes straight from its backing array. The value
                // buffer's own position is left unchanged.
                block.put(value.array(), value.arrayOffset() + value.position(), value.remaining());
            }

            block.putLong(blockSize);
            block.putLong(2334950737559900225L);
            block.putLong(3617552046287187010L);
            // Any unfilled space would mean the sizing pass and the writing pass disagree, so the
            // buffer is checked to be exactly full.
            if (block.remaining() > 0) {
                throw new RuntimeException(XorStringDecoder.decode(new byte[]{}, 195));
            } else {
                ((Buffer)block).flip();
                return block;
            }
        } else {
            throw new RuntimeException(XorStringDecoder.decode(new byte[]{}, 101));
        }
    }

    /**
     * Splits a little-endian signing block into an insertion-ordered map from pair ID to a slice
     * of the value bytes. It throws if any pair is truncated or out of range, or if no pairs are
     * found.
     */
    private static Map parsePairs(ByteBuffer buffer) throws ApkSignatureException {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringDecoder.decryptString(new byte[]{}, 182));
        } else {
            // The bounds 8 and capacity minus 24 leave out the leading size field and the trailing
            // size and magic, so only the pair records are walked.
            ByteBuffer pairs = BufferSlicer.slice(buffer, 8, buffer.capacity() - 24);
            Map result = new LinkedHashMap();

            // count is the 1-based index of the pair being read and appears in the error messages.
            int count = 0;
            while (pairs.hasRemaining()) {
                ++count;
                if (pairs.remaining() < 8) {
                    throw new ApkSignatureException(new StringBuilder(XorStringDecoder.decode(new byte[]{}, 42)).append(count).toString());
                }

                long pairLength = pairs.getLong();
                // A pair must at least hold its 4-byte ID, and its length must fit in an int.
                if (pairLength >= 4L && pairLength <= 2147483647L) {
                    int length = (int)pairLength;
                    // The end of the pair is computed before the ID is read, so the position is
                    // jumped to it after slicing the value.
                    int nextPosition = pairs.position() + length;
                    if (length > pairs.remaining()) {
                        throw new ApkSignatureException(new StringBuilder(StringDecoder.decryptString(new byte[]{}, 153)).append(count).append(XorStringDecoder.decode(new byte[]{}, 240)).append(length).append(StringDecoder.decryptString(new byte[]{}, 189)).append(pairs.remaining()).toString());
                    }

                    Integer id = pairs.getInt();
                    length -= 4;
                    // If an ID appears twice, the later value replaces the earlier one while
                    // keeping the first entry's place in the order.
                    result.put(id, BufferSlicer.slice(pairs, length));
                    ((Buffer)pairs).position(nextPosition);
                } else {
                    throw new ApkSignatureException(new StringBuilder(XorStringDecoder.decode(new byte[]{}, 52)).append(count).append(StringDecoder.decryptString(new byte[]{}, 135)).append(pairLength).toString());
                }
            }

            if (result.isEmpty()) {
                throw new ApkSignatureException(new StringBuilder(XorStringDecoder.decode(new byte[]{}, 126)).append(count).toString());
            } else {
                return result;
            }
        }
    }
}
