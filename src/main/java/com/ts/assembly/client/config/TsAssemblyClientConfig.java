/*
 * Reads the client properties file once, when the class initializes, and exposes its debug key.
 * debug() is false when the file or key is missing or the value is anything other than true, in
 * any letter case.
 */
package com.ts.assembly.client.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class TsAssemblyClientConfig {

    private static final boolean DEBUG = Boolean.parseBoolean(load().getProperty("debug"));

    public static boolean debug() {
        return DEBUG;
    }

    /** Reads config/tsassembly-client.properties in the game directory. */
    private static Properties load() {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of("config", "tsassembly-client.properties"))) {
            properties.load(reader);
        } catch (IOException e) {
            // No file: every key keeps its default.
        }
        return properties;
    }

}
