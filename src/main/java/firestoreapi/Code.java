/*
 * Error codes carried by FirestoreException; only two values are defined.
 */
package firestoreapi;

public enum Code {
    ABORTED,
    UNAUTHENTICATED
}
