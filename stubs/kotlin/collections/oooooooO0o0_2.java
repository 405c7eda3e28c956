// Stand-in for a part class of a Kotlin standard-library multifile facade (which one, the tree does not tell),
// under the name that the empty facade kotlin.collections.OOO0O0_2 extends. Nothing calls the facade: no members.
package kotlin.collections;

class oooooooO0o0_2 {
}
