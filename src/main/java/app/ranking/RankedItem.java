/*
 * Pairs a UTF-8 label with a signature entry and orders items by the signature first, then by the
 * label.
 */
package app.ranking;

import org.apache.commons.compress.harmony.pack200.CPSignature;
import org.apache.commons.compress.harmony.pack200.CPUTF8;
import org.apache.commons.compress.harmony.pack200.ConstantPoolEntry;

public class RankedItem extends ConstantPoolEntry implements Comparable {
    public final CPUTF8         label;
    public final CPSignature priority;

    public RankedItem(CPUTF8 label, CPSignature priority) {
        this.label = label;
        this.priority = priority;
    }

    public int getPriorityLevel() {
        return priority.getIndex();
    }

    /**
     * Comparing with anything that is not a RankedItem returns 0, so such objects count as equal.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof RankedItem) {
            RankedItem that = (RankedItem) another;
            int conditionalPriorityComparison = priority.compareTo(that.priority);
            // When the two priorities compare equal, the labels decide the order.
            return conditionalPriorityComparison == 0 ? label.compareTo(that.label)
                                                      : conditionalPriorityComparison;
        } else {
            return 0;
        }
    }

    public String getName() {
        return label.getUnderlyingString();
    }

    public int getLabelId() {
        return label.getIndex();
    }

    /**
     * Joins label and priority with a colon, using each entry's own toString.
     */
    @Override
    public String toString() {
        return label + ":" + priority;
    }
}
