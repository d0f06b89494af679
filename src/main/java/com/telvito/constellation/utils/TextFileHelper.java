/*
 * Writes a string to a log file, in a folder on external storage or else in the app cache, and
 * reads a whole asset or raw resource file into a string, returning an empty string when reading
 * fails.
 */
package com.telvito.constellation.utils;

import android.content.Context;
import android.os.Environment;

import com.telvito.constellation.MyApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class TextFileHelper {

    public void writeLogFile(String fileName, String data) {
        final String txtSuffix = ".txt";
        String parentPath = getLogDir() + File.separator;
        // The file is named by the hash of fileName, so "a" gives 97.txt, and names with equal
        // hashes share one file.
        String filePath = parentPath + fileName.hashCode() + txtSuffix;
        File fp = new File(parentPath);
        if (!fp.exists()) {
            fp.mkdirs();
        }
        File file = new File(filePath);
        // Opening without append truncates the file, so each call replaces its content.
        try (FileOutputStream fos = new FileOutputStream(file);
             DataOutputStream dos = new DataOutputStream(fos)) {
            // writeUTF writes a two-byte length before modified UTF-8, so data whose encoding
            // exceeds 65535 bytes throws, and the error is only printed.
            dos.writeUTF(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getLogDir() {
        final String appPrefix = "/365Shengri/Log";
        String path;
        // The external path gets the app folder appended; the cache fallback is used as it is,
        // with no subfolder.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //SD Card is Mounted
            path = Environment.getExternalStorageDirectory().toString() + appPrefix;
        } else {
            //SD Card is NOT Mounted, use device built on storage
            Context appContext = MyApplication.getInstance().getApplicationContext();
            path = appContext.getCacheDir().getAbsolutePath();
        }
        return path;
    }

    /**
     * 读取assets文件
     */
    public static String readAssetText(Context context, String fileName) {
        String result = "";
        try (InputStream is = context.getResources().getAssets().open(fileName)) {
            // available() is taken as the whole size and read in a single call, then decoded as
            // UTF-8; any failure leaves the empty result.
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 读取资源文件
     */
    public static String readRawResource(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        try {
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            // Decoded with the platform default charset; an IOException or a failed close gives
            // "".
            return new String(bytes);
        } catch (IOException e) {
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                return "";
            }
        }
        return "";
    }
}
