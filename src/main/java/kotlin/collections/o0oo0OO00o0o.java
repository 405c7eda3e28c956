/*
 * Gives AbstractMap a mutable-map skeleton: subclasses supply entries through OOOOO0O and
 * implement put. keySet, size and values are final and each routes through an overridable hook
 * whose default calls AbstractMap, which derives all three from entrySet(); so a subclass that
 * overrides only OOOOO0O still gets consistent keys, size and values.
 */
package kotlin.collections;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import app.scope.Labeled;

@kotlin.SinceKotlin(version = "1.1")
public abstract class o0oo0OO00o0o<K, V> extends AbstractMap<K, V>
        implements Map<K, V>, Labeled {
    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        return OOOOO0O();
    }

    public abstract Set<Map.Entry<K, V>> OOOOO0O();

    @Override
    public final Set<K> keySet() {
        // Unchecked cast: whatever Set<Object> the hook returns is handed out as Set<K>, so an
        // override must hold only K keys.
        return (Set<K>) OO000oOoooo();
    }

    public Set<Object> OO000oOoooo() {
        return (Set<Object>) super.keySet();
    }

    @Override
    public final int size() {
        return o00O0();
    }

    public int o00O0() {
        return super.size();
    }

    @Override
    public final Collection<V> values() {
        // Same unchecked cast as keySet; an override of oOO0oo0 must hold only V values.
        return (Collection<V>) oOO0oo0();
    }

    public Collection<Object> oOO0oo0() {
        return (Collection<Object>) super.values();
    }

    @Override
    @kotlin.IgnorableReturnValue
    @org.jetbrains.annotations.Nullable
    public abstract V put(K key, V value);
}
