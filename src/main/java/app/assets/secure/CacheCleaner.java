/*
 * Deletes app storage trees. Each clear method builds one location: the internal cache, the
 * external cache, the files dir, a path assembled around the package name, or a caller-given path.
 * It hands that location to deleteRecursively, which walks children depth-first, logs each one and
 * removes the directory last. clearAll runs every fixed location in a set order and then each
 * extra path.
 */
package app.assets.secure;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.io.File;

/**
 * It helps to delete recursively each directory
 */
public class CacheCleaner {

    public static void clearPath(String path){
        deleteRecursively(new File(path));
    }

    public static void clearFilesDir(Context context){
        deleteRecursively(context.getFilesDir());
    }

    public static void clearAppFiles(Context context){
        // The path is the concatenation of a decoded prefix, the package name and a decoded
        // suffix, so the target depends entirely on those two decoded strings.
        deleteRecursively(new File(XorStringDecoder.decode(new byte[]{},118)+context.getPackageName()+XorStringDecoder.decode(new byte[]{},69)));
    }

    public static void clearExternalCache(Context context){
        // Deletion only happens when the storage state equals the decoded string; a null external
        // cache dir is ignored by deleteRecursively.
        if (Environment.getExternalStorageState().equals(StringDecoder.decryptString(new byte[]{},53)))
            deleteRecursively(context.getExternalCacheDir());
    }

    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null)
            return;

        // A plain file passed in is left untouched, because only existing directories enter this
        // branch.
        if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()){
                Log.i(StringDecoder.decryptString(new byte[]{},88), XorStringDecoder.decode(new byte[]{},97)+child.getPath());
                try {
                    if (child.isDirectory()) {
                        // the recursive call also removes the child directory itself
                        deleteRecursively(child);
                        continue;
                    }
                    // A failed delete is only logged, and the catch below is per child, so one
                    // failing entry does not stop its siblings from being processed.
                    boolean deleted = child.delete();
                    Log.i(XorStringDecoder.decode(new byte[]{},43), XorStringDecoder.decode(new byte[]{},127)+deleted);
                } catch (Exception e) {
                    Log.i(XorStringDecoder.decode(new byte[]{},139), XorStringDecoder.decode(new byte[]{},139)+e.toString());
                }
            }
            // This runs after every child has been handled, because a directory can only be
            // removed once it is empty.
            fileOrDirectory.delete();
        }
    }

    /**
     * With no extra args, only the five fixed locations are cleared.
     */
    public static void clearAll(Context context,String... args){
        clearInternalCache(context);
        clearExternalCache(context);
        clearAppFiles(context);
        clearAppDataDir(context);
        clearFilesDir(context);
        for (String arg :args)
            clearPath(arg);
    }

    public static void clearAppDataDir(Context context){
        deleteRecursively(new File(StringDecoder.decryptString(new byte[]{},248)+context.getPackageName()+StringDecoder.decryptString(new byte[]{},111)));
    }

    public static void clearInternalCache(Context context) {
        // delete internal cache of app
        deleteRecursively(context.getCacheDir());
    }
}
