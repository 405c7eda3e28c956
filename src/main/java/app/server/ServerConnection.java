/*
 * Sends signed JSON requests over a channel opened by ObjectUtil and turns JSON responses into
 * translation data stored in TranslationStore. sendJson runs on a ten-thread pool: it adds a
 * timestamp and signature, reconnects when needed, writes the bytes and reports the address
 * outcome to Flutter. The connector calls back into this object through LogHub: onConnected,
 * onReceive, onException and onDisconnected update the shared connected and channel fields.
 * setServerAddress must supply a "host:port" string before any send can open a channel.
 */
package app.server;

import kcpparams.ZipStreamReader;

import android.os.Bundle;
import android.util.Log;

import com.velvidex.raybox.utils.RxApi;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kcp.JsonUtil;
import kcp.LogHub;
import kcp.ObjectUtil;
import kcp.SuccessHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnection implements LogHub {
    public static final String TAG = "KYITKcp";
    /**
     * Connector that gets a fresh configuration and opens a new channel on every connect call.
     */
    public ObjectUtil connector;
    public String serverAddress;
    /**
     * Null until connect opens a channel, and set back to null by onDisconnected, which forces the
     * next send to reconnect.
     */
    public SuccessHolder channel;
    public boolean connected = false;
    public long lastSendTime = 0;
    /**
     * Time of the last successful open, in milliseconds, checked by the five-second reconnect rule
     * in sendJson.
     */
    public long lastConnectTime = 0;
    public ExecutorService executor;

    /**
     * Forwards hashKey and translations in a Bundle to the named package through RxApi's
     * "replaceTranslations" host call with code 0.
     */
    public void pushTranslations(String packageName, String hashKey, String translations) {
        Bundle data = new Bundle();
        data.putString("hashKey", hashKey);
        data.putString("translations", translations);
        RxApi.get().hostCallRxApp(packageName, "replaceTranslations", 0, data);
    }

    /**
     * Does nothing without a Flutter bridge. Any exception, including a null serverAddress, is
     * swallowed, so no message is sent.
     */
    public void reportUpdatedAddress() {
        if (JavaMessageFlutterBridge.get() == null) return;

        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("updateAddress", this.serverAddress.toString());
            JavaMessageFlutterBridge.get().messageFlutter("onKYITServerAction", params);
        } catch (Throwable t){

        }
    }

    @Override
    public void onException(Throwable error, SuccessHolder channel) {
        Log.i(TAG, "handleException");
        error.printStackTrace();
        // Only an unreachable port counts as a bad address; other errors are just logged.
        if (error instanceof PortUnreachableException) {
            reportFailedAddress();
        }
    }

    @Override
    public void onConnected(SuccessHolder channel) {
        Log.i(TAG, "onConnected");
        this.connected = true;
    }

    public ServerConnection() {
        this.connected = false;
        this.lastSendTime = 0;
        this.lastConnectTime = 0;
        this.executor = Executors.newFixedThreadPool(10);
        this.connector = new ObjectUtil();
    }

    /**
     * A new address triggers a reconnect only when a channel already exists; otherwise the next
     * sendJson picks it up.
     */
    public void setServerAddress(String serverAddress) {
        try {
            this.serverAddress = serverAddress;
            if (this.channel != null) {
                Log.i(TAG, "change server address");
                this.connect();
            }
        } catch (Exception e) {
            Log.e(TAG, "set server address fail");
            e.printStackTrace();
        }

    }

    /**
     * Same path as reportUpdatedAddress, but under the "failAddress" key.
     */
    public void reportFailedAddress() {
        if (JavaMessageFlutterBridge.get() == null) return;

        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("failAddress", this.serverAddress.toString());
            JavaMessageFlutterBridge.get().messageFlutter("onKYITServerAction", params);
        } catch (Throwable t){

        }
    }

    /**
     * Synchronized so that concurrent executor tasks don't open channels at the same time; each
     * call builds a fresh configuration.
     */
    public synchronized void connect() {
        JsonUtil JsonUtil = new JsonUtil();
        // The tuning values are passed to the connector as they stand.
        JsonUtil.setNoDelay(true, 40, 5, true);
        JsonUtil.setSendWindow(1024);
        JsonUtil.setReceiveWindow(1024);
        JsonUtil.setMtu(1400);
        JsonUtil.setRetry(new ZipStreamReader(10, 3));
        JsonUtil.setStreamMode(false);
        JsonUtil.setAckNoDelay(true);
        JsonUtil.setDisableCongestion(false);
        JsonUtil.setFec(0);

        this.connector.configure(JsonUtil);

        try {
            // address is expected as "host:port"
            String[] addressComps = this.serverAddress.split(":");
            if (addressComps.length > 1) {
                this.channel = this.connector.open(new InetSocketAddress(addressComps[0], Integer.parseInt(addressComps[1])), JsonUtil, this);
                // lastConnectTime moves only when open returns a channel, so a failed open leaves
                // the reconnect timer running.
                if (this.channel != null) {
                    this.lastConnectTime = System.currentTimeMillis();
                }
            } else {
                Log.w(TAG, String.format("resolve address fail: %s", this.serverAddress));
                reportFailedAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceive(ByteBuf ioBuffer, SuccessHolder channel) {
        // The readable bytes are copied without moving the reader index and are decoded with the
        // platform default charset.
        byte[] bytes = new byte[ioBuffer.readableBytes()];
        int readerIndex = ioBuffer.readerIndex();
        ioBuffer.getBytes(readerIndex, bytes);
        String resp = new String(bytes);

        try {
            JSONObject respJson = new JSONObject(resp);
            // A missing code becomes -1, so only replies with code 200 reach the store.
            int code = respJson.optInt("code", -1);
            String msg = respJson.optString("msg", "no receive msg");
            if (code == 200) {
                // A reply with code 200 but no "data" object throws JSONException, which is caught
                // below.
                JSONObject data = respJson.getJSONObject("data");
                String packageName = data.optString("package_name", "");
                String newHash = data.optString("hash", "");
                String translations = data.optString("translated", "");
                // The stored hash is read before save, so save gets both the previous and the new
                // hash.
                String hashKey = TranslationStore.get().getHash(packageName);

                TranslationStore.get().save(packageName, newHash, translations, hashKey);
            }
        } catch (JSONException e) {
            Log.w(TAG, "json 解析错误");
            e.printStackTrace();
        }
        return;
    }

    public void sendJson(JSONObject msgObj) {
        this.executor.execute(() -> {
            try {
                // timestamp in seconds, also used as the signing key
                String timestamp = ("" + System.currentTimeMillis()).substring(0, 10);
                msgObj.put("timestamp", timestamp);
                // The timestamp is put before toMap runs, so it is both a signed field and the
                // HMAC key.
                msgObj.put("sign", SignUtil2.sign(SignUtil2.toMap(msgObj), timestamp));
            } catch (JSONException e) {
                Log.w(TAG, "send json put param fail");
            }

            String sendMsg = msgObj.toString();
            long currentTime = System.currentTimeMillis();
            // reconnect when there is no channel or the last connect is older than 5 seconds
            if (this.channel == null || currentTime - this.lastConnectTime > 5000) {
                this.connect();
            }

            try {
                if (this.channel != null) {
                    this.lastSendTime = System.currentTimeMillis();

                    // Encoded with the default charset and copied into a direct I/O buffer sized
                    // to the message.
                    byte[] bytes = sendMsg.getBytes();
                    ByteBuf reqOut = ByteBufAllocator.DEFAULT.ioBuffer(bytes.length);
                    reqOut.writeBytes(bytes);
                    this.channel.write(reqOut);
                    reqOut.release();
                    // Each successful write reports the current address to Flutter as working.
                    this.reportUpdatedAddress();
                } else {
                    Log.i(TAG, "send fail: maybe connect fail");
                    reportFailedAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void onDisconnected(SuccessHolder channel) {
        Log.i(TAG, "连接断开了");
        this.connected = false;
        this.channel = null;
    }
}
