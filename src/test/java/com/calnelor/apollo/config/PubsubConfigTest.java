/*
 * Exercises the shared PubsubConfig instance on a pubsub.properties file: typed reads, a
 * background refresh that sees an edit, and store saving both loaded and set keys; since the
 * instance is shared, a key set in one test stays set for the rest.
 */
package com.calnelor.apollo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs in surefire's working directory under target/, where pubsub.properties is written.
 */
class PubsubConfigTest {

    private static final Path FILE = Path.of("pubsub.properties");

    private static final String BASE = "name=pubsub\nport=6379\nmaxSize=2048\ntimeout=2.5\nenabled=1\n";

    @BeforeAll
    static void writeFile() throws IOException {
        // Written in BeforeAll so the file exists before any test calls getConfig; reload.dropped
        // appears only here, to see what a later reload does with a key the new file lacks.
        Files.writeString(FILE, BASE + "reload.count=1\nreload.dropped=kept\n");
    }

    @Test
    void readsTypedValues() {
        PubsubConfig config = PubsubConfig.getConfig();
        assertSame(config, PubsubConfig.getConfig());
        assertEquals("pubsub", config.getProperty("name"));
        assertEquals("fallback", config.getProperty("missing", "fallback"));
        assertEquals(6379, config.getIntProperty("port"));
        assertEquals(2048L, config.getLongProperty("maxSize"));
        assertEquals(2.5, config.getDoubleProperty("timeout"));
        assertTrue(config.getBooleanProperty("enabled", false));
    }

    @Test
    void seesAnEditWithinAPollAndKeepsDroppedKeys() throws Exception {
        PubsubConfig config = PubsubConfig.getConfig();
        // After the first poll has taken the file's MD5, only a changed MD5 reloads it.
        waitFor(() -> !config.getLastModifiedData().equals("-1"));
        Files.writeString(FILE, BASE + "reload.count=2\n");
        waitFor(() -> config.getIntProperty("reload.count", 0) == 2);
        assertEquals(2, config.getIntProperty("reload.count"));
        // The edit dropped reload.dropped, yet it is still expected, so a reload must add or
        // replace keys without clearing old ones.
        assertEquals("kept", config.getProperty("reload.dropped"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 15 seconds, checking every 100 ms, and returns quietly on timeout so the
        // assertion that follows reports the failure.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
    }

    @Test
    void storesAChangedKey() throws IOException {
        PubsubConfig config = PubsubConfig.getConfig();
        config.setProperties("channel", "news");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        config.store(out, "saved");
        Properties saved = new Properties();
        saved.load(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("news", saved.getProperty("channel"));
        // port comes from the file, so store writes loaded keys along with ones set in code.
        assertEquals("6379", saved.getProperty("port"));
    }
}
