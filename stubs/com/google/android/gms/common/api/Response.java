// Stand-in for com.google.android.gms.common.api.Response of the Play services SDK (not on Maven Central): a
// response object that wraps a Result.
package com.google.android.gms.common.api;

public class Response<T extends Result> {
    private T result;

    public Response() {
    }

    protected Response(T result) {
        this.result = result;
    }

    protected T getResult() {
        return result;
    }
}
