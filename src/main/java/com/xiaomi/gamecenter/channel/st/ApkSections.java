package com.xiaomi.gamecenter.channel.st;

// The four parts of an APK: the ZIP entries, the APK signing block, the central directory and its end record.
public class ApkSections {
    public Section head;
    public Section signingBlock;
    public Section centralDir;
    public Section eocd;
}
