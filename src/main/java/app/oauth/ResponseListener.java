/*
 * An empty interface that declares no methods.
 */
package app.oauth;

public interface ResponseListener {

}
