/*
 * Pairs a response's content type with its content length for onResponseInfo.
 */
package http;

public class ResponseInfo {

    public String contentType;
    public int contentLength;

    public ResponseInfo(String contentType,int contentLength){
        this.contentType = contentType;
        this.contentLength = contentLength;
    }

}
