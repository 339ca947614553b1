/*
 * Serves text data that ships either as one encrypted bundle asset or as plain asset files. The
 * bundle's asset name comes from getKeyName, and unpackAsset decrypts that asset, strips a length
 * trailer and writes the result as a zip archive under the app files directory. loadAssetEntries
 * and loadEntriesForDir pick a source once, store it in the shared static loadMode, and then read
 * from the zip (readDecryptedText, readZipEntries) or from asset folders (readAssetEntries). The
 * zip must be written by unpackAsset before it is read; the static initialized flag records this.
 */
package app.assets.secure;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedAssetLoader {

    // 0 = not yet determined, 1 = mapped asset directory, 2 = packed archive asset, 3 = plain asset directory
    public static int loadMode;

    /**
     * Set to true only by unpackAsset, after the archive is written. Nothing resets it, so each
     * process unpacks the archive at most once, and after a failure the next read tries again.
     */
    public static boolean initialized;

    static {
        ByteBuffer.allocate(8);
    }

    /**
     * The key is the 16 bytes from toKeyBytes, and the same bytes serve as the IV. The algorithm
     * and transformation names come from decoded strings. Any failure is caught and printed, and
     * null is returned, so callers must check for null.
     */
    public static byte[] decrypt(byte[] data, String password) {
        try {
            byte[] keyBytes = toKeyBytes(password);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, XorStringDecoder.decode(new byte[]{}, 154));
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decode(new byte[]{}, 236));
            IvParameterSpec iv = new IvParameterSpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            return cipher.doFinal(data);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    // Reads a big-endian int from the first four bytes.
    public static int readInt(byte[] bytes) {
        int value = 0;

        for (int i = 0; i < 4; ++i) {
            // Masking with 255 stops sign extension, so byte 0xFF counts as 255, not -1. For
            // example, {0,0,1,2} gives (1 << 8) + 2 = 258. The shifted parts never overlap, so the
            // += acts like OR.
            value += (bytes[i] & 255) << (4 - 1 - i) * 8;
        }

        return value;
    }

    /**
     * Reads from the archive that unpackAsset wrote at filesDir + keyName, with no separator
     * between them. It does not unpack the archive itself, so callers must make sure unpackAsset
     * has run. It returns the text of each non-directory entry whose name contains nameFilter and,
     * when entryName is not empty, also equals entryName. It returns null if the archive can't be
     * opened or read.
     */
    public static List<String> readZipEntries(Context context, String nameFilter, String entryName) {
        String keyName = getKeyName(context);
        String archivePath = context.getFilesDir().getAbsolutePath() + keyName;
        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decryptString(new byte[]{}, 128));
        message.append(keyName);
        message.append(StringDecoder.decryptString(new byte[]{}, 96));
        message.append(archivePath);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 121), message.toString());
        List<String> entries = new ArrayList<>();

        try (ZipFile zipFile = new ZipFile(archivePath)) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }

                String name = entry.getName();
                // With an empty entryName only the substring test applies: the filter "cities/"
                // keeps "cities/a.json" but drops "other/b.json".
                if ((!TextUtils.isEmpty(entryName) && !name.equals(entryName)) || !name.contains(nameFilter)) {
                    continue;
                }

                Scanner scanner = new Scanner(zipFile.getInputStream(entry));

                StringBuilder content = new StringBuilder();
                while (scanner.hasNextLine()) {
                    // nextLine strips line terminators, so lines are joined with nothing between
                    // them: "a\nb" becomes "ab".
                    content.append(scanner.nextLine());
                }

                scanner.close();
                // Entries with empty content are left out, so the list may be shorter than the
                // number of matches.
                if (!TextUtils.isEmpty(content.toString())) {
                    entries.add(content.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String tag = XorStringDecoder.decode(new byte[]{}, 126);
        try {
            message = new StringBuilder();
            message.append(XorStringDecoder.decode(new byte[]{}, 68));
            message.append(entries);
            LogUtil.logDebug(tag, message.toString());
            return entries;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With a directory, it lists that asset folder and reads every file in it, or only the file
     * named fileName when one is given. With no directory, fileName is read as a top-level asset.
     * Errors are printed and the list gathered so far is returned, so unlike readZipEntries this
     * method never returns null.
     */
    public static List<String> readAssetEntries(Context context, String directory, String fileName) {
        List<String> entries = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(directory)) {
                String[] names = context.getAssets().list(directory);
                if (names != null && names.length > 0) {
                    for (String name : names) {
                        if (TextUtils.isEmpty(fileName) || name.equals(fileName)) {
                            String text = AssetReader.readText(directory + File.separator + name, context);
                            if (!TextUtils.isEmpty(text)) {
                                entries.add(text);
                            }
                        }
                    }
                }
            } else {
                String text = AssetReader.readText(fileName, context);
                if (!TextUtils.isEmpty(text)) {
                    entries.add(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decryptString(new byte[]{}, 114));
        message.append(directory);
        message.append(XorStringDecoder.decode(new byte[]{}, 162));
        message.append(entries);
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 45), message.toString());
        return entries;
    }

    // Pads or truncates the password bytes to 16 bytes, padding with '0'.
    public static byte[] toKeyBytes(String password) {
        try {
            // getBytes uses the platform default charset, so the key for a non-ASCII password
            // depends on it. The password "abc" gives 'a','b','c' followed by thirteen bytes of
            // 48. A null password ends in the catch and returns null.
            byte[] passwordBytes = password.getBytes();
            byte[] keyBytes = new byte[16];

            for (int i = 0; i < 16; ++i) {
                if (passwordBytes.length > i) {
                    keyBytes[i] = passwordBytes[i];
                } else {
                    keyBytes[i] = 48;
                }
            }

            return keyBytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The prefix length is the first digit of the seed plus the sum of its last three digits,
     * clamped to 5..32. For example, "4…123" gives 4+1+2+3 = 10, so the name is the first 10
     * characters of the digest. The largest possible sum, 9+27 = 36, becomes 32. The seed needs at
     * least three characters, and those positions must be digits. Otherwise the
     * NumberFormatException is not caught here and reaches the caller.
     */
    public static String getKeyName(Context context) {
        String seed = KeySource.getKeySeed(context);
        String firstDigit = seed.substring(0, 1);
        String lastDigits = seed.substring(seed.length() - 3, seed.length());
        int length = Integer.valueOf(firstDigit);
        // Fails on a non-numeric suffix.
        Integer.valueOf(lastDigits).intValue();

        for (int i = 0; i < lastDigits.length(); ++i) {
            length += Integer.valueOf(lastDigits.substring(i, i + 1)).intValue();
        }

        if (length < 5) {
            length = 5;
        } else if (length > 32) {
            length = 32;
        }
        return DigestUtils.digestString(seed).substring(0, length);
    }

    /**
     * It returns null both for null input and when decrypt fails.
     */
    public static byte[] decryptBytes(byte[] data, String password) {
        if (data != null) {
            data = decrypt(data, password);
            if (data != null) {
                new String(data);
            }
        }
        return data;
    }

    public static int getLoadMode() {
        return loadMode;
    }

    /**
     * Only the first call chooses loadMode, and that choice then holds for every directory. If the
     * bundle asset named keyName opens, the mode is 2. Otherwise it is 1 when CityDataCache maps
     * this directory to a different name, and 3 when it does not. Mode 2 returns at most one text.
     * Modes 1 and 3 read the asset folder, either the mapped one or the directory as given. The
     * method returns null only if loadMode holds some other value.
     */
    public static List<String> loadAssetEntries(Context context, String directory, String fileName) {
        String keyName = getKeyName(context);
        StringBuilder message = new StringBuilder();
        message.append(XorStringDecoder.decode(new byte[]{}, 181));
        message.append(loadMode);
        message.append(StringDecoder.decryptString(new byte[]{}, 22));
        message.append(keyName);
        message.append(XorStringDecoder.decode(new byte[]{}, 95));
        message.append(directory);
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 177), message.toString());
        if (loadMode == 0) {
            try {
                context.getAssets().open(keyName);
                loadMode = 2;
            } catch (Exception e) {
                StringBuilder mappedMessage = new StringBuilder();
                mappedMessage.append(StringDecoder.decryptString(new byte[]{}, 23));
                mappedMessage.append(CityDataCache.getInstance(context).getMappedName(directory));
                LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 64), mappedMessage.toString());

                if (!TextUtils.equals(directory, CityDataCache.getInstance(context).getMappedName(directory))) {
                    loadMode = 1;
                } else {
                    loadMode = 3;
                }
            }
        }

        int mode = loadMode;
        if (mode == 2) {
            List<String> entries = new ArrayList<>();
            String path = directory + File.separator + fileName;
            // The directory "data" and the file "a.json" give the entry "data/a.json". An empty
            // directory leaves "a.json" as it is.
            if (!TextUtils.isEmpty(directory)) {
                fileName = path;
            }
            String text = readDecryptedText(context, fileName);
            if (!TextUtils.isEmpty(text)) {
                entries.add(text);
            }
            StringBuilder resultMessage = new StringBuilder();
            resultMessage.append(XorStringDecoder.decode(new byte[]{}, 75));
            resultMessage.append(fileName);
            resultMessage.append(StringDecoder.decryptString(new byte[]{}, 16));
            resultMessage.append(entries.size());
            LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 154), resultMessage.toString());
            return entries;
        }
        if (mode == 1) {
            return readAssetEntries(context, CityDataCache.getInstance(context).getMappedName(directory), fileName);
        }
        if (mode == 3) {
            return readAssetEntries(context, directory, fileName);
        }
        return null;
    }

    /**
     * Being static synchronized, it locks on the class, so concurrent callers can't unpack or read
     * the archive at the same time. It matches the entry named path and also the name altPath,
     * which is made by a regex replaceAll. If the archive gives nothing, it falls back to a plain
     * asset, and if that fails too it returns "".
     */
    public static synchronized String readDecryptedText(Context context, String path) {
        String entryName = path;
        String keyName = getKeyName(context);
        if (TextUtils.isEmpty(keyName)) {
            LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 82), XorStringDecoder.decode(new byte[]{}, 38));
        }

        // replaceAll treats its first argument as a regular expression, not as literal text.
        String altPath = path.replaceAll(XorStringDecoder.decode(new byte[]{}, 137), StringDecoder.decryptString(new byte[]{}, 194));
        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decryptString(new byte[]{}, 171));
        message.append(path);
        message.append(XorStringDecoder.decode(new byte[]{}, 229));
        message.append(altPath);
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 111), message.toString());
        // Unpacking happens before the ZipFile is opened, because the archive may not exist on
        // disk yet.
        if (!initialized) {
            unpackAsset(context);
        }

        StringBuilder content = new StringBuilder();

        String archivePath = context.getFilesDir().getAbsolutePath() + keyName;
        try (ZipFile zipFile = new ZipFile(archivePath)) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                // If entries under both names exist, their contents are appended one after the
                // other.
                if (!entry.getName().equals(entryName) && !entry.getName().equals(altPath)) {
                    continue;
                }

                // The fallback opens the last matched entry name, or the original path when
                // nothing matched.
                entryName = entry.getName();
                Scanner scanner = new Scanner(zipFile.getInputStream(entry));

                while (scanner.hasNextLine()) {
                    content.append(scanner.nextLine());
                }

                scanner.close();
            }

            if (!TextUtils.isEmpty(content.toString())) {
                return content.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to reading the plain asset.
        AssetManager assets = context.getAssets();
        StringBuilder assetContent = new StringBuilder();
        String text = "";

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(entryName)))) {
            // ready() only reports whether buffered input is available without blocking, and
            // readLine strips the terminators, so the lines are joined directly.
            while (reader.ready()) {
                assetContent.append(reader.readLine());
            }

            text = assetContent.toString();
        } catch (IOException e) {
        }

        return text;
    }

    /**
     * Works like loadAssetEntries, except that when the bundle asset is missing the mode is chosen
     * by CityDataCache.isLoaded() instead of by comparing mapped names. Each branch returns every
     * file of the directory instead of a single named one.
     */
    public static List<String> loadEntriesForDir(Context context, String directory) {
        String keyName = getKeyName(context);
        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decryptString(new byte[]{}, 202));
        message.append(loadMode);
        message.append(XorStringDecoder.decode(new byte[]{}, 222));
        message.append(keyName);
        message.append(StringDecoder.decryptString(new byte[]{}, 39));
        message.append(directory);
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 56), message.toString());
        if (loadMode == 0) {
            try {
                context.getAssets().open(keyName);
                loadMode = 2;
            } catch (Exception e) {
                StringBuilder mappedMessage = new StringBuilder();
                mappedMessage.append(StringDecoder.decryptString(new byte[]{}, 254));
                mappedMessage.append(CityDataCache.getInstance(context).getMappedName(directory));
                LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 245), mappedMessage.toString());
                if (CityDataCache.getInstance(context).isLoaded()) {
                    loadMode = 1;
                } else {
                    loadMode = 3;
                }
            }
        }

        int mode = loadMode;
        if (mode == 2) {
            if (!initialized) {
                unpackAsset(context);
            }
            // "directory/" is used as a substring filter, and the empty entryName turns off exact
            // matching.
            return readZipEntries(context, directory + File.separator, "");
        }
        if (mode == 1) {
            return readAssetEntries(context, CityDataCache.getInstance(context).getMappedName(directory), "");
        }
        if (mode == 3) {
            return readAssetEntries(context, directory, "");
        }
        return null;
    }

    /**
     * Returns the whole decrypted buffer, trailer included, and writes only the archive part to
     * disk. Any exception returns null and leaves initialized false. This includes a failed
     * decrypt, which surfaces as a NullPointerException on decrypted.length.
     */
    public static byte[] unpackAsset(Context context) {
        String keyName = getKeyName(context);
        if (TextUtils.isEmpty(keyName)) {
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 43), StringDecoder.decryptString(new byte[]{}, 78));
        }

        try {
            byte[] raw = AssetReader.readBytes(keyName, context);
            byte[] decrypted = decryptBytes(raw, XorStringDecoder.decode(new byte[]{}, 53));
            // The last four bytes hold the length of the trailing padding.
            byte[] trailer = new byte[4];

            for (int i = 0; i < 4; ++i) {
                trailer[i] = decrypted[decrypted.length - 4 + i];
            }

            int padding = readInt(trailer);
            // For example, a 1000-byte buffer whose trailer reads 12 keeps 1000 - 4 - 12 = 984
            // bytes. A trailer larger than the buffer gives a negative size, which throws and ends
            // in the catch.
            int length = decrypted.length - 4 - padding;
            byte[] archive = new byte[length];

            for (int i = 0; i < length; ++i) {
                archive[i] = decrypted[i];
            }

            String outputPath = context.getFilesDir().getAbsolutePath() + keyName;
            File outputFile = new File(outputPath);
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            // The false flag truncates any older archive before the new bytes are written.
            try (FileOutputStream output = new FileOutputStream(outputPath, false)) {
                output.write(archive, 0, length);
                output.flush();
            }
            // The flag is set only after the write succeeds, so readers never see it set while the
            // file is still missing.
            initialized = true;
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
