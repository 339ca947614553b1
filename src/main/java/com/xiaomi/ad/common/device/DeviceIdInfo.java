/*
 * Supplies a device identifier through the DeviceInfoBase contract by delegating to the
 * DeviceIdentifier singleton. It also has a static check that two decoded values are both
 * non-empty.
 */
package com.xiaomi.ad.common.device;

import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.util.StringUtils;

public class DeviceIdInfo extends DeviceInfoBase
{
    public static final String PRIMARY_KEY = null;
    public static final String SECONDARY_KEY = null;

    public static boolean hasDeviceIds()
    {
        // Both decoded strings are normalized first. The result is true only when neither ends up
        // empty.
        return !TextUtils.isEmpty(StringUtils.normalize(XorStringDecoder.decode(new byte[]{}, 37)))
                && !TextUtils.isEmpty(StringUtils.normalize(XorStringDecoder.decode(new byte[]{}, 110)));
    }

    @Override
    public String getDeviceId(Context context)
    {
        // The first call builds the singleton with this context. Later calls return its cached id.
        return DeviceIdentifier.getInstance(context).getDeviceId();
    }
}
