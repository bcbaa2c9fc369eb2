/*
 * Configuration holder for two lazy Providers and a maximum document count, all fixed by the
 * constructor with no checks on the count.
 */
package localstore;

import lazy.Provider;

public final class IndexBackfiller {
    public final Provider indexManagers;
    public final Provider documentsViews;
    public final int maxDocuments;

    public IndexBackfiller(Provider indexManagers, Provider documentsViews, int maxDocuments) {
        this.indexManagers = indexManagers;
        this.documentsViews = documentsViews;
        this.maxDocuments = maxDocuments;
    }
}
