/*
 * Marker interface with no methods; StoredDocument implements it.
 */
package firestoremodel;

public interface Document {
}
