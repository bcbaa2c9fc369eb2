package proto;

import com.google.protobuf.c2_2;
import java.util.List;
import java.util.Map;

public final class BatchGetResponse {
    private final c2_2 readTime;
    private final List items;

    public BatchGetResponse(c2_2 readTime, List items) {
        this.readTime = readTime;
        this.items = items;
    }

    public c2_2 getReadTime() {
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
        public final c2_2 updateTime;

        public Item(String name, Map fields, c2_2 updateTime) {
            this.name = name;
            this.fields = fields;
            this.updateTime = updateTime;
        }
    }
}
