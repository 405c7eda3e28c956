/*
 * Counts seconds of recorded time per day and per key on a background thread, and keeps them in a
 * Parcel-format file for each type through AccelerationStore. startRecording builds and starts one
 * TimeRecordThread. That thread owns the records map and the running count, adds one each second
 * and every 300 seconds writes the count into the map, saves the file, checks for a day change and
 * prunes old files. stop clears the running flag, interrupts the sleep and joins the thread so its
 * final save finishes first.
 */
package app.acceleration;

import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 초 단위 총 접속 시간을 기록한다.
 * <ol>
 *     <li>1초마다 카운트 증가</li>
 *     <li>300초마다 저장</li>
 *     <li>날짜가 바뀌면 해당 날짜의 기록으로 카운트를 다시 읽음</li>
 *     <li>30일 이상 경과된 다른 유형의 기록을 자동으로 삭제</li>
 * </ol>
 */
public class AccelerationStats {

    /**
     * Shared singleton returned by getInstance; it holds at most one active recorder.
     */
    public static AccelerationStats INSTANCE = new AccelerationStats();
    public static final String DIR_NAME = "acceleration_log";
    /**
     * Relative to the given path, type 3 gives "acceleration_log/ky_acceleration_3.ini".
     */
    public static final String FILE_NAME_FORMAT = DIR_NAME + "/ky_acceleration_%d.ini";
    /**
     * Non-null only between startRecording and stop.
     */
    public TimeRecordThread recorder;

    public static AccelerationStats getInstance() {
        return INSTANCE;
    }
    
    public static final String TAG = "OOOOO0O";
    public static String getTag() { return TAG; }

    /**
     * Reads the file a recorder of this type would use, without starting a thread; a missing or
     * unreadable file yields an empty map.
     */
    public static Map<String, Map<String, Integer>> loadRecords(int type, String path) {
        return AccelerationStore.loadRecords(
                new File(path, String.format(FILE_NAME_FORMAT, type)));
    }

    public static class TimeRecordThread extends Thread {
        public int type;
        public String key;
        public File file;
        /**
         * Seconds counted for the current date and key, seeded from records by refreshDate.
         */
        public int count = 0;
        public Map<String, Map<String, Integer>> records;
        public boolean running = false;

        /**
         * Date string from currentDate; it stays null until the constructor's refreshDate call.
         */
        public String date;

        public TimeRecordThread(int type, String key, String path) {
            this.type = type;
            this.key = key;
            this.file = new File(path, String.format(FILE_NAME_FORMAT, this.type));
            this.records = AccelerationStore.loadRecords(this.file);
            // Must follow loading records, because it seeds count from them; since date is still
            // null, the first call always takes the day-change branch.
            refreshDate();
        }

        @Override
        public synchronized void start() {
            // Set before the thread begins so run's loop condition is already true on entry.
            this.running = true;
            super.start();
        }

        public void requestStop() {
            this.running = false;
        }

        /**
         * Overwrites records[date][key] with count, creating the inner map when this date has no
         * entry yet.
         */
        public final void storeCount() {
            if (records.containsKey(date)) {
                records.get(date).put(key, count);
            } else {
                Map<String, Integer> map = new HashMap<>();
                map.put(key, count);
                records.put(date, map);
            }
        }

        /**
         * Does nothing within the same day; on a new day, count restarts from any value already
         * saved for that date and key, otherwise from 0.
         */
        public final void refreshDate() {
            String now = AccelerationStore.currentDate();
            if (!now.equals(date)) {
                this.date = now;
                if (records.containsKey(date)) {
                    Map<String, Integer> map = records.get(date);
                    if (map.containsKey(key)) {
                        this.count = map.get(key);
                    } else {
                        this.count = 0;
                    }
                } else {
                    this.count = 0;
                }
            }
        }

        @Override
        public void run() {
            while (this.running) {
                this.count++;
                // At one-second sleeps this fires about every five minutes. storeCount runs before
                // refreshDate so the seconds just counted are filed under the old date before a
                // day switch resets count.
                if (this.count % 300 == 0) {
                    AccelerationStore.log(getTag(), "add time save");
                    storeCount();
                    AccelerationStore.saveRecords(file, this.records);
                    refreshDate();
                    AccelerationStore.deleteOldFiles(this.type, this.file.getParent());
                }
                AccelerationStore.log(getTag(), "addTime: " + count);
                // stop's interrupt ends this sleep early; the exception is caught and the loop
                // then sees running is false.
                try {
                    Thread.sleep(1000);
                } catch (Throwable e) {
                    e.printStackTrace();
                    AccelerationStore.log(getTag(), Log.getStackTraceString(e));
                }
            }
            // The final store and save keep the seconds counted since the last 300-second save.
            AccelerationStore.log(getTag(), "add time over");
            storeCount();
            AccelerationStore.saveRecords(this.file, this.records);
            AccelerationStore.deleteOldFiles(this.type, this.file.getParent());
        }
    }

    public void startRecording(int type, String key, String path) {
        // A second call while recording is ignored, whatever type, key or path it passes.
        if (recorder != null) {
            return;
        }
        recorder = new TimeRecordThread(type, key, path);
        recorder.start();
    }

    public void stop() {
        if (recorder != null) {
            // This clears the flag and wakes the recording thread, then waits until its final
            // store and save have run, so a following recorder loads the saved file.
            TimeRecordThread old = recorder;
            old.requestStop();
            recorder = null;
            old.interrupt();
            try {
                old.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join's exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }
}
