/*
 * Thin instance wrappers over java.io.File for creating a File, checking that it exists and
 * reading its length.
 */
package app.bridge;

import java.io.File;

public class FileHelper {


    public boolean fileExists(File path) {
        return path.exists();
    }

    public File createFile(String path) {
        return new File(path);
    }

    public long getFileLength(File file) {
        return file.length();
    }


}
