/*
 * Keeps documents sorted by key in a tree map and iterates its entries in that key order.
 */
package sortedcollections;

import firestoremodel.Document;
import firestoremodel.DocumentKey;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DocumentMap extends TreeMap<DocumentKey, Document> {
    public Iterator<Map.Entry<DocumentKey, Document>> iterator() {
        return entrySet().iterator();
    }
}
