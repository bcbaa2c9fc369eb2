/*
 * Pairs a query with a list of fields, both held by reference.
 */
package firestoreapi;

import java.util.List;

public final class AggregateRequest {
    public final QueryRef query;
    public final List fields;

    public AggregateRequest(QueryRef query, List fields) {
        this.query = query;
        this.fields = fields;
    }
}
