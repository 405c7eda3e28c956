// Stand-in for a part class of a Kotlin standard-library multifile facade (which one, the tree does not tell),
// under the name that the empty facade kotlin.collections.oo0o0O_2 extends. Nothing calls the facade: no members.
package kotlin.collections;

class o0ooOooOO_2 {
}
