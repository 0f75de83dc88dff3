/*
 * Stands for one folder under the app's cache directory, and reports or empties its contents.
 * getDirectory creates the folder and marks the size as unknown (-1). p recomputes the size with
 * sizeOf. clear deletes everything inside the folder but keeps the folder itself; sizeOf and
 * delete both walk the tree recursively.
 */
package app.bridge;

import com.symevex.app.MainApplication;

import java.io.File;

/**
 * A cache kept in one folder of the app's cache directory.
 */
public class FileCache implements DiskCache {
    private final String name;
    /**
     * -1 means not computed; getSize returns the field as it is.
     */
    private long size = -1;

    FileCache(String name) {
        this.name = name;
    }

    /** The folder, created on demand. Whoever asks for it may write to it, so the size is computed again. */
    public File getDirectory() {
        File dir = new File(MainApplication.getInstance().getCacheDir(), name);
        dir.mkdirs();
        size = -1;
        return dir;
    }

    @Override
    public long getSize() {
        return size;
    }

    /** Computes the size. */
    private void p() {
        // getDirectory runs first and resets size to -1, and the sum then overwrites it.
        size = sizeOf(getDirectory(), null);
    }

    @Override
    public void clear() {
        // listFiles returns null when the folder cannot be listed, and then nothing is deleted.
        File[] files = getDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        // Children go first, because File.delete fails on a folder that still has entries.
        file.delete();
    }

    /** The bytes of the files under file, leaving out the folder skip. */
    static long sizeOf(File file, File skip) {
        // skip is matched with equals, so it must have the same path form as the files the walk
        // produces.
        if (file == null || file.equals(skip)) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            // A plain file, or a folder that cannot be listed, counts by its length; a folder
            // holding files of 100 and 200 bytes sums to 300.
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child, skip);
        }
        return size;
    }
}
