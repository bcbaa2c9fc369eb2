/*
 * Holds a mutable map of read versions, empty when created.
 */
package firestoreclient;

import java.util.HashMap;

public final class Transaction {
    public final HashMap readVersions = new HashMap();
}
