package com.braletor.scheme.smart.example;

import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.start.GurobiStart;
import com.google.gson.Gson;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a requirement as JSON from the file named by the first argument, plans its cutting and
 * prints the report as JSON.
 */
public class ComputeFromRequireExample {

    /**
     * The requirement file path must be the first argument; with no arguments, reading args[0]
     * throws before any work is done.
     */
    public static void main(String[] args) throws IOException {
        // The whole file is read as UTF-8 text.
        String requireJson = FileUtils.readFileToString(new File(args[0]), StandardCharsets.UTF_8);
        LineMaterialSectionRequire require = new Gson().fromJson(requireJson, LineMaterialSectionRequire.class);

        // The report goes to standard output as a single JSON string.
        System.out.println(new GurobiStart().computeFromRequire(require).toJson());
    }
}
