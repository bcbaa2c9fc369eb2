/*
 * Multi-factor assertion that wraps a single phone credential, held by reference and never
 * changed.
 */
package authapi;

public final class PhoneAssertion implements MultiFactorAssertion {
    public final PhoneCredential credential;

    public PhoneAssertion(PhoneCredential credential) {
        this.credential = credential;
    }
}
