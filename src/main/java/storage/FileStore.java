/*
 * Names are resolved against the external storage root, so "conf/device" is a file inside a folder
 * there. read gives null for a missing file and otherwise decodes the whole file as UTF-8. write
 * creates any missing parent folders and then replaces the whole file.
 */
package storage;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text files under the external storage directory.
 */
public final class FileStore {
    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /**
     * The file's text, or null where it is missing.
     */
    public static String read(String name) throws IOException {
        File file = file(name);
        if (!file.exists()) {
            return null;
        }
        // The whole file is read into one array sized from its length; readFully throws
        // EOFException if the file shrinks before it is read.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static void write(String name, String content) throws IOException {
        File file = file(name);
        // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
        // below throws instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
