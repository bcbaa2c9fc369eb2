/*
 * Immutable pair of verification id and SMS code; create is a static factory that does the same as
 * the constructor, with no checks on either value.
 */
package authapi;

public final class PhoneCredential {
    public final String verificationId;
    public final String smsCode;

    public PhoneCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public static PhoneCredential create(String verificationId, String smsCode) {
        return new PhoneCredential(verificationId, smsCode);
    }
}
