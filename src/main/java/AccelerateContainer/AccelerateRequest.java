package AccelerateContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The profile of one acceleration run handed to TeldaRexService (Intent extra "profile") and on to
 * TeldaRexThread, which turns it into the native client's config.
 */
public class AccelerateRequest implements Serializable {
    /** QyVpn, TeldaRex or QyPure (TeldaRexConstants.TeldaRexTypes). */
    public String accFlag;
    public String nodeIp;
    public int port;
    public ArrayList<String> tls_sni_list = new ArrayList<>();
    public ArrayList<String> dns = new ArrayList<>();
    public ArrayList<AccLogLevel> ipVpnGateway = new ArrayList<>();
    public ArrayList<AccLogLevel> ipNetGateway = new ArrayList<>();
    public HashSet<String> allowedAppsVpn = new HashSet<>();
    public boolean isGlobalProxy;
    public boolean autoDualChannel;
    public String mutiTunnelConfig;
    public int networkReachablePort;
    public boolean hotspot;
    public ArrayList<String> stun_ip = new ArrayList<>();
    public ArrayList<Integer> stun_port = new ArrayList<>();
    public HashMap<String, String> server_ip = new HashMap<>();
    public HashMap<String, String> tcp_server_ip = new HashMap<>();
    public HashMap<String, Integer> server_port = new HashMap<>();
    public ArrayList<String> virtual_ip = new ArrayList<>();
    public String http_server_ip;
    public int http_server_port;
    public String groupId;
    public String loginToken;
    public String username;
    public String password;
    public int clientType;
    public String uuid;
    public int zoneId;
    public int gameId;
    public String productLineType;
    public String productLineVersion;
    public String selectZoneFlag;
    public int sessionUploadSize;
    public boolean enableSpeedCounter;
    public boolean isPingFullLink;
    public String startDelayDetectionJson;
    public String reportRequestUrl;
    public String teldaRexGameConfigJson;
    public String qyGameAreaChannel;
    public boolean isDebug;
    public boolean isLogEncrypt;
    public String logFolder;
    public String logFileName;
    public String notifyCustomizedChannelId;
    public String notifyCustomizedChannelName;
}
