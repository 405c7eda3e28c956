/*
 * Holds balancer rules, meaning a domain list, an IP list and a strategy name, built either from
 * lists directly or from the balancers JSON that LineConfig passes in for each endpoint.
 * mergeEntries and toString flatten both lists for use.
 */
package app.line;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleSet {
    public List<String> domains = new ArrayList<>();
    public List<String> ips;
    public String strategy;

    /**
     * Keeps the caller's lists without copying them, so the caller's later changes show up here.
     */
    public RuleSet(List<String> domains, List<String> ips, String strategy) {
        this.domains = domains;
        this.ips = ips;
        this.strategy = strategy;
    }

    /**
     * The strategy stays "random" until all three keys have been read. A missing key or a bad
     * entry stops parsing and keeps the entries added so far with strategy "random".
     */
    public RuleSet(JSONObject balancers){
        this.ips = new ArrayList<>();
        this.strategy="random";
        try {
            JSONArray d=balancers.getJSONArray("domain");
            JSONArray ip=balancers.getJSONArray("ip");
            String str=balancers.getString("strategy");
            for (int i = 0; i < d.length(); i++) {
               this.domains.add(d.getString(i));
            }
            for (int i = 0; i < ip.length(); i++) {
                this.ips.add(ip.getString(i));
            }
            this.strategy=str;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public boolean isEmpty() {
        return domains.isEmpty() && ips.isEmpty();
    }

    public List<String> mergeEntries() {
        // Domains come first, then IPs, in a new list, so changing the result touches neither
        // field.
        List<String> merged = new ArrayList<>(domains);
        merged.addAll(ips);
        return merged;
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("domain: ");
        for (String d : domains) {
            sb.append(d);
            sb.append(",");
        }

        sb.append("ip: ");
        for (String i : ips) {
            sb.append(i);
            sb.append(",");
        }

        sb.append("strategy: ");
        sb.append(strategy);
        return sb.toString();
    }
}
