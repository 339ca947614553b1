package app.net.store.prefs;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.assets.secure.MmkvStore;

import android.content.Context;

import com.deviceinfo.DeviceInfo;

public final class SettingStore {
    public static void init(final Context context) {
    }

    public static int readInt(final int type) {
        try {
            switch(type) {
                case 12: {
                    return MmkvStore.getInt(StringDecoder.decode(new byte[0], 123), 0);
                }
                case 23: {
                    return MmkvStore.getInt(StringDecoder.decode(new byte[0], 100), 0);
                }
                default: {
                    return 0;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static byte[] readBytes(final int type) {
        String key;
        switch(type) {
            case 19: {
                key = StringDecoder.decode(new byte[0], 113);
                break;
            }
            case 20: {
                key = XorStringDecoder.decryptString(new byte[0], 175);
                break;
            }
            case 21: {
                key = XorStringDecoder.decryptString(new byte[0], 216);
                break;
            }
            case 22: {
                key = XorStringDecoder.decryptString(new byte[0], 131);
                break;
            }
            case 24: {
                key = XorStringDecoder.decryptString(new byte[0], 31);
                break;
            }
            case 25: {
                key = XorStringDecoder.decryptString(new byte[0], 83);
                break;
            }
            default: {
                return "".getBytes();
            }
        }

        // Values are stored as hex strings
        return DeviceInfo.hexStringToBytes(MmkvStore.getString(key, ""));
    }

    public static void writeInt(final int type, final int value) {
        switch(type) {
            case 12: {
                MmkvStore.putInt(XorStringDecoder.decryptString(new byte[0], 151), value);
                return;
            }
            case 23: {
                MmkvStore.putInt(StringDecoder.decode(new byte[0], 48), value);
                return;
            }
        }
    }

    public static void writeBytes(final int type, final byte[] bytes) {
        String key;
        switch(type) {
            case 19: {
                key = StringDecoder.decode(new byte[0], 198);
                break;
            }
            case 20: {
                key = XorStringDecoder.decryptString(new byte[0], 200);
                break;
            }
            case 21: {
                key = StringDecoder.decode(new byte[0], 52);
                break;
            }
            case 22: {
                key = StringDecoder.decode(new byte[0], 5);
                break;
            }
            case 24: {
                key = StringDecoder.decode(new byte[0], 239);
                break;
            }
            case 25: {
                key = StringDecoder.decode(new byte[0], 8);
                break;
            }
            default: {
                return;
            }
        }

        MmkvStore.putString(key, DeviceInfo.bytesToHex(bytes));
    }
}
