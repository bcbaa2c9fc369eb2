/*
 * Holds a batch read's read time and its ordered items, each naming a document path with its
 * fields and update time. Callers read items by index in the range given by getCount, and the
 * list's elements must be Item objects or getItem throws a ClassCastException.
 */
package proto;

import com.google.protobuf.Timestamp;
import java.util.List;
import java.util.Map;

public final class BatchGetResponse {
    private final Timestamp readTime;
    private final List items;

    public BatchGetResponse(Timestamp readTime, List items) {
        this.readTime = readTime;
        this.items = items;
    }

    public Timestamp getReadTime() {
        return readTime;
    }

    public int getCount() {
        return items.size();
    }

    public Item getItem(int index) {
        return (Item) items.get(index);
    }

    public static final class Item {
        // The document's path.
        public final String name;
        // Null when the document is missing.
        public final Map fields;
        /**
         * Read by the decoder only when fields is not null.
         */
        public final Timestamp updateTime;

        public Item(String name, Map fields, Timestamp updateTime) {
            this.name = name;
            this.fields = fields;
            this.updateTime = updateTime;
        }
    }
}
