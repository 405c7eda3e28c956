// Stand-in for the Latte core's socket-protect callback type (gomobile AAR "lattegojni").
package latte;

public interface SocketProtector {
    boolean protect(long fd);
}
