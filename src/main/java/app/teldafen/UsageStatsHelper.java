/*
 * Reads app foreground and background events from UsageStatsManager and turns them into
 * per-package usage totals, rankings and session lists, and checks or requests the usage-access
 * app op that this needs. Events from queryEvents are grouped by package and then walked in order
 * by computeUsageTime, buildSessionList or buildSessions. All three use the same rule: a session
 * starts at the first resume-type event while no class name is open and ends when a pause, stop or
 * background event leaves the set of open class names empty. queryUsageSessions returns a map with
 * "success", "data", "openStartTimes" and "orphanEventTimes" keys, based on buildResult. It writes
 * debug lines through writeLog, serialised on the shared lock, only while debugEnabled is set.
 */
package app.teldafen;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.velvidex.raybox.utils.RxApi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * stats 帮助类
**/


@SuppressWarnings("unchecked")
public class UsageStatsHelper {


    public static final String logTag = "O0OOoO";
    public static final boolean debugEnabled = false;
    /**
     * 512 * 1024 = 524288 bytes; when a day's file reaches this size it is deleted and started
     * again.
     */
    public static final long maxLogSize = 512 * 1024;
    /**
     * Serialises writeLog calls from different threads so that size checks, deletions and appends
     * don't interleave.
     */
    public static final Object lock = new Object();
    /**
     * Maps a Log priority to one letter; every priority other than ERROR and WARN, including DEBUG
     * and VERBOSE, is shown as "I".
     */
    public static String logLevelName(int level) {
        switch (level) {
            case Log.ERROR:   return "E";
            case Log.WARN:    return "W";
            default:          return "I";
        }
    }
    /**
     * Does nothing when the context is null. The file name joins a yyyyMMdd date in the device's
     * default time zone with the package name, so each calendar day gets its own file.
     */
    public static void writeLog(Context ctx, int level, String msg) {
        if (ctx == null) return;
        synchronized (lock) {
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            File dir  = new File(RxApi.get().getCatchLogDir());
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return;
                }
            }
            File file = new File(dir, date + "_" + ctx.getPackageName() + ".usage_stats.log");
            // Rotate on size limit
            if (file.exists() && file.length() >= maxLogSize) {
                // Rotation drops the whole file instead of trimming it; if the delete fails, the
                // message is dropped instead of growing the file further.
                if (!file.delete()) return;
            }
            FileWriter fw = null;
            FileWriter fwVal = null;
            try {
                // The true flag opens the file in append mode. fw and fwVal refer to the same
                // writer. Each line holds the epoch milliseconds, the level letter and the
                // message.
                fwVal = new FileWriter(file, true);
                fw = fwVal;

                // Write to file
                fw.write(System.currentTimeMillis() + " " + logLevelName(level) + " " + msg + "\n");
                fw.flush();
            } catch (IOException ignore) {
                // Swallow logging errors
            } finally {
                if (fw != null) {
                    try { fw.close(); } catch (IOException ignore) {}
                }
            }
        }
    }

    /**
     * Only MODE_ALLOWED counts as granted; any other mode, MODE_DEFAULT included, returns false.
     */
    public static boolean hasUsageAccess(Context ctx) {
        AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), ctx.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * First asks for the app-specific usage-access screen through a package: URI. If starting it
     * throws, it retries with no data so the generic list opens; a second failure propagates. The
     * outcome comes back to the caller's onActivityResult under requestCode.
     */
    public static void openUsageAccessSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setData(Uri.parse("package:"+activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // fallback
            intent.setData(null);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    // ===== Session 构建辅助类 =====
    public static class UsageSession {
        public String packageName;
        public long startTime;
        public long endTime;
        public long usageTime; // endTime - startTime
        public UsageSession(String packageName, long startTime, long endTime) {
            this.packageName = packageName;
            this.startTime = startTime;
            this.endTime = endTime;
            // usageTime is worked out once here, so changing startTime or endTime later does not
            // update it.
            this.usageTime = endTime - startTime;
        }
        /**
         * Flattens the session into string keys; the long fields are boxed as Long values.
         */
        public HashMap<String, Object> toMap() {
            HashMap<String, Object> m = new HashMap<>();
            m.put("packageName", packageName);
            m.put("startTime", startTime);
            m.put("endTime", endTime);
            m.put("usageTime", usageTime);
            return m;
        }
    }

    /**
     * Output of buildSessions; each nullable field stays null when its condition did not occur.
     */
    public static class UsageSummary {
        public Long openStartTime; // 若存在未闭合 session，记录其 start
        public Long orphanEventTime; // （pause / stopped 无对应 resume）的事件时间
        public ArrayList<HashMap<String, Object>> sessions = new ArrayList<>();
    }

    /**
     * Example: resume A at 100, resume B at 150, pause A at 200 and pause B at 300. The start is
     * fixed at 100, the open set goes {A,B} then {B}, so no session closes at 200; the set is
     * empty at 300, giving one session 100–300 with usageTime 200.
     */
    public static UsageSummary buildSessions(List<UsageEvents.Event> events, long queryEnd) {
        UsageSummary summary = new UsageSummary();
        Set<String> openClasses = new HashSet<>(); // 当前未闭合的 class
        long currentSessionStart = 0; // 第一个未闭合 class 的开始时间
        long orphanTs = 0; // 记录第一次 orphan 事件时间
        boolean seenResume = false;
        for (UsageEvents.Event e : events) {
            int type = e.getEventType();
            String cls = e.getClassName();
            if (type == UsageEvents.Event.MOVE_TO_FOREGROUND || type == UsageEvents.Event.ACTIVITY_RESUMED) {
                // Only the first resume of a group sets the start, so overlapping activities of
                // one package merge into a single session.
                if (currentSessionStart == 0) currentSessionStart = e.getTimeStamp();
                openClasses.add(cls);
                seenResume = true;
            } else if (type == UsageEvents.Event.MOVE_TO_BACKGROUND || type == UsageEvents.Event.ACTIVITY_PAUSED || type == UsageEvents.Event.ACTIVITY_STOPPED) {
                // wasOpen tells whether this close matched an earlier resume of the same class
                // name.
                boolean wasOpen = openClasses.remove(cls);
                if (openClasses.isEmpty() && currentSessionStart != 0) {
                    // 正常关闭一个 session
                    UsageSession session = new UsageSession(e.getPackageName(), currentSessionStart, e.getTimeStamp());
                    summary.sessions.add(session.toMap());
                    currentSessionStart = 0;
                } else {
                    // 记录孤立事件（相当于暂停/停止但此前既没 resume 又未打开）
                    if (!seenResume && !wasOpen && orphanTs == 0) {
                        orphanTs = e.getTimeStamp();
                    }
                }
            }
        }
        // 遗留未闭合
        if (!openClasses.isEmpty() && currentSessionStart != 0) {
            summary.openStartTime = currentSessionStart;
        }
        // The orphan time is dropped whenever any resume appears later in the list, because
        // seenResume is checked here again.
        if (!seenResume && orphanTs != 0) {
            summary.orphanEventTime = orphanTs;
        }
        return summary;
    }

    /**
     * Fills all four keys with empty containers so callers can read them even on failure;
     * queryUsageSessions replaces three of them on success.
     */
    public static HashMap<String, Object> buildResult(boolean success) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("success", success);
        res.put("data", new ArrayList<>());
        res.put("openStartTimes", new HashMap<>());
        res.put("orphanEventTimes", new HashMap<>());
        return res;
    }
    /**
     * Returns null when queryEvents returns null. Otherwise it returns a LinkedHashMap whose
     * iteration order runs from the largest total to the smallest, leaving out packages whose
     * total is zero or negative. startTime is passed on so that a package whose first event is a
     * move to background is counted from the query start.
     */
    public static Map<String, Long> getUsageTimeRanking(Context context, long startTime, long endTime) {
        long start = startTime;
        UsageStatsManager usageStatsManager = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);

        UsageEvents usageEvents = usageStatsManager.queryEvents(start, endTime);

        if (usageEvents == null) {
            return null;
        }

        // 按包名分组事件
        Map<String, List<UsageEvents.Event>> packageEventsMap = new HashMap<>();

        while (usageEvents.hasNextEvent()) {
            // A new Event is needed on each turn because getNextEvent fills the object it is
            // given; reusing one would make every stored entry the same object.
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);

            String packageName = event.getPackageName();
            if (!packageEventsMap.containsKey(packageName)) {
                packageEventsMap.put(packageName,new ArrayList<UsageEvents.Event>());
            }
            packageEventsMap.get(packageName).add(event);
        }

        // 计算每个包的使用时长
        Map<String, Long> packageUsageTimeMap = new LinkedHashMap<>();

        for (Map.Entry<String, List<UsageEvents.Event>> entry : packageEventsMap.entrySet()) {
            String packageName = entry.getKey();
            List<UsageEvents.Event> events = entry.getValue();

            long usageTime = computeUsageTime(events,startTime);

            if (usageTime > 0) {
                packageUsageTimeMap.put(packageName, usageTime);
            }
        }

        // 按使用时长降序排序
        List<Map.Entry<String, Long>> sortedList = new ArrayList<>(packageUsageTimeMap.entrySet());
        // Sorts the larger totals first.
        Collections.sort(sortedList, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> e1, Map.Entry<String, Long> e2) {
                return (int) (e2.getValue() - e1.getValue());
            }
        });

        // 构建结果
        packageUsageTimeMap.clear();
        // Refills the cleared map from the sorted entries; LinkedHashMap keeps insertion order,
        // which makes the sort visible to callers.
        for (Map.Entry<String, Long> entry : sortedList) {
            packageUsageTimeMap.put(entry.getKey(), entry.getValue());
        }
        return packageUsageTimeMap;
    }

    /**
     * Null or non-positive input gives the literal text "null"; other values are formatted with
     * milliseconds in the default time zone.
     */
    public static String formatTimestamp(Long timestamp) {
        if (timestamp == null || timestamp <=0) return "null";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        return sdf.format(new Date(timestamp));
    }
    // 格式化时长
    public static String formatDuration(long durationMs) {
        // Non-positive durations give an empty string.
        if (durationMs <= 0) {
            return "";
        }

        // Anything positive under one second is rounded up to 1 second. For example, 3725000 ms is
        // 3725 s, which gives 1 hour, 2 minutes and 5 seconds, "1小时2分5秒"; 120000 ms gives "2分钟",
        // because the longer minute suffix is used only when no seconds follow.
        long seconds = durationMs / 1000;
        if(seconds==0) seconds = 1;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        StringBuilder sb = new StringBuilder();
        if (hours != 0) {
            sb.append(hours);
            sb.append("小时");
        }
        if (minutes != 0) {
            sb.append(minutes);
            if(seconds == 0){
                sb.append("分钟");
            }else{
                sb.append("分");
            }
        }
        if (seconds != 0) {
            sb.append(seconds);
            sb.append("秒");
        }

        return sb.toString();
    }



    /**
     * The platform gives MOVE_TO_FOREGROUND and ACTIVITY_RESUMED the same value, and likewise
     * MOVE_TO_BACKGROUND and ACTIVITY_PAUSED, so each label covers both names.
     */
    public static String eventTypeName(int type) {
        switch (type) {
            case UsageEvents.Event.MOVE_TO_FOREGROUND: return "MOVE_TO_FOREGROUND/ACTIVITY_RESUMED";
            case UsageEvents.Event.MOVE_TO_BACKGROUND: return "MOVE_TO_BACKGROUND/ACTIVITY_PAUSED";
            case UsageEvents.Event.ACTIVITY_STOPPED: return "ACTIVITY_STOPPED";
            default: return "UNKNOWN";
        }
    }

    /**
     * Sums closed sessions for one package's ordered events; a session still open at the end is
     * not counted. Example with startTime 1000: background at 1300 as the first event adds 300,
     * then resume at 2000 and pause at 2600 add 600, giving 900.
     */
    public static long computeUsageTime(List<UsageEvents.Event> events,long startTime) {
        long startResumedTime = 0;
        long totalUsageTime = 0;
        boolean firstEvent = true;
        Set<String> openClasses = new HashSet<>();
        for (UsageEvents.Event event : events) {
            int eventType = event.getEventType();
            String className = event.getClassName();
            if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND ||
                    eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                if (startResumedTime == 0) {
                    startResumedTime = event.getTimeStamp();
                }
                // 记录打开的 class
                openClasses.add(className);
            } else if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND ||
                    eventType == UsageEvents.Event.ACTIVITY_PAUSED ||
                    eventType == UsageEvents.Event.ACTIVITY_STOPPED) {
                openClasses.remove(className);
                // The continue leaves firstEvent unchanged. Only a resume or a counted close sets
                // it to false, so a leading close that leaves another class open still lets the
                // next close use the query-start rule.
                if (!openClasses.isEmpty()) {
                    // 仍有其他 activity 打开，不结束会话
                    continue;
                }
                // A close with no open session counts from startTime only when it is a move to
                // background and still the first event; any other unmatched close is skipped.
                if (startResumedTime != 0) {
                    totalUsageTime += (event.getTimeStamp() - startResumedTime);
                } else if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND && firstEvent) {
                    // 后台先发生时从 queryStart 补
                    totalUsageTime += (event.getTimeStamp() - startTime);
                } else {
                    continue;
                }
                // Clearing the start lets the next resume open a new session.
                startResumedTime = 0; // 结束会话
            } else {
                continue;
            }
            firstEvent = false;
        }
        return totalUsageTime;
    }

    /**
     * Applies the same rules as computeUsageTime, but emits each closed session as a map instead
     * of summing. A leading move to background becomes a session that starts at queryStartTime.
     */
    public static ArrayList<HashMap<String, Object>> buildSessionList(List<UsageEvents.Event> events, long queryStartTime) {
        ArrayList<HashMap<String, Object>> sessions = new ArrayList<>();
        Set<String> openClasses = new HashSet<>();
        long currentStart = 0; // 当前组起始
        boolean firstEvent = true;
        for (UsageEvents.Event event : events) {
            int type = event.getEventType();
            String cls = event.getClassName();
            if (type == UsageEvents.Event.MOVE_TO_FOREGROUND || type == UsageEvents.Event.ACTIVITY_RESUMED) {
                if (currentStart == 0) currentStart = event.getTimeStamp();
                openClasses.add(cls);
            } else if (type == UsageEvents.Event.MOVE_TO_BACKGROUND || type == UsageEvents.Event.ACTIVITY_PAUSED || type == UsageEvents.Event.ACTIVITY_STOPPED) {
                openClasses.remove(cls);
                if (!openClasses.isEmpty()) {
                    // 仍有其他 activity, 继续累积
                    continue;
                }
                if (currentStart != 0) {
                    sessions.add(new UsageSession(event.getPackageName(), currentStart, event.getTimeStamp()).toMap());
                    currentStart = 0;
                } else if (firstEvent && type == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    // 首事件后台
                    sessions.add(new UsageSession(event.getPackageName(), queryStartTime, event.getTimeStamp()).toMap());
                } else {
                    continue;
                }
            } else {
                continue;
            }
            firstEvent = false;
        }
        return sessions;
    }

    /**
     * Returns -1 when queryEvents returns null, to tell that apart from a real total of zero;
     * otherwise it returns computeUsageTime over this package's events only.
     */
    public static long getPackageUsageTime(Context context,String packageName, long startTime, long endTime) {
        long start = startTime;

        UsageStatsManager usageStatsManager = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);

        UsageEvents usageEvents = usageStatsManager.queryEvents(start, endTime);

        if (null == usageEvents) {
            return -1l;
        }

        // 获取该包名的事件
        List<UsageEvents.Event> events = new ArrayList<>();
        while (usageEvents.hasNextEvent()) {
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            if (packageName.equals(event.getPackageName())) {
                events.add(event);
            }
        }

            return computeUsageTime(events, startTime);
    }

    /**
     * minStart becomes the earliest non-null value in startTimes, or endTime if there is none. For
     * example, {a: 5000, b: 3000} with endTime 9000 queries 3000–9000 once, and later drops a's
     * events before 5000.
     */
    public static HashMap<String, Object> queryUsageSessions(Context context, long endTime, ArrayList<String> packageName, Map<String, Long> startTimes) {
        long minStart = endTime;
        if (startTimes != null) {
            for (Long st : startTimes.values()) {
                if (st != null && st < minStart) {
                    minStart = st;
                }
            }
        }
        UsageStatsManager usageStatsManager = context.getSystemService(UsageStatsManager.class);
        if (usageStatsManager == null) {
            logNothing(context, Log.ERROR, "getStatsInfoByPkg UsageStatsManager is null");
            return buildResult(false);
        }
        // 获取事件
        UsageEvents usageEvents = usageStatsManager.queryEvents(minStart, endTime);
        if (null == usageEvents) {
            return buildResult(false);
        }
        // 分包收集（仅收集列表中的包）
        Map<String, List<UsageEvents.Event>> pkgEvents = new HashMap<>();
        while (usageEvents.hasNextEvent()) {
            UsageEvents.Event ev = new UsageEvents.Event();
            usageEvents.getNextEvent(ev);
            String p = ev.getPackageName();
            // Only packages named in the list are collected; a null list collects nothing, and the
            // result is then a success with empty data.
            if (packageName == null || !packageName.contains(p)) continue;
            List<UsageEvents.Event> list = pkgEvents.get(p);
            if (list == null) {
                list = new ArrayList<>();
                pkgEvents.put(p, list);
            }
            list.add(ev);
        }
        ArrayList<HashMap<String, Object>> aggregated = new ArrayList<>();
        HashMap<String, Object> openStartTimesOut = new HashMap<>();
        HashMap<String, Object> orphanEventTimesOut = new HashMap<>();
        // 每包处理
        for (Map.Entry<String, List<UsageEvents.Event>> entry : pkgEvents.entrySet()) {
            List<UsageEvents.Event> list = entry.getValue();
            // Uses the package's own start if one was given, otherwise minStart. The following
            // removeIf then drops this package's events that are earlier than that start.
            long effectiveStart = (startTimes != null && startTimes.get(entry.getKey()) != null) ? startTimes.get(entry.getKey()) : minStart;
            int eventCount = list.size();
            if (debugEnabled) {
                writeLog(context, Log.INFO, "[QUERY] pkg=" + entry.getKey() + " sessStart=" + formatTimestamp(effectiveStart) + " events=" + eventCount);
            }
            // 过滤早于 start 的事件
            list.removeIf(e -> e.getTimeStamp() < effectiveStart);
            if (debugEnabled) {
                for (UsageEvents.Event e : list) {
                    writeLog(context, Log.INFO, "[EVENT] " + entry.getKey() + " type=" + eventTypeName(e.getEventType()) + " cls=" + e.getClassName() + " time=" + e.getTimeStamp());
                }
            }
            // Sessions closed here feed "data", while open starts and orphan times are keyed by
            // package in the two other maps.
            UsageSummary summary = buildSessions(list, effectiveStart);
            ArrayList<HashMap<String, Object>> sessions = summary.sessions;
            // Sessions from all packages go into one flat list; each map carries its own
            // packageName for telling them apart.
            aggregated.addAll(sessions);
            if (summary.openStartTime != null) {
                openStartTimesOut.put(entry.getKey(), summary.openStartTime);
            }
            if (summary.orphanEventTime != null) {
                orphanEventTimesOut.put(entry.getKey(), summary.orphanEventTime);
            }
            // 最近一次 pause / stopped 的时间
            long lastCloseTime = 0;
            for (UsageEvents.Event e : list) {
                int t = e.getEventType();
                if ((t == UsageEvents.Event.MOVE_TO_BACKGROUND || t == UsageEvents.Event.ACTIVITY_STOPPED) && e.getTimeStamp() > lastCloseTime) {
                    lastCloseTime = e.getTimeStamp();
                }
            }
            // This total is only read by the debug log line below.
            long total = 0;
            for (HashMap<String, Object> s : sessions) {
                Object ut = s.get("usageTime");
                if (ut instanceof Number) total += ((Number) ut).longValue();
            }
            if (debugEnabled) {
                writeLog(context, Log.INFO, "[SESSION_DURATION] completed=" + sessions.size() + " totalMs=" + total + " (" + formatDuration(total) + ")");
            }
        }
        // Starts from the success template and then replaces its three containers with the
        // collected ones.
        HashMap<String, Object> result = buildResult(true);
        result.put("data", aggregated);
        result.put("openStartTimes", openStartTimesOut);
        result.put("orphanEventTimes", orphanEventTimesOut);
        return result;
    }

    /**
     * The body is empty, so calls to it have no effect.
     */
    public static void logNothing(Context ctx, int level, String msg){}

    /**
     * The body is empty; calling it does nothing.
     */
    public static void queryStatsStub(Context context,UsageStatsManager usageStatsManager,long start,long endTime,ArrayList<String> packageName){
    }


}
