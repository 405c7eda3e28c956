/*
 * Holds an int that can be changed in place through increment, exposes it through the Number
 * conversions and orders instances by their value.
 */
package counter;

public class MutableInt
extends Number
implements Comparable<MutableInt> {
    private int value;

    public MutableInt() {
    }

    public int compareTo(MutableInt mutableInt) {
        int thisVal = this.value;
        int anotherVal = mutableInt.value;
        // Uses comparisons rather than subtraction, so extreme values still order correctly, e.g.
        // Integer.MIN_VALUE against 1 gives -1.
        return thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1);
    }

    public MutableInt(int value) {
        this.value = value;
    }

    public void increment() {
        ++this.value;
    }

    public double doubleValue() {
        return (double)this.value;
    }

    public boolean equals(Object obj) {
        return obj instanceof MutableInt && this.value == ((MutableInt)obj).intValue();
    }

    public float floatValue() {
        return (float)this.value;
    }

    /**
     * Equal values give equal hashes, matching equals; increment changes the hash.
     */
    public int hashCode() {
        return this.value;
    }

    public int intValue() {
        return this.value;
    }

    public long longValue() {
        return (long)this.value;
    }

    public String toString() {
        return String.valueOf((long)this.value);
    }
}
