package app.assets.secure;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class CityDataCache {

    public static CityDataCache instance;
    public static final String TAG = XorStringDecoder.decode(new byte[]{}, 80);

    public HashMap<String, String> cityMap = new HashMap<>();
    public HashMap<String, HashMap> prefixMap = new HashMap<>();
    public boolean loaded = false;

    public static CityDataCache getInstance(Context context) {
        if (instance == null) {
            instance = new CityDataCache(context);
        }
        return instance;
    }

    public CityDataCache(Context context) {
        String assetPath = buildPathFromHash(KeySource.getKey(context));
        LogUtil.logNotice(TAG, StringDecoder.decryptString(new byte[]{}, 4) + assetPath);

        String encoded = readAssetText(assetPath, context);

        final byte[] key = Base64Encoder.decode(encoded);
        final String cityData = new String(key);

        if (!TextUtils.isEmpty(cityData)) {
            loaded = true;

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            new ByteArrayInputStream(cityData.getBytes(Charset.forName(StringDecoder.decryptString(new byte[]{}, 208)))),
                            Charset.forName(XorStringDecoder.decode(new byte[]{}, 89))
                    )
            );

            String keyword = "";
            try {
                while (reader.ready()) {
                    String line = reader.readLine();
                    if (TextUtils.isEmpty(line)) continue;

                    String[] parts = line.split(XorStringDecoder.decode(new byte[]{}, 193));
                    if (parts == null || parts.length != 2) continue;

                    HashMap stringHashMap;
                    if (parts[0].startsWith(XorStringDecoder.decode(new byte[]{}, 212)) && !TextUtils.isEmpty(keyword)) {
                        if (!prefixMap.containsKey(keyword)) {
                            stringHashMap = new HashMap<String, String>();
                            prefixMap.put(keyword, stringHashMap);
                        } else {
                            stringHashMap = prefixMap.get(keyword);
                        }
                        stringHashMap.put(parts[0], parts[1]);
                    } else {
                        keyword = parts[0].replaceAll(XorStringDecoder.decode(new byte[]{}, 125), "");
                        cityMap.put(keyword, parts[1].replaceAll(XorStringDecoder.decode(new byte[]{}, 143), ""));
                    }
                }
                LogUtil.logNotice(TAG, StringDecoder.decryptString(new byte[]{}, 69) + cityMap.size());
            } catch (IOException e) {
            }
        } else {
            LogUtil.logNotice(TAG, StringDecoder.decryptString(new byte[]{}, 64));
        }
    }

    public static String readAssetText(String assetPath, Context context) {
        if (context == null) return "";

        return EncryptedAssetLoader.readDecryptedText(context, assetPath);
    }

    public String getMappedName(String name) {
        return cityMap.containsKey(name) ? cityMap.get(name) : name;
    }

    public String findByKeyword(String firstChar, String keyword) {
        String result = "";
        if (TextUtils.isEmpty(firstChar) || TextUtils.isEmpty(keyword)) {
            return result;
        }
        if (!prefixMap.containsKey(firstChar)) {
            return "";
        }
        HashMap<String, String> candidates = prefixMap.get(firstChar);
        Iterator<String> it = candidates.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.contains(keyword)) {
                result = candidates.get(key);
                return result;
            }
        }
        return result;
    }

    public final String buildPathFromHash(String hash) {
        String s = DigestUtils.hashString(hash);
        return s.substring(0, 1) + File.separator + s.substring(1, 2) + File.separator + s.substring(2);
    }

    public String resolveCity(String suLocation, boolean isExactUpperMatch) {
        String msg = XorStringDecoder.decode(new byte[]{}, 221) + suLocation + XorStringDecoder.decode(new byte[]{}, 16) + isExactUpperMatch;
        LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 85), msg);
        String resolved = suLocation;
        if (!isExactUpperMatch) {
            Iterator<String> it = cityMap.keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String next = it.next();
                if (next.contains(XorStringDecoder.decode(new byte[]{}, 54)) && suLocation.contains(XorStringDecoder.decode(new byte[]{}, 150))) {
                    LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 90), XorStringDecoder.decode(new byte[]{}, 212) + next);
                    String[] result0 = suLocation.split(StringDecoder.decryptString(new byte[]{}, 162));
                    String[] result1 = next.split(XorStringDecoder.decode(new byte[]{}, 60));
                    if (result0.length >= 2 && result1.length >= 2) {
                        if (result0[0].equals(result1[0]) && result0[1].equals(result1[1])) {
                            resolved = cityMap.get(next);
                            break;
                        }
                    }
                }
            }
        } else if (cityMap.containsKey(suLocation)) {
            resolved = cityMap.get(suLocation);
        }
        return resolved;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
