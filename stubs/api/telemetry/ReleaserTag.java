// Stand-in for the synthetic marker class of the Play services SDK's BasePendingResult (obfuscated; not on Maven
// Central) that the result releaser's constructor takes, under the name its caller uses. It has no members.
package api.telemetry;

public final class ReleaserTag {
}
