/*
 * Checks the CobblemonBridge facade against a fake implementation. It covers registering and
 * replacing, what registration logs, status pass-through and fallback, forwarding of each
 * display-item call, and turning implementation failures into null with a warning. A handler on
 * the facade's logger collects records during each test. Each test then ends by removing the
 * handler and unregistering whatever remains.
 */
package dev.cobblemon.bridge.api;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CobblemonBridgeTest {
    /**
     * The name the facade is expected to log under; the handler below is attached to it for each
     * test.
     */
    private static final Logger LOGGER = Logger.getLogger("CobblemonBridge");
    private final List<LogRecord> records = new ArrayList<>();
    /**
     * Collects every published record in order, so tests can check log levels and attached
     * throwables.
     */
    private final Handler handler = new Handler() {
        @Override public void publish(LogRecord record) { records.add(record); }
        @Override public void flush() { }
        @Override public void close() { }
    };

    /** Answers each call with its kind and arguments, or throws its failure. */
    static class Fake implements CobblemonBridgeApi {
        /**
         * Null means answer normally. An Error is rethrown as is and anything else is cast to
         * RuntimeException, so only unchecked throwables belong here.
         */
        Throwable failure;
        int clears;

        Object answer(String kind, String... args) {
            if (failure instanceof Error error) {
                throw error;
            }
            if (failure != null) {
                throw (RuntimeException) failure;
            }
            // Formats as kind plus the argument list, e.g. answer("species", "a", "b") gives
            // "species[a, b]".
            return kind + List.of(args);
        }

        /**
         * A fixed failed status, distinct from the unregistered one, lets the status test see the
         * facade pass the implementation's answer through.
         */
        public BridgeStatus status() { return BridgeStatus.failed("loading"); }
        public Object getPokemonDisplayItem(String p) { return answer("pokemon", p); }
        public Object getSpeciesDisplayItem(String id) { return answer("species", id); }
        public Object getSpeciesDisplayItem(String n, String p) { return answer("species", n, p); }
        public Object getPlushieDisplayItem(String p) { return answer("plushie", p); }
        public Object getPlushieSpeciesDisplayItem(String id) { return answer("plushieSpecies", id); }
        public Object getPlushieSpeciesDisplayItem(String n, String p) { return answer("plushieSpecies", n, p); }
        public void clearDisplayItemCache() { clears++; }
    }

    /**
     * A separate class, so registering it after a Fake counts as a different implementation.
     */
    static class OtherFake extends Fake {
    }

    @BeforeEach
    void listen() {
        LOGGER.addHandler(handler);
    }

    @AfterEach
    void reset() {
        LOGGER.removeHandler(handler);
        // Removes whatever is still registered, so the facade's static state does not carry into
        // the next test.
        CobblemonBridge.get().ifPresent(CobblemonBridge::unregister);
    }

    @Test
    void registerGetAndUnregister() {
        assertThrows(IllegalArgumentException.class, () -> CobblemonBridge.register(null));
        Fake a = new Fake();
        Fake b = new Fake();
        CobblemonBridge.register(a);
        assertSame(a, CobblemonBridge.get().get());
        CobblemonBridge.register(b);
        // Unregistering an instance that is no longer current leaves b in place.
        CobblemonBridge.unregister(a);
        assertSame(b, CobblemonBridge.get().get());
        CobblemonBridge.unregister(null);
        CobblemonBridge.unregister(b);
        assertTrue(CobblemonBridge.get().isEmpty());
    }

    @Test
    void registrationLogsFirstAndDifferentClassOnly() {
        CobblemonBridge.register(new Fake());
        CobblemonBridge.register(new Fake());
        CobblemonBridge.register(new OtherFake());
        // Three registrations log twice: INFO for the first, nothing for the second Fake, and
        // WARNING for the OtherFake.
        assertEquals(List.of(Level.INFO, Level.WARNING), records.stream().map(LogRecord::getLevel).toList());
    }

    @Test
    void status() {
        assertEquals(BridgeStatus.failed("bridge not registered"), CobblemonBridge.status());
        CobblemonBridge.register(new Fake());
        assertEquals(BridgeStatus.failed("loading"), CobblemonBridge.status());
        assertEquals("unavailable", BridgeStatus.failed(null).reason());
        assertEquals("unavailable", BridgeStatus.failed("  ").reason());
    }

    @Test
    void displayItemsReachTheirOwnMethodOrGiveNull() {
        assertNull(CobblemonBridge.getPokemonDisplayItem("ember"));
        Fake fake = new Fake();
        CobblemonBridge.register(fake);
        assertEquals("pokemon[ember]", CobblemonBridge.getPokemonDisplayItem("ember"));
        assertEquals("species[a:b]", CobblemonBridge.getSpeciesDisplayItem("a:b"));
        assertEquals("species[a, b]", CobblemonBridge.getSpeciesDisplayItem("a", "b"));
        assertEquals("plushie[ember]", CobblemonBridge.getPlushieDisplayItem("ember"));
        assertEquals("plushieSpecies[a:b]", CobblemonBridge.getPlushieSpeciesDisplayItem("a:b"));
        assertEquals("plushieSpecies[a, b]", CobblemonBridge.getPlushieSpeciesDisplayItem("a", "b"));
        // Both an unchecked exception and an Error from the implementation must come back as null,
        // logged at WARNING with the same throwable.
        for (Throwable failure : List.of(new IllegalStateException(), new AssertionError())) {
            fake.failure = failure;
            assertNull(CobblemonBridge.getSpeciesDisplayItem("a:b"));
            LogRecord last = records.get(records.size() - 1);
            assertEquals(Level.WARNING, last.getLevel());
            assertSame(failure, last.getThrown());
        }
    }

    @Test
    void clearDisplayItemCacheReachesTheRegisteredOne() {
        // With nothing registered this must do nothing rather than throw.
        CobblemonBridge.clearDisplayItemCache();
        Fake fake = new Fake();
        CobblemonBridge.register(fake);
        CobblemonBridge.clearDisplayItemCache();
        // Only the call made after registration counts.
        assertEquals(1, fake.clears);
    }
}
