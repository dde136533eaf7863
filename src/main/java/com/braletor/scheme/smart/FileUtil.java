package com.braletor.scheme.smart;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Writes a file to a given path; the writer picks the format by the path's extension.
     */
    public interface PathWriter {
        void write(String path) throws Exception;
    }

    /**
     * Lets the writer write a temp .lp file, reads it back and removes the file. A failure to
     * write or read passes out unchecked.
     */
    @SneakyThrows(Exception.class)
    public static String getContentFromWriteTempFile(PathWriter writer) {
        // The .lp suffix makes the writer pick the LP text format; the file is created in the
        // system temp directory.
        File tempFile = File.createTempFile("model", ".lp");
        try {
            writer.write(tempFile.getPath());
            return FileUtils.readFileToString(tempFile, StandardCharsets.UTF_8);
        } finally {
            // Runs whether the write or read succeeds or fails, so no temp file is left behind; a
            // failed delete is ignored.
            FileUtils.deleteQuietly(tempFile);
        }
    }
}
