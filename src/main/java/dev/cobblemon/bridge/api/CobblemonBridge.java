/*
 * Keeps one bridge implementation in a static atomic reference and routes display-item calls to
 * it. register swaps in a new implementation and logs the first registration or a change of class.
 * unregister clears the slot only while the given instance is still current. Item lookups return
 * null when nothing is registered or when the implementation throws, so callers get no items until
 * register has run.
 */
package dev.cobblemon.bridge.api;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class CobblemonBridge {
    private static final Logger LOGGER = Logger.getLogger("CobblemonBridge");
    private static final AtomicReference<CobblemonBridgeApi> INSTANCE = new AtomicReference<>();

    private CobblemonBridge() {
    }

    /**
     * Registering a new instance of the same class replaces the old one without logging; only a
     * different class logs a warning. A null argument throws rather than clearing the slot.
     */
    public static void register(CobblemonBridgeApi implementation) {
        if (implementation == null) {
            throw new IllegalArgumentException("implementation cannot be null");
        }

        CobblemonBridgeApi previous = INSTANCE.getAndSet(implementation);
        if (previous == null) {
            LOGGER.info("Cobblemon bridge registered: " + implementation.getClass().getName());
        } else if (previous.getClass() != implementation.getClass()) {
            LOGGER.warning("Cobblemon bridge replaced: "
                    + previous.getClass().getName()
                    + " -> "
                    + implementation.getClass().getName());
        }
    }

    /**
     * compareAndSet makes this a no-op once another implementation has replaced this one, so an
     * outgoing owner cannot remove its successor.
     */
    public static void unregister(CobblemonBridgeApi implementation) {
        if (implementation == null) {
            return;
        }

        INSTANCE.compareAndSet(implementation, null);
    }

    public static Optional<CobblemonBridgeApi> get() {
        return Optional.ofNullable(INSTANCE.get());
    }

    /**
     * Unlike the item lookups, an exception thrown by the implementation's status() reaches the
     * caller.
     */
    public static BridgeStatus status() {
        CobblemonBridgeApi bridge = INSTANCE.get();
        if (bridge == null) {
            return BridgeStatus.failed("bridge not registered");
        }

        return bridge.status();
    }

    public static Object getPokemonDisplayItem(String pokemonProperties) {
        return delegate(bridge -> bridge.getPokemonDisplayItem(pokemonProperties));
    }

    public static Object getSpeciesDisplayItem(String speciesId) {
        return delegate(bridge -> bridge.getSpeciesDisplayItem(speciesId));
    }

    public static Object getSpeciesDisplayItem(String namespace, String path) {
        return delegate(bridge -> bridge.getSpeciesDisplayItem(namespace, path));
    }

    public static Object getPlushieDisplayItem(String pokemonProperties) {
        return delegate(bridge -> bridge.getPlushieDisplayItem(pokemonProperties));
    }

    public static Object getPlushieSpeciesDisplayItem(String speciesId) {
        return delegate(bridge -> bridge.getPlushieSpeciesDisplayItem(speciesId));
    }

    public static Object getPlushieSpeciesDisplayItem(String namespace, String path) {
        return delegate(bridge -> bridge.getPlushieSpeciesDisplayItem(namespace, path));
    }

    /**
     * This call does not go through delegate, so exceptions from the implementation propagate.
     */
    public static void clearDisplayItemCache() {
        CobblemonBridgeApi bridge = INSTANCE.get();
        if (bridge != null) {
            bridge.clearDisplayItemCache();
        }
    }

    /**
     * Reads the reference once, so each call uses a single implementation even if register runs at
     * the same time. Catching Throwable turns any failure, including an Error, into null plus a
     * warning, so a failure looks the same as a null result.
     */
    private static Object delegate(BridgeFunction function) {
        CobblemonBridgeApi bridge = INSTANCE.get();
        if (bridge == null) {
            LOGGER.log(Level.FINE, "Cobblemon bridge call ignored because no implementation is registered");
            return null;
        }

        try {
            return function.apply(bridge);
        } catch (Throwable throwable) {
            LOGGER.log(Level.WARNING, "Cobblemon bridge call failed", throwable);
            return null;
        }
    }

    @FunctionalInterface
    private interface BridgeFunction {
        Object apply(CobblemonBridgeApi bridge);
    }
}
