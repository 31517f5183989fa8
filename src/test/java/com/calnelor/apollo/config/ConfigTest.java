/*
 * Checks Config's typed getters on property files in a temporary directory: missing keys or files
 * and unparsable numbers give null or the given default, and a file created later is read once
 * reloadFile is called.
 */
package com.calnelor.apollo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    /**
     * Static, so every test shares one directory; load uses createTempFile so each call still gets
     * its own file.
     */
    @TempDir
    static Path dir;

    private static Config load(String content) throws IOException {
        Path file = Files.createTempFile(dir, "config", ".properties");
        Files.writeString(file, content);
        return new Config(file.toString()) {};
    }

    @Test
    void missingFileGivesNullsAndDefaultsUntilItAppears() throws IOException {
        // Resolved but not created, so the Config starts with no file behind it.
        Path file = dir.resolve("late.properties");
        Config config = new Config(file.toString()) {};
        assertNull(config.getProperty("port"));
        assertEquals("fallback", config.getProperty("port", "fallback"));
        assertEquals(5, config.getIntProperty("port", 5));
        assertNull(config.getDoubleProperty("ratio"));
        assertTrue(config.getBooleanProperty("enabled", true));
        // As the refresh thread does once the file's MD5 is readable.
        Files.writeString(file, "port=6379\n");
        config.reloadFile(file.toString());
        assertEquals(6379, config.getIntProperty("port"));
    }

    @Test
    void unparsableOrMissingNumbersGiveNullOrTheDefault() throws IOException {
        // "12a" fails to parse, so it reads as missing: null, or the default 5.
        Config config = load("port=12a\n");
        assertNull(config.getIntProperty("port"));
        assertEquals(5, config.getIntProperty("port", 5));
        assertNull(config.getLongProperty("size"));
        assertEquals(7L, config.getLongProperty("size", 7L));
        assertNull(config.getDoubleProperty("ratio"));
        assertEquals(0.5, config.getDoubleProperty("ratio", 0.5));
    }

    @Test
    void booleansAreTrueOnlyForTrueInAnyCaseOrOne() throws IOException {
        Config config = load("upper=TRUE\none=1\nyes=yes\nempty=\n");
        assertTrue(config.getBooleanProperty("upper", false));
        assertTrue(config.getBooleanProperty("one", false));
        // yes gives false despite the true default, while an empty value acts as absent and gives
        // the default.
        assertFalse(config.getBooleanProperty("yes", true));
        assertTrue(config.getBooleanProperty("empty", true));
    }
}
