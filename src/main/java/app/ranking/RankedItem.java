package app.ranking;

public class RankedItem extends IndexedItem implements Comparable {
    public final Label          label;
    public final FileUtils2 priority;

    public RankedItem(Label label, FileUtils2 priority) {
        this.label = label;
        this.priority = priority;
    }

    public int getPriorityLevel() {
        return priority.getLevel();
    }

    /**
     * Sorts by priority first, then by label when priorities are equal.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof RankedItem) {
            RankedItem that = (RankedItem) another;
            int conditionalPriorityComparison = priority.compareTo(that.priority);
            return conditionalPriorityComparison == 0 ? label.compareTo(that.label)
                                                      : conditionalPriorityComparison;
        } else {
            // Any non-RankedItem compares as equal, so mixing types in a sort gives an
            // inconsistent order.
            return 0;
        }
    }

    public String getName() {
        return label.getName();
    }

    public int getLabelId() {
        return label.getId();
    }

    @Override
    public String toString() {
        return label + ":" + priority;
    }
}
