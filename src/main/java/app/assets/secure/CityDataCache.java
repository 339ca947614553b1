/*
 * Lazily builds one shared cache of city mappings from an asset. The asset path comes from hashing
 * a key from KeySource. The asset text is read through EncryptedAssetLoader, Base64-decoded, then
 * parsed line by line into two maps. Each line with two fields either starts a keyword entry in
 * cityMap or, if it passes the prefix test and follows a keyword, is filed under that keyword in
 * prefixMap. The lookup methods read only these maps, and isLoaded reports whether any text was
 * decoded.
 */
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

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static CityDataCache getInstance(Context context) {
        if (instance == null) {
            instance = new CityDataCache(context);
        }
        return instance;
    }

    public CityDataCache(Context context) {
        // The path nests the hash digest as directories: first character, second character, then
        // the rest.
        String assetPath = buildPathFromHash(KeySource.getKey(context));
        LogUtil.logNotice(TAG, StringDecoder.decryptString(new byte[]{}, 4) + assetPath);

        String encoded = readAssetText(assetPath, context);

        final byte[] decoded = Base64Encoder.decode(encoded);
        final String cityData = new String(decoded);

        // loaded becomes true as soon as the decoded text is non-empty, even if no line parses
        // into the maps.
        if (!TextUtils.isEmpty(cityData)) {
            loaded = true;

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            new ByteArrayInputStream(cityData.getBytes(Charset.forName(StringDecoder.decryptString(new byte[]{}, 208)))),
                            Charset.forName(XorStringDecoder.decode(new byte[]{}, 89))
                    )
            );

            // keyword holds the last non-prefixed key across lines, so prefixed lines are grouped
            // under the entry before them; a prefixed line seen before any keyword goes to the
            // else branch and becomes a keyword itself.
            String keyword = "";
            // An IOException from the reader ends parsing silently and keeps the entries added so
            // far.
            try {
                while (reader.ready()) {
                    String line = reader.readLine();
                    if (TextUtils.isEmpty(line)) continue;

                    String[] parts = line.split(XorStringDecoder.decode(new byte[]{}, 193));
                    // Lines that do not split into exactly two fields are skipped.
                    if (parts == null || parts.length != 2) continue;

                    HashMap entries;
                    if (parts[0].startsWith(XorStringDecoder.decode(new byte[]{}, 212)) && !TextUtils.isEmpty(keyword)) {
                        if (!prefixMap.containsKey(keyword)) {
                            entries = new HashMap<String, String>();
                            prefixMap.put(keyword, entries);
                        } else {
                            entries = prefixMap.get(keyword);
                        }
                        entries.put(parts[0], parts[1]);
                    } else {
                        // The cleaned key is stored in cityMap and is also the key later lines use
                        // for prefixMap.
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
        // A name with no mapping is returned unchanged.
        return cityMap.containsKey(name) ? cityMap.get(name) : name;
    }

    /**
     * Takes the group stored under firstChar and returns the value of the first key in it that
     * contains keyword. HashMap order decides which match wins when several keys contain it. An
     * empty argument or an unknown group gives "".
     */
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

    public final String buildPathFromHash(String key) {
        // The code needs a digest of at least two characters; for example, "abcdef" becomes
        // "a/b/cdef" where the separator is '/'.
        String digest = DigestUtils.hashString(key);
        return digest.substring(0, 1) + File.separator + digest.substring(1, 2) + File.separator + digest.substring(2);
    }

    /**
     * With the flag true, this is a plain exact lookup. Otherwise it scans the keys and, for a key
     * and location that both pass the contains tests, splits both and returns the key's value when
     * their first two parts match. In every other case it returns location unchanged.
     */
    public String resolveCity(String location, boolean isExactUpperMatch) {
        String msg = XorStringDecoder.decode(new byte[]{}, 221) + location + XorStringDecoder.decode(new byte[]{}, 16) + isExactUpperMatch;
        LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 85), msg);
        String resolved = location;
        if (!isExactUpperMatch) {
            Iterator<String> it = cityMap.keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String next = it.next();
                if (next.contains(XorStringDecoder.decode(new byte[]{}, 54)) && location.contains(XorStringDecoder.decode(new byte[]{}, 150))) {
                    LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 90), XorStringDecoder.decode(new byte[]{}, 212) + next);
                    String[] locationParts = location.split(StringDecoder.decryptString(new byte[]{}, 162));
                    String[] keyParts = next.split(XorStringDecoder.decode(new byte[]{}, 60));
                    // This guard prevents indexing into splits that have fewer than two parts.
                    if (locationParts.length >= 2 && keyParts.length >= 2) {
                        if (locationParts[0].equals(keyParts[0]) && locationParts[1].equals(keyParts[1])) {
                            resolved = cityMap.get(next);
                            break;
                        }
                    }
                }
            }
        } else if (cityMap.containsKey(location)) {
            resolved = cityMap.get(location);
        }
        return resolved;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
