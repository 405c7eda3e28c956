package http;

import android.content.Context;

import java.util.Map;

/**
 * Client for a single URL that maps get and post onto request.
 */
public class ApiClient
        extends BuilderArg{

    /**
     *
     * @param url 请求的地址
     */
    public ApiClient(String url, Context context){
        super(url,context);
    }

    /**
     * post 请求
     * @param params  请求参数
     * @param callback 回调接口
     */
    @Override
    public void post(Map<String,Object> params, HttpCallback callback, Boolean source, String API){
        // source and API are passed through unchanged.
        request(HttpMethod2.POST, params, callback, source, API);
    }

    /**
     * get 请求
     * @param callback 回调接口
     */
    @Override
    public void get(HttpCallback callback){
       // GET sends no params and uses false and an empty API string.
       request(HttpMethod2.GET,null,callback,false,"");
    }

}
