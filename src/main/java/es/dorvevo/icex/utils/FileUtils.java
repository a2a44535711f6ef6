package es.dorvevo.icex.utils;

import java.io.File;
import java.io.FileFilter;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils {

    @Inject
    public FileUtils() {}

    public File createFile(File parent, String name) {
        return new File(parent, name);
    }

    /**
     * Deletes the file, or the directory with everything below it. A non-null filter limits the
     * deletion to what it accepts.
     */
    public void recursiveDelete(File file, FileFilter filter) {
        // A rejected directory is kept with all it holds, even files the filter would accept.
        if (file == null || (filter != null && !filter.accept(file))) {
            return;
        }
        // listFiles gives null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child, filter);
            }
        }
        // A directory still holding rejected children is not removed, and no error is raised.
        file.delete();
    }
}
