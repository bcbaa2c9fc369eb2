/*
 * Mutable holder of a single refresh time, zero until assigned.
 */
package config;

public final class Expiry {
    public long refreshAt;
}
