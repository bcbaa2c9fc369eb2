/*
 * Multi-factor assertion with no state; only its type distinguishes it.
 */
package authapi;

public final class TotpAssertion implements MultiFactorAssertion {
}
