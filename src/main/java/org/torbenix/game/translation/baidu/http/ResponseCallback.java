package org.torbenix.game.translation.baidu.http;

import okhttp3.Callback;

/**
 * OkHttp callback handed to BaiduRequestSender.send; T names the result the subclass makes of the
 * response.
 */
public abstract class ResponseCallback<T> implements Callback {
}
