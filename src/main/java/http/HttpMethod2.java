/*
 * Names the two request methods, GET and POST, that ApiClient uses.
 */
package http;

public enum HttpMethod2 {
    GET,POST;
}
