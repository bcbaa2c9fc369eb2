/*
 * Buffers metadata: output appends entries to outputs in call order, and the pending list starts
 * empty.
 */
package metadata;

import java.util.ArrayList;
import java.util.List;

public final class MetadataReader {
    public final List pending = new ArrayList();
    // One above Long.MIN_VALUE: no position yet.
    public long positionUs = -9223372036854775807L;
    public final List outputs = new ArrayList();

    public void output(MetadataEntry entry) {
        outputs.add(entry);
    }
}
