/*
 * Pairs a mutation with the id of the write batch it belongs to.
 */
package mutations;

public final class Overlay {
    public final int batchId;
    public final Mutation mutation;

    public Overlay(int batchId, Mutation mutation) {
        this.batchId = batchId;
        this.mutation = mutation;
    }
}
