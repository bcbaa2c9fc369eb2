/*
 * Holds a mutable list of mutations, initially empty, in the order they are added.
 */
package batch;

import java.util.ArrayList;

public final class WriteBatch {
    public final ArrayList mutations = new ArrayList();
}
