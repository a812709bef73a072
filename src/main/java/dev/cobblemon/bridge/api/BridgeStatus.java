/*
 * Reports bridge readiness: ok() leaves the reason null, while failed() substitutes "unavailable"
 * for a null or blank reason.
 */
package dev.cobblemon.bridge.api;

public record BridgeStatus(boolean ready, String reason) {

    public static BridgeStatus ok() {
        return new BridgeStatus(true, null);
    }

    public static BridgeStatus failed(String reason) {
        return new BridgeStatus(false, reason == null || reason.isBlank() ? "unavailable" : reason);
    }
}
