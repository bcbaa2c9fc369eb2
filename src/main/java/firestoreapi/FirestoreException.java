/*
 * Checked exception that carries a Code alongside its message.
 */
package firestoreapi;

public final class FirestoreException extends Exception {
    public final Code code;

    public FirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }
}
