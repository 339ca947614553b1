package com.xiaomi.gamecenter.channel.st;

// A part of an APK: its bytes and where they start in the file.
public final class Section {

    private final Object buffer;
    private final Object offset;

    private Section(Object buffer, Object offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    public static Section of(Object buffer, Object offset) {
        return new Section(buffer, offset);
    }

    public Object buffer() {
        return buffer;
    }

    public Object offset() {
        return offset;
    }
}
