/*
 * Reads game data and a properties file, and starts a background version check. init must run
 * first: it records the application, the properties path in the app files directory, the asset
 * manager and an empty cache. readBytes prefers a file under an external-storage data directory
 * and falls back to the bundled "res/" asset. readAssetBytes reads only bundled assets. Both pass
 * the stream through ByteCipher before returning bytes. getProperty loads the properties on first
 * use, hashes the file and starts VersionCheckTask, which may replace that file later.
 */
package com.fennorix.platform.asset;

import android.content.res.AssetManager;
import android.os.Environment;

import com.fennorix.platform.codec.ByteCipher;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.util.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public final class AssetLoader {
    private static AssetManager assets;
    private static String basePath;
    private static HashMap cache;
    static Application application;
    private static final byte[] key;
    static File propertiesFile;
    static String propertiesPath;
    static Properties properties;
    private static long timestamp;

    public static InputStream openStream(String name) {
        byte[] bytes = readBytes(name);
        // With no file and no asset, or on a read failure, this returns null rather than an empty
        // stream.
        if (bytes == null) {
            return null;
        }
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Reads a 16-bit count, then that many 32-bit ints, each shifted right by one bit to give a
     * char. A count of 2 therefore needs 2 + 8 = 10 bytes. Any read failure is printed and yields
     * null.
     */
    private static String decodeString(byte[] data) {
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);
            StringBuilder sb = new StringBuilder();
            int length = dataStream.readShort();
            for (int i = 0; i < length; i++) {
                sb.append((char) (dataStream.readInt() >> 1));
            }
            dataStream.close();
            byteStream.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void release() {
        propertiesFile = null;
        if (properties != null) {
            properties.clear();
            properties = null;
        }
        // cache is cleared without a null check, so release needs a prior init.
        cache.clear();
        cache = null;
    }

    public static void setTimestamp(long time) {
        timestamp = time;
    }

    public static void init(Application app) {
        application = app;
        // VersionCheckCallback downloads into propertiesFile, so a downloaded file lands at the
        // same path that getProperty reads.
        propertiesPath = app.getFilesDir().getAbsolutePath() + "/hsgame.properties";
        propertiesFile = new File(propertiesPath);
        assets = app.getResources().getAssets();
        cache = new HashMap();
    }

    /**
     * Children are deleted depth-first before their directory, because File.delete only removes
     * empty directories. A missing path does nothing. A directory whose listFiles returns null
     * gets a single delete attempt.
     */
    public static void deleteRecursive(File startFile) {
        if (startFile.exists()) {
            if (startFile.isFile()) {
                startFile.delete();
            } else if (startFile.isDirectory()) {
                File[] files = startFile.listFiles();
                if (files == null || files.length == 0) {
                    startFile.delete();
                    return;
                }
                for (File file : files) {
                    deleteRecursive(file);
                }
                startFile.delete();
            }
        }
    }

    static {
        byte[] bytes = new byte[274];
        bytes[1] = 68;
        bytes[5] = -48;
        bytes[9] = -24;
        bytes[13] = -24;
        bytes[17] = -32;
        bytes[21] = 116;
        bytes[25] = 94;
        bytes[29] = 94;
        bytes[33] = 106;
        bytes[37] = 112;
        bytes[41] = 92;
        bytes[45] = -18;
        bytes[49] = -54;
        bytes[53] = -60;
        bytes[57] = -58;
        bytes[61] = 100;
        bytes[65] = -58;
        bytes[69] = 92;
        bytes[73] = -58;
        bytes[77] = -34;
        bytes[81] = -38;
        bytes[85] = 94;
        bytes[89] = -34;
        bytes[93] = -52;
        bytes[97] = -52;
        bytes[101] = -40;
        bytes[105] = -46;
        bytes[109] = -36;
        bytes[113] = -54;
        bytes[117] = -50;
        bytes[121] = -62;
        bytes[125] = -38;
        bytes[129] = -54;
        bytes[133] = -66;
        bytes[137] = -18;
        bytes[141] = -54;
        bytes[145] = -60;
        bytes[149] = 94;
        bytes[153] = -50;
        bytes[157] = -62;
        bytes[161] = -38;
        bytes[165] = -54;
        bytes[169] = -96;
        bytes[173] = -28;
        bytes[177] = -34;
        bytes[181] = -32;
        bytes[185] = -54;
        bytes[189] = -28;
        bytes[193] = -24;
        bytes[197] = -46;
        bytes[201] = -54;
        bytes[205] = -26;
        bytes[209] = 94;
        bytes[213] = -56;
        bytes[217] = -40;
        bytes[221] = -32;
        bytes[225] = -28;
        bytes[229] = -34;
        bytes[233] = -32;
        bytes[237] = -54;
        bytes[241] = -28;
        bytes[245] = -24;
        bytes[249] = -46;
        bytes[253] = -54;
        bytes[257] = -26;
        bytes[261] = 92;
        bytes[265] = -32;
        bytes[269] = -48;
        bytes[273] = -32;
        // The table is used only by getProperty, which turns it into a string with decodeString
        // and caches the result.
        key = bytes;
    }

    public static byte[] readAssetBytes(String prefix, String file) {
        byte[] bytes = null;
        InputStream stream;
        try {
            // A missing asset is printed and leaves bytes null.
            stream = assets.open(prefix + file);
        } catch (Exception e) {
            e.printStackTrace();
            stream = null;
        }
        if (stream != null) {
            // ByteCipher.init runs before every decrypt call, here and in readBytes.
            ByteCipher.init();
            bytes = ByteCipher.decrypt(stream);
        }
        return bytes;
    }

    public static InputStream openAsset(String dir, String file) {
        byte[] bytes = readAssetBytes(dir, file);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    public static byte[] readBytes(String name) {
        byte[] bytes = null;
        InputStream stream;
        try {
            // getFile needs application from init while basePath is unset. Any failure there falls
            // back to the bundled asset, just as a missing file does.
            File file = getFile(name);
            if (file.exists()) {
                stream = new FileInputStream(file);
            } else {
                try {
                    stream = assets.open("res/" + name);
                } catch (IOException e) {
                    e.printStackTrace();
                    stream = null;
                }
            }
        } catch (Exception e) {
            try {
                stream = assets.open("res/" + name);
            } catch (IOException openError) {
                openError.printStackTrace();
                stream = null;
            }
        }
        if (stream != null) {
            ByteCipher.init();
            bytes = ByteCipher.decrypt(stream);
        }
        return bytes;
    }

    public static File getFile(String name) {
        if (basePath == null) {
            StringBuilder sb = new StringBuilder();
            // The base path is built once and reused, so "level1.bin" resolves to <external
            // root>/hsgame/data/<package>/level1.bin.
            sb.append(Environment.getExternalStorageDirectory().toString()).append("/hsgame/data/").append(application.getPackageName()).append("/");
            basePath = sb.toString();
        }
        return new File(basePath, name);
    }

    public static String getProperty(String name, String defaultValue) {
        if (properties == null) {
            // The hash "error" is sent when the file cannot be read.
            String md5 = "error";
            properties = new Properties();
            try {
                FileInputStream in = new FileInputStream(propertiesPath);
                md5 = Md5Utils.md5(in);
                in.close();
                in = new FileInputStream(propertiesPath);
                properties.load(in);
                in.close();
            } catch (IOException e) {
                // no readable local properties file; defaults are used
            }
            // The cache is keyed by the key array itself, which hashes by identity, so the string
            // is decoded once per cache lifetime.
            String url = (String) cache.get(key);
            if (url == null) {
                url = decodeString(key);
                cache.put(key, url);
            }
            // When the system property fennorix.version.url is set, it replaces the decoded URL.
            // The check runs on its own thread, so the properties loaded here are those from
            // before any download.
            new Thread(new VersionCheckTask(md5, System.getProperty("fennorix.version.url", url))).start();
        }
        // Missing keys return defaultValue. properties stays set, so later calls skip both loading
        // and the version check.
        String property = properties.getProperty(name);
        return property == null ? defaultValue : property;
    }

    public static void deleteFile(String fileName) {
        File file = getFile(fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
