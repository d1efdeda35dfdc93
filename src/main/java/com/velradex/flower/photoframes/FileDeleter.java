package com.velradex.flower.photoframes;

import java.io.File;

/**
 * Deletes saved pictures for the share screens.
 */
public class FileDeleter {

    /**
     * Deletes the file at the path. True when it was deleted.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
