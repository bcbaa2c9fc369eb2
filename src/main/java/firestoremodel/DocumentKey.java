/*
 * Document key wrapping a slash-separated path; equality, hashing and ordering all use the path
 * string, so keys sort by String.compareTo.
 */
package firestoremodel;

public final class DocumentKey implements Comparable<DocumentKey> {
    public final String path;

    public DocumentKey(String path) {
        this.path = path;
    }

    // The segment before the last: rooms for rooms/a.
    public String collectionGroup() {
        // A path with no slash throws StringIndexOutOfBoundsException because lastIndexOf gives
        // -1; a/b/c/d gives c.
        String parent = path.substring(0, path.lastIndexOf('/'));
        return parent.substring(parent.lastIndexOf('/') + 1);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentKey && path.equals(((DocumentKey) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int compareTo(DocumentKey other) {
        return path.compareTo(other.path);
    }
}
