/*
 * Contract for the single implementation that CobblemonBridge forwards calls to; item lookups
 * return untyped Object, and status reports whether calls can be served.
 */
package dev.cobblemon.bridge.api;

public interface CobblemonBridgeApi {

    BridgeStatus status();

    Object getPokemonDisplayItem(String pokemonProperties);

    Object getSpeciesDisplayItem(String speciesId);

    Object getSpeciesDisplayItem(String namespace, String path);

    Object getPlushieDisplayItem(String pokemonProperties);

    Object getPlushieSpeciesDisplayItem(String speciesId);

    Object getPlushieSpeciesDisplayItem(String namespace, String path);

    void clearDisplayItemCache();
}
