/*
 * Holds one acceleration configuration: user id, protocol, candidate lines, routing rules, policy,
 * core and balancer settings. Callers fill it field by field or through addLineInfo and
 * setBalancers, save it as a string with toJson, and restore it with the package-private string
 * constructor. pickLine draws one line at random from lineInfos and copies the shared settings
 * into a SelectedLine. It caches the result in cachedLine, so every later call returns the same
 * line until that field is cleared.
 */
package com.velvidex.rx_accelerator.models;

import android.text.TextUtils;

import app.line.RuleSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccelerationConfig {
    public AccelerationConfig() {

    }

    // 远程配置 清单
    public String uid;
    public String protocol;
    /**
     * Each element is an object with "ip", "port" and "sni" keys, which pickLine reads.
     */
    public JSONArray lineInfos;
    public boolean mux = false; // 默认false
    public ArrayList<String> ruleDomains;

    public ArrayList<String> ruleIps;

    public ArrayList<String> ruleGlobs;

    public String policy;

    public int core;
    public int udpSpeeder;
    public String xHttpPath;
    public JSONObject balancers;
    // 根据原始配置 给定一条线路
    public SelectedLine pickLine() {

        // Returns null when lineInfos is null or empty. Otherwise a cached line wins, so the
        // random draw happens at most once per successful pick. With 3 lines, nextInt(3) yields
        // index 0, 1 or 2.
        if (lineInfos != null && lineInfos.length() >= 1) {
            if (cachedLine != null) {
                return cachedLine;
            }
            Random random = new Random();
            int index = random.nextInt(lineInfos.length());
            try {
                // A non-object element or a missing "ip", "port" or "sni" key throws here, so
                // pickLine returns null without caching and the next call draws again.
                JSONObject object = (JSONObject) lineInfos.get(index);
                SelectedLine selectedLine = new SelectedLine();
                selectedLine.ip = object.getString("ip");
                selectedLine.port = object.getInt("port");
                selectedLine.sni = object.getString("sni");
                selectedLine.uid = uid;
                selectedLine.protocol = protocol;
                selectedLine.udpSpeeder = udpSpeeder;
                selectedLine.xHttpPath = xHttpPath;
                selectedLine.balancers = new RuleSet(balancers);
                // Assigns the cache and returns it in one step. cachedLine is public, so a caller
                // can set it to null to force a new draw.
                return cachedLine = selectedLine;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a line entry with the port stored as a string, unlike addLineInfo, and does not add
     * it to lineInfos. Returns null if a put throws.
     */
    public JSONObject buildLineInfo(String sni, String ip, String port) {
        try {
            return new JSONObject()
                .put("sni", sni)
                .put("ip", ip)
                .put("port", port);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Creates balancers when it is null and then overwrites only its "domain", "ip" and "strategy"
     * keys, keeping any others. A null list throws inside the try, so the method returns false,
     * but balancers may already have been created.
     */
    public boolean setBalancers(List<String> domains, List<String> ips, String strategy) {
        try {
            if (balancers == null) balancers = new JSONObject();
            JSONArray regionGroup1 = new JSONArray();
            for (String key : domains) {
                regionGroup1.put(key);
            }
            JSONArray regionGroup2 = new JSONArray();
            for (String ip : ips) {
                regionGroup2.put(ip);
            }
            balancers.put("domain", regionGroup1);
            balancers.put("ip", regionGroup2);
            balancers.put("strategy", strategy);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Appends one entry with an int port, creating the array on first use. Returns false only if a
     * put throws.
     */
    public boolean addLineInfo(String sni, String ip, int port) {
        try {
            if (lineInfos == null) {
                lineInfos = new JSONArray();
            }
            lineInfos.put(new JSONObject().put("sni", sni).put("ip", ip).put("port", port));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject()
                .put("uid", uid)
                .put("protocol", protocol)
                .put("lineInfos", lineInfos)
                .put("mux", mux);
            if (ruleDomains != null) {
                object.put("ruleDomainList", String.join(" ", ruleDomains));
            }
            if (ruleIps != null) {
                object.put("ruleIpList", String.join(" ", ruleIps));
            }
            if (ruleGlobs != null) {
                object.put("ruleGlobList", String.join(" ", ruleGlobs));
            }
            if (policy != null) {
                object.put("policy", policy);
            }
            object.put("core", core);
            object.put("udpSpeeder", udpSpeeder);
            object.put("xHttpPath", xHttpPath);
            object.put("balancers", balancers);
            return object.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads only the keys that are present, so absent ones keep their defaults: mux false, core
     * and udpSpeeder 0. A JSONException is caught and printed, and fields read before the failing
     * key keep their new values.
     */
    AccelerationConfig(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("uid")) uid = object.getString("uid");
            if (object.has("mux")) mux = object.getBoolean("mux");
            if (object.has("protocol")) protocol = object.getString("protocol");
            if (object.has("lineInfos")) lineInfos = object.getJSONArray("lineInfos");
            if (object.has("ruleDomainList")) {
                String ruleDomainList = (String) object.get("ruleDomainList");
                // An empty or null string leaves ruleDomains null instead of an empty list. The
                // same holds for the IP and glob rules below.
                if (!TextUtils.isEmpty(ruleDomainList)) ruleDomains = new ArrayList(Arrays.asList(new String[]{ruleDomainList}));
            }
            if (object.has("ruleIpList")) {
                String ruleIpList = (String) object.get("ruleIpList");
                if (!TextUtils.isEmpty(ruleIpList)) ruleIps = new ArrayList(Arrays.asList(new String[]{ruleIpList}));
            }
            if (object.has("ruleGlobList")) {
                String ruleGlobList = (String) object.get("ruleGlobList");
                if (!TextUtils.isEmpty(ruleGlobList)) ruleGlobs = new ArrayList(Arrays.asList(new String[]{ruleGlobList}));
            }
            if (object.has("policy")) policy = object.getString("policy");
            if (object.has("core")) core = object.getInt("core");
            if (object.has("udpSpeeder")) udpSpeeder = object.getInt("udpSpeeder");
            if (object.has("xHttpPath")) xHttpPath = object.getString("xHttpPath");
            if (object.has("balancers")) balancers = object.getJSONObject("balancers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the first successful pickLine and returned by every later call until cleared.
     */
    public SelectedLine cachedLine;
    /**
     * uid, protocol, udpSpeeder and xHttpPath are copied into this object at pick time, so later
     * changes to those config fields do not reach a cached line.
     */
    public static class SelectedLine {
        public String ip;
        public int port;
        public String sni;
        public String uid;
        public String protocol;
        public int udpSpeeder;
        public String xHttpPath;
        public RuleSet balancers;
    }
}
