/*
 * Keeps a per-day file of encrypted log lines under the app's files directory and hands the lines
 * to a LogCallback on request. appendToFile, reached through writeLog or through the LogWriteTask
 * queued by writeLogAsync, wraps a tag and a message in JSON. It encrypts that JSON through
 * EventCache, encodes it with Codec and appends it as one line to today's file. reportLogs queues
 * a LogReportTask, which reads that file with readLogs, forwards each entry and then calls
 * deleteLogFiles. The volatile flags reporting and hasData, together with a marker file, decide
 * whether a report may start.
 */
package com.xiaomi.onetrack.cache;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.xiaomi.onetrack.api.LogCallback;
import com.xiaomi.onetrack.crypto.Codec;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.ByteEncoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LogFileStore {
    private static final String DISABLED_FLAG_FILE;
    private static final String ENABLED_FLAG_FILE;
    public static final String ERROR_TAG;
    public static final long STATE_ACTIVE = 1;
    public static final long STATE_DISABLED = 2;
    public static final long STATE_IDLE = 0;
    public static final String LOG_TAG = StringDecoder.decryptString(new byte[0], 199);
    private static String fileNameFormat = StringDecoder.decryptString(new byte[0], 59);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(XorStringDecoder.decode(new byte[0], 227));
    /**
     * Only setEnabled and isEnabled touch this flag; no other method in this class reads it.
     */
    private static boolean enabled = false;
    /**
     * Starts true so that the first report reads the file. Appends and non-empty reads set it to
     * true; a missing or emptied log folder sets it to false.
     */
    private static volatile boolean hasData = true;
    /**
     * True from the moment reportLogs queues a task until LogReportTask clears it at the end of
     * run, which stops reports from overlapping.
     */
    private static volatile boolean reporting = false;
    static {
        ERROR_TAG = XorStringDecoder.decode(new byte[0], 119);
        ENABLED_FLAG_FILE = XorStringDecoder.decode(new byte[0], 29);
        DISABLED_FLAG_FILE = StringDecoder.decryptString(new byte[0], 35);
    }

    /**
     * Returns its argument unchanged.
     */
    public static boolean setReporting(boolean isReporting) {
        reporting = isReporting;
        return isReporting;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * reportLogs declines to report while this marker file exists in the files directory.
     */
    public static boolean hasNoFlagFile() {
        File f = new File(AppContext.getContext().getFilesDir(), StringDecoder.decryptString(new byte[0], 187));
        if (f.exists()) {
            return false;
        }
        return true;
    }

    public static boolean canReport() {
        if (reporting || !hasData) {
            return false;
        }
        return true;
    }

    public static void writeLog(String nodeTag, String log) {
        appendToFile(nodeTag, log);
    }

    public static void writeLogAsync(String nodeTag, String log) {
        TaskExecutor.execute(new LogWriteTask(nodeTag, log));
    }

    /**
     * Synchronized so that checking reporting and setting it happen as one step, and two
     * concurrent callers can't both queue a task. A null logger is ignored.
     */
    public static synchronized void reportLogs(LogCallback logger) {
        if (canReport() && logger != null && hasNoFlagFile()) {
            // Set before the task is queued so that a later call sees a report already in
            // progress.
            reporting = true;
            TaskExecutor.execute(new LogReportTask(logger));
        }
    }

    /**
     * Creates the marker file for the given state and deletes the other one. An IOException from
     * createNewFile skips the delete. createNewFile leaves an existing file in place.
     */
    public static void updateFlagFiles(boolean enabled) {
        File enabledFile = new File(AppContext.getContext().getFilesDir(), XorStringDecoder.decode(new byte[0], 163));
        File disabledFile = new File(AppContext.getContext().getFilesDir(), StringDecoder.decryptString(new byte[0], 169));
        try {
            if (enabled) {
                enabledFile.createNewFile();
                if (disabledFile.exists()) {
                    disabledFile.delete();
                    return;
                }
                return;
            }
            disabledFile.createNewFile();
            if (enabledFile.exists()) {
                enabledFile.delete();
            }
        } catch (IOException e) {
            Logger.error(StringDecoder.decryptString(new byte[0], 223), StringDecoder.decryptString(new byte[0], 156) + enabled + XorStringDecoder.decode(new byte[0], 37), e);
        }
    }

    /**
     * With deleteTodaysLog false, only today's file is kept, matched case-insensitively against
     * the name built from fileNameFormat. Every other plain file is deleted, and subdirectories
     * are left.
     */
    public static synchronized void deleteLogFiles(boolean deleteTodaysLog) {
        try {
            File folder = new File(getLogDirPath());
            if (folder.exists() && folder.isDirectory()) {
                int i;
                String currentFileName = String.format(fileNameFormat, dateFormat.format(new Date()));
                File[] existingFiles = folder.listFiles();
                for (i = 0; i < existingFiles.length; i++) {
                    if (existingFiles[i].isFile()) {
                        if (deleteTodaysLog || !existingFiles[i].getName().equalsIgnoreCase(currentFileName)) {
                            existingFiles[i].delete();
                        }
                    }
                }
                // hasData is cleared only when nothing remains, so a kept file for today leaves it
                // unchanged.
                if (folder.listFiles().length == 0) {
                    hasData = false;
                }
            } else {
                // A missing log folder means there is nothing to report.
                hasData = false;
            }
        } catch (Exception e) {
            Logger.error(XorStringDecoder.decode(new byte[0], 79), StringDecoder.decryptString(new byte[0], 142) + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Reads only today's file and returns null if that file is absent. Each line is decoded by
     * Codec and decrypted by EventCache, which reverses appendToFile. A read or parse error stops
     * the loop, and the entries parsed before it are still returned.
     */
    public static synchronized List<JSONObject> readLogs() {
        String logName = String.format(fileNameFormat, dateFormat.format(new Date()));
        File logFile = new File(getLogDirPath(), logName);
        if (!logFile.exists()) {
            return null;
        }
        List<JSONObject> jsonList = new ArrayList<>();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(logFile);
            br = new BufferedReader(fr);
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                jsonList.add(new JSONObject(EventCache.decrypt(Codec.decode(line))));
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[0], 130), StringDecoder.decryptString(new byte[0], 95) + e.toString());
            e.printStackTrace();
        } finally {
            ByteEncoder.closeQuietly(br);
            ByteEncoder.closeQuietly(fr);
        }
        // Keep only the newest 100 entries
        if (jsonList.size() > 100) {
            // For example, 130 lines give subList(30, 130), which holds the last 100 lines
            // appended.
            jsonList = jsonList.subList(jsonList.size() - 100, jsonList.size());
        }
        // An empty list leaves hasData as it was.
        if (jsonList.size() > 0) {
            hasData = true;
        }
        return jsonList;
    }

    private static String getLogDirPath() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + StringDecoder.decryptString(new byte[0], 224);
    }

    /**
     * Static synchronized like readLogs and deleteLogFiles, so appends, reads and deletions on the
     * class lock run one at a time.
     */
    private static synchronized void appendToFile(String nodeTag, String log) {
        String fileTime = dateFormat.format(new Date());
        String logName = String.format(fileNameFormat, fileTime);
        File logFile = new File(getLogDirPath(), logName);
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // The parent directory is created on the first write of the day if it doesn't exist
            // yet.
            if (!logFile.exists()) {
                if (logFile.getParentFile().exists()) {
                    logFile.createNewFile();
                } else {
                    new File(logFile.getParentFile().getAbsolutePath()).mkdirs();
                    logFile.createNewFile();
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decryptString(new byte[0], 198), nodeTag);
            jsonObject.put(XorStringDecoder.decode(new byte[0], 87), log);
            byte[] encryptedBytes = EventCache.encrypt(jsonObject.toString());
            // Append mode keeps the earlier entries, and newLine ends each entry so that readLogs
            // can read back one entry per line.
            fw = new FileWriter(logFile, true);
            bw = new BufferedWriter(fw);
            bw.write(Codec.encode(encryptedBytes));
            bw.newLine();
            // Set only after the write has succeeded, so that a later reportLogs is allowed to
            // run.
            hasData = true;
        } catch (Exception e) {
            Logger.error(XorStringDecoder.decode(new byte[0], 19), XorStringDecoder.decode(new byte[0], 89) + e.toString());
            e.printStackTrace();
        } finally {
            ByteEncoder.closeQuietly(bw);
            ByteEncoder.closeQuietly(fw);
        }
    }
}
