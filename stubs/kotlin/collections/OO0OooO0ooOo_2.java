// Stand-in for a part class of a Kotlin standard-library multifile facade (which one, the tree does not tell),
// under the name that the empty facade kotlin.collections.OoO00O00Oooo_2 extends. Nothing calls the facade: no members.
package kotlin.collections;

class OO0OooO0ooOo_2 {
}
