/*
 * Registers a string-backed implementation with the facade, prints the facade status before,
 * during and after registration, and prints the display items each command-line argument yields.
 * Arguments with a colon go through both species lookups, plain and plushie, in one-string and
 * split form. Other arguments go through the pokemon and plushie property lookups.
 */
import dev.cobblemon.bridge.api.BridgeStatus;
import dev.cobblemon.bridge.api.CobblemonBridge;
import dev.cobblemon.bridge.api.CobblemonBridgeApi;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Plays the caller's part: hands in an implementation and runs each job through the facade. */
public final class BridgeExample {

    /** Items are plain strings, kept until the cache is cleared. */
    static final class StringItems implements CobblemonBridgeApi {
        /**
         * Keyed by kind plus input, so repeated requests return the same object until
         * clearDisplayItemCache empties the map.
         */
        private final Map<String, Object> cache = new HashMap<>();

        private Object item(String kind, String input) {
            if (input.isBlank()) {
                // A real implementation would refuse it too; the facade turns this into null.
                throw new IllegalArgumentException("blank input");
            }
            // The one-string and two-string overloads build the same key, so "a:b" and ("a", "b")
            // both map to "species a:b" and return one cached object.
            return cache.computeIfAbsent(kind + " " + input, String::new);
        }

        public BridgeStatus status() { return BridgeStatus.ok(); }
        public Object getPokemonDisplayItem(String properties) { return item("pokemon", properties); }
        public Object getSpeciesDisplayItem(String id) { return item("species", id); }
        public Object getSpeciesDisplayItem(String namespace, String path) {
            return item("species", namespace + ":" + path);
        }
        public Object getPlushieDisplayItem(String properties) { return item("plushie", properties); }
        public Object getPlushieSpeciesDisplayItem(String id) { return item("plushie species", id); }
        public Object getPlushieSpeciesDisplayItem(String namespace, String path) {
            return item("plushie species", namespace + ":" + path);
        }
        public void clearDisplayItemCache() { cache.clear(); }
    }

    public static void main(String[] args) {
        // Printed before registering, so this shows the facade's own status with nothing
        // registered.
        System.out.println(CobblemonBridge.status());
        StringItems items = new StringItems();
        CobblemonBridge.register(items);
        System.out.println(CobblemonBridge.status());
        for (String arg : args) {
            // Limit 2 splits only at the first colon, so "a:b:c" gives "a" and "b:c".
            String[] id = arg.split(":", 2);
            if (id.length == 2) {
                print(arg, CobblemonBridge.getSpeciesDisplayItem(arg), CobblemonBridge.getSpeciesDisplayItem(id[0], id[1]),
                        CobblemonBridge.getPlushieSpeciesDisplayItem(arg), CobblemonBridge.getPlushieSpeciesDisplayItem(id[0], id[1]));
            } else {
                print(arg, CobblemonBridge.getPokemonDisplayItem(arg), CobblemonBridge.getPlushieDisplayItem(arg));
            }
        }
        // Cleared while still registered, so the call reaches this implementation's cache.
        CobblemonBridge.clearDisplayItemCache();
        CobblemonBridge.unregister(items);
        System.out.println(CobblemonBridge.status());
    }

    private static void print(String arg, Object... items) {
        System.out.println("\"" + arg + "\": " + Arrays.toString(items));
    }
}
