/*
 * Holds one connection-line setup read from a JSON string: a list of candidate endpoints in
 * lineInfos plus shared settings such as uid, protocol, rule lists and balancer rules. The JSON
 * constructor fills only the fields whose keys are present, and toJson writes them back under the
 * same key names, so a config can be read back from its own output. Callers add endpoints with
 * addLineInfo or set balancer rules with setBalancers. They then call pickEndpoint, which picks
 * one lineInfos entry at random, copies the shared settings into a LineEndpoint and caches it for
 * every later call.
 */
package app.line;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineConfig {
   /**
    * Set by the first successful pickEndpoint and never cleared here, so later changes to
    * lineInfos, uid or balancers do not reach the cached endpoint.
    */
   public LineEndpoint cachedEndpoint;

    /**
     * Each entry is expected to be an object with "sni", "ip" and "port", the three keys
     * pickEndpoint reads.
     */
    public JSONArray lineInfos;


    public String uid;

    public int udpSpeeder;

    public boolean mux=false;

    public String protocol;
    public String xHttpPath;

   public ArrayList<String> ruleDomainList;
   public ArrayList<String> ruleIpList;
   public ArrayList<String> ruleGlobList;


   public String policy;


    /**
     * An object with "domain" and "ip" arrays and a "strategy" string, the shape that setBalancers
     * writes and RuleSet reads.
     */
    public JSONObject balancers;


    public int core;

    public LineConfig() {

    }


    /**
     * Returns null when lineInfos is null or empty, or when the chosen entry cannot be read.
     */
    public LineEndpoint pickEndpoint() {
        if (lineInfos == null || lineInfos.length() < 1) {
            return null;
        } else {
            // The cache is checked before any random draw, so only the first successful call
            // chooses an entry.
            if (cachedEndpoint != null) {
                return cachedEndpoint;
            }
            // 简单地随机一个
            Random rand = new Random();
            // The bound is the array length, so idx runs from 0 to length-1; with three entries it
            // is 0, 1 or 2.
            int idx = rand.nextInt(lineInfos.length());

            JSONObject randomLineInfo = null;
            try {
                // A non-object entry throws ClassCastException here and a missing key throws
                // JSONException below. Both land in the catch and leave the cache empty, so the
                // next call draws again.
                randomLineInfo = (JSONObject) lineInfos.get(idx);

                LineEndpoint endpoint = new LineEndpoint();

                endpoint.ip = randomLineInfo.getString("ip");
                endpoint.port = randomLineInfo.getInt("port");
                endpoint.sni = randomLineInfo.getString("sni");
                endpoint.uid = uid;
                endpoint.protocol = protocol;
                endpoint.udpSpeeder = udpSpeeder;
                endpoint.xHttpPath=xHttpPath;
                if (balancers != null) {
                    // Built fresh from the current balancers object; without balancers, rules
                    // stays null.
                    endpoint.rules = new RuleSet(balancers);
                }

                cachedEndpoint = endpoint;
                return endpoint;
            }catch (Exception e){
                e.printStackTrace();
            }

            return  null;

        }
    }

    public static class LineEndpoint {
        public String ip;
        public int port;
        public String sni;
        public int udpSpeeder;
        public String uid;

        public RuleSet rules;
        public String protocol;
        public String xHttpPath;

    }

    /**
     * On a malformed string, fields read before the failing key keep their values and the rest
     * keep their defaults: mux false, numbers 0, everything else null.
     */
    public LineConfig (String jsonStr){

        try {
            JSONObject jObj = new JSONObject(jsonStr);

            // 基本属性
            if (jObj.has("uid")) {
                this.uid = jObj.getString("uid");
            }
            if (jObj.has("mux")) {
                this.mux = jObj.getBoolean("mux");
            }

            if (jObj.has("protocol")) {
                this.protocol = jObj.getString("protocol");
            }
            if (jObj.has("lineInfos")) {
                this.lineInfos = jObj.getJSONArray("lineInfos");
            }
            if (jObj.has("ruleDomainList")) {
                // The rule list arrives as one string, and Arrays.asList wraps it as a single
                // element, so "a.com b.com" becomes a list of one entry. The space join in toJson
                // gives the same string back, and an empty string leaves the list null.
                String rList=(String) jObj.get("ruleDomainList");
                if (!TextUtils.isEmpty(rList))
                    ruleDomainList =new ArrayList<>(Arrays.asList(rList));
            }
            if (jObj.has("ruleIpList")) {
                String rList=(String) jObj.get("ruleIpList");
                if (!TextUtils.isEmpty(rList))
                    ruleIpList =new ArrayList<>(Arrays.asList(rList));
            }
            if (jObj.has("ruleGlobList")) {
                String rList=(String) jObj.get("ruleGlobList");
                if (!TextUtils.isEmpty(rList))
                    ruleGlobList =new ArrayList<>(Arrays.asList(rList));
            }

        if (jObj.has("policy")) {
                this.policy = jObj.getString("policy");
            }
            if (jObj.has("core")) {
                this.core = jObj.getInt("core");
            }
            if (jObj.has("udpSpeeder")) {
                this.udpSpeeder = jObj.getInt("udpSpeeder");
            }
            if (jObj.has("xHttpPath")) {
                this.xHttpPath = jObj.getString("xHttpPath");
            }
            if (jObj.has("balancers")) {
                this.balancers = jObj.getJSONObject("balancers");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the array on first use and appends an object with sni, ip and port as an int;
     * returns false only if a put throws. The cached endpoint is not reset.
     */
    public boolean addLineInfo(String sni,String ip,int port){
        JSONObject kv;
        try {

        if(lineInfos==null){
            lineInfos=new JSONArray();
        }
            JSONObject node = new JSONObject();
            kv = node.put("sni", sni).put("ip", ip).put("port", port);

            lineInfos.put(kv);
        }catch (Exception e){
            return false;
        }

         return true;
    }


    /**
     * Android's JSONObject.put drops a key whose value is null, so a null uid, protocol,
     * lineInfos, xHttpPath or balancers is left out rather than written as null. core and
     * udpSpeeder are always written, as 0 when never set, and the method returns null on
     * JSONException.
     */
    public String toJson() {
        try {
            JSONObject jo = new JSONObject()
                    .put("uid", uid)
                    .put("protocol", protocol)
                    .put("lineInfos", lineInfos)
                    .put("mux", mux);

            if (ruleDomainList != null) {
                jo.put("ruleDomainList", String.join(" ", ruleDomainList));
            }
            if (ruleIpList != null) {
                jo.put("ruleIpList", String.join(" ", ruleIpList));
            }
            if (ruleGlobList != null) {
                jo.put("ruleGlobList", String.join(" ", ruleGlobList));
            }

            if (policy != null) {
                jo.put("policy", policy);
            }
            jo.put("core", core);

            jo.put("udpSpeeder", udpSpeeder);

            jo.put("xHttpPath", xHttpPath);

            jo.put("balancers", balancers);

            return jo.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Balancers
     *
     * @param domainList 域名列表
     * @param ipList     IP列表
     * @param strategy   负载均衡策略
     */
    public boolean setBalancers(List<String> domainList,
                             List<String> ipList,
                             String strategy) {
        // Replaces the "domain", "ip" and "strategy" keys and keeps any other keys. A null list
        // throws inside a loop and the method returns false, but balancers may already have been
        // created empty.
        try {
            if (balancers == null) {
                balancers = new JSONObject();
            }

            JSONArray dl = new JSONArray();
            for (String d : domainList) {
                dl.put(d);
            }

            JSONArray il = new JSONArray();
            for (String i : ipList) {
                il.put(i);
            }

            balancers.put("domain", dl);
            balancers.put("ip", il);
            balancers.put("strategy", strategy);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * LineInfo
     */
    public JSONObject buildLineInfo(String sni,String ip,String port) {
        // The port is stored as a string, unlike the int that addLineInfo stores, and the result
        // is not added to lineInfos; returns null if a put throws.
        try {
            JSONObject node = new JSONObject();

          return  node.put("sni",sni)
                    .put("ip", ip)
                    .put("port", port);

        }catch (Exception e){
            return null;
        }
    }




}
