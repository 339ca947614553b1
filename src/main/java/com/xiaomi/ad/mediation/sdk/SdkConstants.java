/*
 * Shared constants for the mediation SDK: two log tags, size values, and preference names and
 * values. The string values are produced by decoding when the class initializes.
 */
package com.xiaomi.ad.mediation.sdk;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class SdkConstants
{
    public static final String DEFAULT_TAG = null;
    public static final LogTag LOG_TAG = new LogTag(StringDecoder.decryptString(new byte[] {}, 183));
    public static final LogTag EXTRA_LOG_TAG = new LogTag(StringDecoder.decryptString(new byte[] {}, 193));

    /**
     * Thirty times SizeConfig.SIZE_UNIT, fixed when this class initializes.
     */
    public static final int MAX_SIZE = SizeConfig.SIZE_UNIT * 30;

    public static final int DEFAULT_SIZE = SizeConfig.DEFAULT_SIZE;

    public static final String PREF_NAME = StringDecoder.decryptString(new byte[] {}, 167);
    public static final String PREF_KEY = XorStringDecoder.decode(new byte[] {}, 148);

    public static final String PREF_VALUE = XorStringDecoder.decode(new byte[] {}, 143);
}
