package com.telvito.constellation.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.telvito.constellation.MyApplication;
import com.telvito.constellation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The rings the birthday alarm can sound: the system picker, the phone's default sound, the app's
 * own sound, and the 9 rings of the package that is downloaded to ringtones.zip in the app's own
 * files. A package ring is taken out of the package when it is selected.
 */
public class RingtoneStore {
    private static final String SYSTEM = "system";
    private static final String DEFAULT = "default";
    private static final String BUILT_IN = "builtin";
    private static RingtoneStore instance;
    private final ArrayList<RingtoneItem> ringtones = new ArrayList<RingtoneItem>();

    /** One ring: its id (a package ring's file name in the package), its name and its sound. */
    public static class RingtoneItem {
        private final String id;
        private final String name;
        private String uri;

        public RingtoneItem(String id, String name, String uri) {
            this.id = id;
            this.name = name;
            this.uri = uri;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }

        /** Whether its sound is on the phone: taken out already, or in the downloaded package. */
        public boolean isDownloaded() {
            if (uri != null) {
                return true;
            }
            try (ZipFile zip = new ZipFile(packageFile())) {
                return zip.getEntry(id) != null;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private RingtoneStore() {
        ringtones.add(new RingtoneItem(SYSTEM, "系统铃声", null));
        ringtones.add(new RingtoneItem(DEFAULT, "默认提示音", Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
        ringtones.add(new RingtoneItem(BUILT_IN, "叮咚", "android.resource://com.telvito.constellation/" + R.raw.chatting_tip_sounds));
        for (int i = 1; i <= 9; i++) {
            ringtones.add(new RingtoneItem("ring" + i + ".mp3", "铃声" + i, null));
        }
    }

    public static synchronized RingtoneStore getInstance() {
        if (instance == null) {
            instance = new RingtoneStore();
        }
        return instance;
    }

    /** Where the ring package is downloaded to. */
    public static File packageFile() {
        return new File(MyApplication.getInstance().getFilesDir(), "ringtones.zip");
    }

    public ArrayList<RingtoneItem> getRingtones() {
        return ringtones;
    }

    public RingtoneItem getRingtone(int position) {
        return ringtones.get(position);
    }

    /** The name of the ring the user chose, the phone's default sound until then. */
    public String getCurrentRingtoneName(Context context) {
        RingtoneItem saved = UserPrefs.getRingtone(context);
        return saved != null ? saved.getName() : ringtones.get(1).getName();
    }

    /** Makes the ring playable: a package ring is taken out of the package into the app's files. */
    public void select(Context context, RingtoneItem item) {
        if (item.uri != null) {
            return;
        }
        File out = new File(new File(context.getFilesDir(), "ringtones"), item.id);
        out.getParentFile().mkdirs();
        try (ZipFile zip = new ZipFile(packageFile())) {
            ZipEntry entry = zip.getEntry(item.id);
            try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            }
            item.uri = Uri.fromFile(out).toString();
        } catch (IOException e) {
            android.util.Log.w("RingtoneStore", "ring not taken out: " + item.id, e);
        }
    }

    public static boolean isSystemPicker(RingtoneItem item) {
        return SYSTEM.equals(item.id);
    }

    public static boolean isBuiltIn(RingtoneItem item) {
        return BUILT_IN.equals(item.id);
    }

    public static boolean isDefault(RingtoneItem item) {
        return DEFAULT.equals(item.id);
    }
}
