package com.xiaomi.gamecenter.channel.st.qw;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Little-endian views of parts of a buffer, sharing its bytes.
public final class BufferSlicer {

    private BufferSlicer() {
    }

    // The bytes from start (inclusive) to end (exclusive); the buffer's position stays.
    public static ByteBuffer slice(ByteBuffer buffer, int start, int end) {
        ByteBuffer view = buffer.duplicate();
        view.position(0);
        view.limit(end);
        view.position(start);
        return view.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    // The next size bytes; the buffer's position moves past them.
    public static ByteBuffer slice(ByteBuffer buffer, int size) {
        int start = buffer.position();
        ByteBuffer view = slice(buffer, start, start + size);
        buffer.position(start + size);
        return view;
    }
}
