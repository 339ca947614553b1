package com.xiaomi.gamecenter.channel.st.qw;

// The file is not an APK with a usable signing block.
public class ApkSignatureException extends Exception {

    public ApkSignatureException(String message) {
        super(message);
    }
}
