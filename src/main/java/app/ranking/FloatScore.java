/*
 * Wraps one float as a constant-pool constant, ordered by its numeric value.
 */
package app.ranking;

import org.apache.commons.compress.harmony.pack200.CPConstant;

public class FloatScore extends CPConstant<FloatScore> {
    public final float value;

    public FloatScore(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    @Override
    public int compareTo(FloatScore another) {
        // Float.compare ranks NaN above every other value and -0.0 below 0.0.
        return Float.compare(value, another.value);
    }
}
