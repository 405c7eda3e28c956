/*
 * Converts the nested date to key to count map into Parcel bytes and back, and supplies the date
 * string and old-file cleanup that the recorder thread uses. writeRecords puts the number of
 * dates, then for each date its string, its key count and each key with its int. readRecords reads
 * that same order back, so the two must change together. loadRecords and saveRecords wrap the
 * Parcel in file I/O and catch every Throwable, so failures never reach the caller.
 */
package app.acceleration;

import android.os.Parcel;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 날짜별·키별 누적 시간 기록을 Parcel 형식 파일로 읽고 쓰는 유틸리티.
 */
public class AccelerationStore {
    public static final String TAG = "OO000oOoooo";

    /** 오늘 날짜를 "yyyy-MM-dd" 형식으로 반환한다. */
    public static String currentDate() {
        Date now = new Date();
        // Formats in the default time zone, so the string changes at local midnight, which is what
        // triggers a day switch in refreshDate.
        return new SimpleDateFormat("yyyy-MM-dd").format(now);
    }

    /**
     * Fills the caller's map in place; keys already present are replaced by the file's values.
     */
    public static void readRecords(Parcel source, Map<String, Map<String, Integer>> records) {
        if (source == null || records == null) return;
        
        int dateSize = source.readInt();
        // A zero or negative date count reads nothing further.
        if (dateSize > 0) {
            for (int i = 0; i < dateSize; i++) {
                String date = source.readString();
                int tagSize = source.readInt();
                // A date saved with no keys is skipped and does not appear in the result.
                if (tagSize > 0) {
                    Map<String, Integer> map = new HashMap<>();
                    for (int j = 0; j < tagSize; j++) {
                        String tag = source.readString();
                        int count = source.readInt();
                        map.put(tag, count);
                    }
                    records.put(date, map);
                }
            }
        }
    }

    // 로그 출력은 비활성화되어 있다.
    public static void log(String tag, String message) {
    }

    /**
     * @param file    기록 파일
     * @param records 기록 맵
     */
    public static void saveRecords(File file, Map<String, Map<String, Integer>> records) {
        // Null arguments make this a silent no-op.
        if (file == null || records == null) return;
        try {
            // Creates the acceleration_log directory on the first save.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            log(TAG, "save: " + file.getName());
            // Opens the file without append, so each save replaces the whole file with the full
            // map.
            FileOutputStream fis = new FileOutputStream(file);
            Parcel parcel = Parcel.obtain();
            writeRecords(records, parcel);
            // The marshalled bytes are the exact stream that loadRecords unmarshalls.
            byte[] bytes = parcel.marshall();
            fis.write(bytes);
            parcel.recycle();
            fis.flush();
            fis.close();
        } catch (Throwable e) {
            e.printStackTrace();
            log(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 현재 유형의 파일을 제외하고 30일보다 오래된 파일을 삭제한다.
     *
     * @param type 기록 유형
     * @param path 디렉터리 경로
     */
    public static void deleteOldFiles(int type, String path) {
        File dirFile = new File(path);
        if (dirFile.exists()) {
            long currentTimeStamp = new Date().getTime();
            File[] files = dirFile.listFiles();
            List<File> deleteFiles = new ArrayList<>();
            for (File file : files) {
                // Spares only the current type's file; type 3 keeps ky_acceleration_3.ini and
                // leaves other files to the age check.
                if (!file.getName().contains(String.format(
                        "ky_acceleration_%d.ini", type))) {
                    long during = currentTimeStamp - file.lastModified();
                    // The 1000L literal keeps the math in long: 30 days is 2,592,000,000 ms, which
                    // is beyond the int maximum of 2,147,483,647.
                    if (during > 1000L * 60 * 60 * 24 * 30) {
                        deleteFiles.add(file);
                    }
                }
            }
            // Deletion happens after the scan, once the whole listing has been checked.
            for (File drop : deleteFiles) {
                drop.delete();
            }
        }
    }

    /**
     * 기록 파일을 Map 으로 읽기.
     *
     * @param file 기록 파일
     * @return 읽은 기록, 파일이 없거나 실패하면 빈 맵
     */
    public static Map<String, Map<String, Integer>> loadRecords(File file) {
        // Reads the whole file into memory in 1024-byte chunks before parsing.
        try {
            if (file != null && file.exists()) {
                Map<String, Map<String, Integer>> map = new HashMap<>();
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf, 0, 1024)) > 0) {
                    output.write(buf, 0, len);
                }

                Parcel parcel = Parcel.obtain();
                byte[] bytes = output.toByteArray();
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the read position at the end of the data, so without this
                // rewind readRecords would read nothing valid.
                parcel.setDataPosition(0);

                readRecords(parcel, map);

                parcel.recycle();

                fis.close();
                return map;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            log(TAG, Log.getStackTraceString(e));
        }
        // A missing file or any error gives a new empty map, so callers never receive null.
        return new HashMap<>();
    }

    public static void writeRecords(Map<String, Map<String, Integer>> records, Parcel dest) {
        if (records == null || dest == null) return;
        dest.writeInt(records.size());
        for (Map.Entry<String, Map<String, Integer>> entry : records.entrySet()) {
            dest.writeString(entry.getKey());
            Map<String, Integer> tmap = entry.getValue();
            // Written even when zero; readRecords then drops that date on load.
            dest.writeInt(tmap.size());
            for (Map.Entry<String, Integer> tentry : tmap.entrySet()) {
                dest.writeString(tentry.getKey());
                dest.writeInt(tentry.getValue());
            }
        }
    }
}
