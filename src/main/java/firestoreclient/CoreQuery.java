package firestoreclient;

// Matches the found documents of one collection group.
public final class CoreQuery {
    public final String collectionGroup;

    /**
     * The group name is stored as given and matched exactly.
     */
    public CoreQuery(String collectionGroup) {
        this.collectionGroup = collectionGroup;
    }
}
