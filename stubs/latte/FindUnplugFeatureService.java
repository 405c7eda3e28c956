// Stand-in for the Latte core's callback type (gomobile AAR "lattegojni").
package latte;

public interface FindUnplugFeatureService {
    void onFound();
}
