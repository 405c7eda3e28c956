// Stand-in for a part class of a Kotlin standard-library multifile facade (which one, the tree does not tell),
// under the name that the empty facade kotlin.collections.ooOOOoOOO extends. Nothing calls the facade: no members.
package kotlin.collections;

class oOo0o0OoOo0_2 {
}
