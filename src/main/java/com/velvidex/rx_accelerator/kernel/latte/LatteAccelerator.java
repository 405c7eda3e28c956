/*
 * Runs a Latte-based VPN accelerator on Android. `init` sends the engine its app name, working
 * directory and route-list file. `start` builds the VPN tunnel, sends the route rules and proxy
 * lines as JSON, registers the tunnel fd with a socket-protect callback, then connects. Start
 * failures become numeric codes, and code 4 triggers retries. `updateConfig` fills `enableMux` and
 * `config`, which `applyRouteConfig` and `updateLines` read later, so it must run before `start`
 * for its rules to be included.
 */
package com.velvidex.rx_accelerator.kernel.latte;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.text.TextUtils;
import android.util.Log;

import com.velvidex.rx_accelerator.kernel.AcceleratorService;
import com.velvidex.rx_accelerator.models.AccelerationConfig;
import com.velvidex.rx_accelerator.models.AcceleratorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import latte.FindUnplugFeatureService;
import latte.Latte;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatteAccelerator extends AcceleratorService {
  private final static String TAG = "OO000oOoooo";

  /**
   * A null value means each line keeps its own mux setting. It is set only from an "enable_mux"
   * key in `updateConfig` and is cleared only by an empty config string.
   */
  private Boolean enableMux = null;
  /**
   * Holds the user JSON config with "line" and "enable_mux" removed. Its "rules" array is used
   * once by `applyRouteConfig` and then deleted.
   */
  private JSONObject config = null;

  public LatteAccelerator(Context context) {
    super(context);
    // The callback is registered at construction, so it exists before any start. On each find it
    // broadcasts the RxAccelerator action with method "sendFindUnplugFeature" for listening
    // components.
    Latte.registerFindUnplugFeatureService(new FindUnplugFeatureService() {
      @Override
      public void onFound() {
        Intent intent = new Intent("rx.android.intent.action.RxAccelerator");
        intent.putExtra("method", "sendFindUnplugFeature");
        context.sendBroadcast(intent);
      }
    });
  }

  /**
   * 将assets目录指定的文件copy到指定的文件
   *
   * @param fileName assets目录中的文件名
   * @param target   目标文件
   */
  private void copyAssetFile(String fileName, File target) {
    // At end of stream `read` returns -1, which ends the loop. Any exception is only logged, so
    // the target can be left empty or partly written.
    try {
      InputStream myInput = this.context.getAssets().open(fileName);
      OutputStream myOutput = new FileOutputStream(target);
      byte[] buffer = new byte[1024];
      int length = myInput.read(buffer);
      while (length >= 0) {
        myOutput.write(buffer, 0, length);
        length = myInput.read(buffer);
      }
      myOutput.flush();
    } catch (Exception e) {
      Log.w(TAG, "copyAssetFile --->>> e ");
      e.printStackTrace();
    }
  }

  private void updateAppName() {
    // Sends a config object that holds only the "app_name" key.
    try {
      JSONObject config = new JSONObject();
      config.put("app_name", "Kuyo");
      Latte.updateConfig(config.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Builds one config object and sends it. Rules are appended in this order: listed domains to
   * proxy, two fixed domains to proxy, IPs and subdomains sent direct, per-line rules, and last
   * any custom rules from `config`.
   */
  private void applyRouteConfig(AcceleratorInfo acceleratorInfo) {
    JSONObject config = new JSONObject();
    try {
      config.put("proxy_type", "vpn");
      config.put("route_type", acceleratorInfo.routeType);
      config.put("tun_ttr", acceleratorInfo.tunTtr);
      // `unplugFeatures` must be non-null. If building its array fails, only that key is skipped
      // and the rest of the config is still sent.
      if (!acceleratorInfo.unplugFeatures.isEmpty()) {
        try {
          config.put("unplug_feature_h", new JSONArray(acceleratorInfo.unplugFeatures));
        } catch (Exception e) {
        }
      }
      if (!TextUtils.isEmpty(acceleratorInfo.dnsJson)) {
        // `dnsJson` must parse as a JSON object. A parse error jumps to the outer catch and
        // nothing from this method reaches `Latte.updateConfig`.
        config.put("dns", new JSONObject(acceleratorInfo.dnsJson));
      }

      JSONArray rules = new JSONArray();
      JSONObject withDomains = new JSONObject();
      //走代理的域名列表
      if (!acceleratorInfo.domainRules.isEmpty() && !(acceleratorInfo.domainRules.size() == 1 && acceleratorInfo.domainRules.get(0).isEmpty())) {
        rules.put(withDomains.put("matchers", new JSONArray()
                .put(new JSONObject()
                        .put("type", "regex_domains")
                        .put("value", String.join(" ", acceleratorInfo.domainRules))
                )
        ).put("policy", "proxy"));
      }

      // These two subdomain entries are always sent with the proxy policy, whatever the input
      // holds.
      ArrayList<String> tmpList = new ArrayList<>();
      tmpList.add("google.cn");
      tmpList.add("googleapis.cn");
      rules.put(new JSONObject()
              .put("matchers", new JSONArray()
                      .put(new JSONObject()
                              .put("type", "sub_domains")
                              .put("value", String.join(" ", tmpList))
                      )
              )
              .put("policy", "proxy")
      );
      // A null list leaves this rule out. An empty list still adds it, with an empty value.
      if (acceleratorInfo.ipRules != null) {
        //走直连的域名和IP列表
        rules.put(new JSONObject()
                .put("matchers", new JSONArray()
                        .put(new JSONObject()
                                .put("type", "dst_ips")
                                .put("value", String.join(" ", acceleratorInfo.ipRules))
                        )
                )
                .put("policy", "direct")
        );
      }
      if (acceleratorInfo.subDomainRules != null) {
        rules.put(new JSONObject()
                .put("matchers", new JSONArray()
                        .put(new JSONObject()
                                .put("type", "sub_domains")
                                .put("value", String.join(" ", acceleratorInfo.subDomainRules))
                        )
                )
                .put("policy", "direct")
        );
      }

      //配置线路及走自定义线路的域名和IP列表
      if (acceleratorInfo.lineConfigs != null && acceleratorInfo.lineConfigs.size() > 0) {
        List<AccelerationConfig> lineConfigs = acceleratorInfo.lineConfigs;
        for (int k = 0; k < lineConfigs.size(); k++) {
          AccelerationConfig line = lineConfigs.get(k);
          // The policy defaults to "client" when the line gives none.
          String strPolicy = "client";
          if (line.policy != null) {
            strPolicy = line.policy;
          }
          Log.i(TAG, "policy:" + strPolicy + " lineInfo.policy:" + line.policy);


          JSONArray lines = new JSONArray();
          // Each `lineInfos` entry needs "ip", "port" and "sni". If one is missing, `getString` or
          // `getInt` throws, the outer catch takes over, and the whole route config is not sent.
          for (int i = 0; i < line.lineInfos.length(); i++) {
            JSONObject json = line.lineInfos.getJSONObject(i);

            JSONObject lineInfo = new JSONObject();
            lineInfo.put("protocol", line.protocol);
            lineInfo.put("password", line.uid);
            // The global `enableMux` overrides the per-line `mux` when it is set.
            lineInfo.put("enable_mux", enableMux != null ? enableMux : line.mux);
            lineInfo.put("mux_concurrency", 15);
            lineInfo.put("host", json.getString("ip"));
            lineInfo.put("port", json.getInt("port"));
            lineInfo.put("sni", json.getString("sni"));
            lines.put(lineInfo);
          }

          // Rules for a line are added only if it has at least one server or its policy is
          // "direct". For example, an empty `lineInfos` with policy "client" adds no domain, IP or
          // glob rule. The three rules share the same `lines` array.
          if (lines.length() > 0 || strPolicy.equals("direct")) {
            if (line.ruleDomains != null && !line.ruleDomains.isEmpty()) {
              rules.put(new JSONObject()
                      .put("matchers", new JSONArray()
                              .put(new JSONObject()
                                      .put("type", "sub_domains")
                                      .put("value", String.join(" ", line.ruleDomains))
                              )
                      )
                      .put("policy", strPolicy)
                      .put("lines", lines)
              );
            }
          }
          // This is the same condition as the domain rule, repeated for the IP matcher.
          if (lines.length() > 0 || strPolicy.equals("direct")) {
            if (line.ruleIps != null && !line.ruleIps.isEmpty()) {
              rules.put(new JSONObject()
                      .put("matchers", new JSONArray()
                              .put(new JSONObject()
                                      .put("type", "dst_ips")
                                      .put("value", String.join(" ", line.ruleIps))
                              )
                      )
                      .put("policy", strPolicy)
                      .put("lines", lines)
              );
            }
          }
          // This is the same condition again, for glob domain patterns.
          if (lines.length() > 0 || strPolicy.equals("direct")) {
            if (line.ruleGlobs != null && !line.ruleGlobs.isEmpty()) {
              rules.put(new JSONObject()
                      .put("matchers", new JSONArray()
                              .put(new JSONObject()
                                      .put("type", "glob_domains")
                                      .put("value", String.join(" ", line.ruleGlobs))
                              )
                      )
                      .put("policy", strPolicy)
                      .put("lines", lines)
              );
            }
          }
        }
      }

      //添加配置的自定义规则
      if (this.config != null && this.config.has("rules")) {
        // If "rules" is not an array, `rulesCfg` stays null and no custom rules are added.
        JSONArray rulesCfg = null;
        try {
          rulesCfg = this.config.getJSONArray("rules");
        } catch (Exception e) {
        }
        if (rulesCfg != null) {
          for (int j = 0; j < rulesCfg.length(); j++) {
            rules.put(rulesCfg.get(j));
          }
        }
        // The key is removed even when parsing failed. A later start without a fresh
        // `updateConfig` therefore adds no custom rules.
        this.config.remove("rules");
      }
      config.put("rules", rules);
      // The route config and the remaining user config are sent as two separate calls, route
      // config first.
      Latte.updateConfig(config.toString());
      if (this.config != null) {
        Latte.updateConfig(this.config.toString());
      }
    } catch (Exception e) {
      Log.w(TAG, "update latte config fail");
      e.printStackTrace();
    }
    // This runs even when the route config failed, so the line list is still sent.
    updateLines(acceleratorInfo);
  }

  private boolean protectSocket(long linkId) {
    // `context` must be a `VpnService`, or the cast throws. The link id is narrowed to int before
    // `protect`.
    return ((VpnService) this.context).protect((int) linkId);
  }

  /**
   * Maps an exception to a code. The class simple name must equal "proxyerror" exactly, or the
   * result is -2. A null, empty or non-JSON message gives -3. JSON without "code" gives -1. For
   * example, {"code":4} gives 4.
   */
  private int errorCode(Exception e) {
    int code;
    if (e.getClass().getSimpleName().equals("proxyerror")) {
      try {
        String message = e.getMessage();
        if (message == null || message.isEmpty()) {
          code = -3;
        } else {
          JSONObject errorJson = new JSONObject(message);
          code = errorJson.optInt("code", -1);
        }
      } catch (JSONException ee) {
        code = -3;
      }
    } else {
      code = -2;
    }
    return code;
  }


  private void createLatteDir() {
    try {
      JSONObject config = new JSONObject();
      // The directory is files/latte. "dir" below is its parent, the app files directory.
      File dir = new File(context.getFilesDir(), "latte");
      if (!dir.exists()) {
        dir.mkdirs();
      }
      File file = new File(dir, "route.json");
      // The asset is copied only when the file is first created, so an existing route.json is kept
      // as it is.
      if (!file.exists()) {
        file.createNewFile();
        copyAssetFile("route.json", file);
      }
      config.put("dir", dir.getParent());
      config.put("route_list_file", file.getPath());
      Latte.updateConfig(config.toString());
    } catch (Exception e) {
      Log.w(TAG, "createDir --->>> e ");
      e.printStackTrace();
    }
  }

  @Override
  public boolean unplug() {
    // Returns false without calling the engine when not running. An exception also gives false.
    if (!isRunning()) {
      return false;
    }
    try {
      return Latte.unplug();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public int start(AcceleratorInfo acceleratorInfo, VpnService.Builder builder) {
    // Every start begins with a retry count of 0.
    return startWithRetry(acceleratorInfo, builder, 0);
  }

  @Override
  public void init() {
    initConfig();
  }

  public void updateLines(AcceleratorInfo acceleratorInfo) {
    // Runs only when `lineConfig` exists and has at least one entry. It builds line objects the
    // same way as `applyRouteConfig` and sends only a "lines" key.
    if (acceleratorInfo != null && acceleratorInfo.lineConfig != null && acceleratorInfo.lineConfig.lineInfos.length() > 0) {
      try {
        AccelerationConfig lineConfig = acceleratorInfo.lineConfig;
        JSONObject config = new JSONObject();
        JSONArray lines = new JSONArray();
        for (int i = 0; i < lineConfig.lineInfos.length(); i++) {
          JSONObject json = lineConfig.lineInfos.getJSONObject(i);

          JSONObject lineInfo = new JSONObject();
          lineInfo.put("protocol", lineConfig.protocol);
          lineInfo.put("password", lineConfig.uid);
          lineInfo.put("enable_mux", enableMux != null ? enableMux : lineConfig.mux);
          lineInfo.put("mux_concurrency", 15);
          lineInfo.put("host", json.getString("ip"));
          lineInfo.put("port", json.getInt("port"));
          lineInfo.put("sni", json.getString("sni"));
          lines.put(lineInfo);
        }
        config.put("lines", lines);
        Latte.updateConfig(config.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void stop() {
    try {
      // The tunnel is closed before disconnecting. The finally block clears the descriptor and the
      // running flag even if either step throws.
      if (this.tunDescriptor != null) {
        this.tunDescriptor.close();
      }
      Latte.disconnect();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      this.tunDescriptor = null;
      this.setRunning(false);
    }
  }

  public void enableDebugLog() {
    try {
      JSONObject config = new JSONObject();
      config.put("level", "debug");
      Latte.updateConfig(config.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setTunTtr(boolean value) {
    // Errors are ignored, so a failed update leaves no trace.
    JSONObject config = new JSONObject();
    try {
      config.put("tun_ttr", value);
      Latte.updateConfig(config.toString());
    } catch (Exception e){}
  }

  @Override
  public void close() {
    this.stop();
  }

  @Override
  public void updateConfig(String configStr) {
    // An empty string clears both fields. Invalid JSON keeps the previous config, which is then
    // sent again below.
    if (TextUtils.isEmpty(configStr)) {
      this.config = null;
      this.enableMux = null;
    } else {
      try {
        this.config = new JSONObject(configStr);
      } catch (Exception e) {
        Log.i(TAG, "update latte config fail");
      }
    }
    if (this.config != null) {
      try {
        // "enable_mux" is moved into `enableMux`. If a new config lacks the key, the old
        // `enableMux` value stays.
        this.config.remove("line");
        if (this.config.has("enable_mux")) {
          this.enableMux = this.config.getBoolean("enable_mux");
          this.config.remove("enable_mux");
        }
        Latte.updateConfig(this.config.toString());
      } catch (Exception e) {
      }
    }
  }

  /**
   * 启动加速，错误码为4时清空线路配置后重试
   *
   * @return 错误码 0：成功；其余为1000或2000加上内部错误码
   */
  public int startWithRetry(AcceleratorInfo accelerationInfo, VpnService.Builder builder, int retry) {
    // Zero is returned only when every step below completes.
    int error = 0;
    try {
      Latte.start();
      Log.i(TAG, "[Latte] " + Latte.version());

      builder.setSession("Kuyo")
              .setMtu(1500)
              .addAddress("100.100.100.100", 30)
              .addRoute("0.0.0.0", 0)
              .addDnsServer("8.8.8.8")
              .addDnsServer("210.21.4.130")
              .addDnsServer("221.5.88.88")
              .addDnsServer("114.114.114.114")
      ;
      // Package names that fail to add one by one are skipped, and the loop continues.
      if (accelerationInfo.allowedApps != null) {
        for (int i = 0; i < accelerationInfo.allowedApps.size(); i++) {
          String packageName = accelerationInfo.allowedApps.get(i);
          if (!TextUtils.isEmpty(packageName)) {
            try {
              builder.addAllowedApplication(packageName);
            } catch (Exception e) {
              e.printStackTrace(); // 有可能未安装的包名，直接忽略
            }
          }
        }
      }
      // The app's own package is always added. Once any package is allowed, Android routes only
      // allowed apps through the tunnel.
      builder.addAllowedApplication(context.getPackageName());
      this.tunDescriptor = builder.establish();

      // Routes are configured after the tunnel exists and before the engine connects.
      applyRouteConfig(accelerationInfo);
      Latte.registerVPNService(this.tunDescriptor.getFd(), (fd) -> protectSocket(fd));
      Latte.connect();

      this.setRunning(true);
    } catch (Exception e) {
      e.printStackTrace();
      int errorCode = errorCode(e);
      // Codes 1 to 3 and 5 to 10 give 2000 plus the code, so 7 gives 2007. All others give 1000
      // plus the code, so a non-"proxyerror" exception (-2) gives 998.
      switch (errorCode) {
        case 1:
        case 2:
        case 3:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
          error = 2000 + errorCode;
          break;
        case 4:
          // Each retry clears `lineConfigs` on the caller's object and starts over, reusing the
          // same builder. Retry counts 0 to 3 restart, so a fifth code-4 failure returns 2004.
          // `lineConfigs` must be non-null here.
          if (retry > 3) {
            error = 2000 + errorCode;
          } else {
            accelerationInfo.lineConfigs.clear();
            return startWithRetry(accelerationInfo, builder, retry + 1);
          }
          break;
        default:
          error = 1000 + errorCode;
      }
    }
    return error;
  }

  /**
   * The app name is sent first, then the directory and route-file paths.
   */
  public void initConfig() {
    updateAppName();
    createLatteDir();
  }
}
