/*
 * Immutable message form of a phone credential, with the verification id and SMS code set once by
 * the constructor.
 */
package authplugin;

public final class PhoneCredentialMessage {
    public final String verificationId;
    public final String smsCode;

    public PhoneCredentialMessage(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
