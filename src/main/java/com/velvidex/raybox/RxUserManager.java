/*
 * Keeps the sandbox's users in memory, keyed by user id, and persists them to userlist.xml under
 * the data directory's system/users folder. attach must run first: it stores the context, the
 * package service and the shared lock, then initStorage either seeds user 0 when no list file
 * exists or loads the file. createUser assigns the next id and serial, registers the user with the
 * package service, rewrites the whole file and broadcasts a user-added intent. Most readers and
 * writers synchronize on the lock passed to attach, which the package service also owns.
 */
package com.velvidex.raybox;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.SparseArray;
import android.util.Xml;

import com.velvidex.raybox.core.vo.RxUserInfo;

import android.util.AtomicFile;

import com.android.internal.util.FastXmlSerializer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RxUserManager extends RxUserManager2.Stub {
    public static final String TAG = "O00oo";
    public static final String TAG_USERS = "users";
    public static final String TAG_USER = "user";
    public static final String ATTR_ID = "id";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_NEXT_SERIAL_NUMBER = "nextSerialNumber";
    public static final String USERS_DIR_PATH = "system" + File.separator + "users";
    public static final String USER_LIST_FILE_NAME = "userlist.xml";
    /**
     * Keyed by user id, and every entry's key equals its info.id, so get(userId) and the linear
     * scans over valueAt agree.
     */
    public SparseArray<RxUserInfo> users = new SparseArray<>();
    /**
     * Serial number handed to the next created user; it is written as an attribute of the users
     * element.
     */
    public int nextSerialNumber;
    public PackageManagerService listener;
    /**
     * Stays null until attach runs, and synchronizing on null throws NullPointerException, so
     * every locked method fails before then.
     */
    public Object lock;
    public Context context;
    public File usersDir;
    public File userListFile;


    public static final Lazy<RxUserManager> FACTORY = new Lazy<RxUserManager>() {
        @Override
        public RxUserManager create() {
            return new RxUserManager();
        }
    };

    public static RxUserManager getInstance() {
        return FACTORY.getValue();
    }


    public final void initStorage() {
        synchronized (lock) {
            usersDir = new File(StoragePaths.getDataDir(), USERS_DIR_PATH);
            if (!usersDir.exists()) {
                usersDir.mkdirs();
            }
            userListFile = new File(usersDir, USER_LIST_FILE_NAME);
            // ensureAdminUser returns true only when it has just created the file, so the file is
            // parsed only when it already existed.
            if (!ensureAdminUser()) {
                readUserList();
            }
        }
    }

    @Override
    public RxUserInfo createUser(String name, int flags) {
        // Clearing the calling identity makes the package registration and the broadcast run as
        // this process rather than as the binder caller; the finally block restores it.
        final long ident = Binder.clearCallingIdentity();
        try {
            RxUserInfo info;
            synchronized (lock) {
                if (users.size() >= Integer.MAX_VALUE) {
                    return null;
                }
                int userId = nextUserId();
                info = new RxUserInfo(userId, name, flags);
                info.serialNumber = nextSerialNumber++;
                users.put(userId, info);
                // Package registration and the file write both happen inside the lock and before
                // the broadcast, so receivers are told about a user that is already persisted.
                PackageManagerService.getInstance().addUserToPackages(userId);
                writeUserList();
            }
            Intent addedIntent = new Intent("rx.android.intent.action.USER_ADDED");
            addedIntent.putExtra("android.intent.extra.user_handle", info.id);
            RayboxCore.getInstance().getContext().sendBroadcast(addedIntent);
            return info;
        } finally {
            Binder.restoreCallingIdentity(ident);
        }
    }

    /**
     * Returns one more than the highest id present and ignores gaps. With ids 0 and 5 the result
     * is 6; with no users it is 1, so id 0 comes only from the seeded admin. Callers must hold the
     * lock.
     */
    public final int nextUserId() {
        int nextId = 0;
        for (int i = 0; i < users.size(); i++) {
            int id = users.valueAt(i).id;
            if (nextId < id) nextId = id;
        }
        return nextId + 1;
    }

    /**
     * Reads users without taking the lock. The order follows SparseArray's ascending key order.
     */
    public int[] getUserIds() {
        int[] ids = new int[users.size()];
        for (int i = 0; i < users.size(); i++) {
            ids[i] = users.valueAt(i).id;
        }
        return ids;
    }

    /**
     * Seeds the admin only when the file is missing. The admin gets serial 0, the next serial
     * becomes 1, and the list is written at once, so the next start takes the read path instead.
     */
    public final boolean ensureAdminUser() {
        synchronized (lock) {
            if (!userListFile.exists()) {
                RxUserInfo info = new RxUserInfo(0, "admin", 2);
                info.serialNumber = 0;
                nextSerialNumber = 1;
                users.put(info.id, info);
                writeUserList();
                return true;
            }
        }
        return false;
    }

    /**
     * Parses userlist.xml into users. Any exception, such as a non-numeric id or malformed XML, is
     * swallowed, which leaves whatever users were added before the failure.
     */
    public final void readUserList() {
        if (!userListFile.exists()) {
            return;
        }
        AtomicFile atomicFile = new AtomicFile(userListFile);
        FileInputStream fis = null;
        try {
            fis = atomicFile.openRead();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, null);
            int type;
            if (XmlParserUtils.nextStartTag(parser) != XmlPullParser.START_TAG) {
                return;
            }
            // -1 means no serial was given in the file; the user loop below raises it past the
            // loaded ids.
            nextSerialNumber = -1;
            if (parser.getName().equals(TAG_USERS)) {
                String lastSerialNumberValue = parser.getAttributeValue(null, ATTR_NEXT_SERIAL_NUMBER);
                if (lastSerialNumberValue != null) {
                    nextSerialNumber = Integer.parseInt(lastSerialNumberValue);
                }
            }
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals(TAG_USER)) {
                        String id = parser.getAttributeValue(null, ATTR_ID);
                        String userName = parser.getAttributeValue(null, ATTR_NAME);
                        // A missing name falls back to "RayBoxUser" followed by the id text, for
                        // example RayBoxUser3.
                        if (userName == null) {
                            userName = "RayBoxUser" + id;
                        }
                        RxUserInfo info = new RxUserInfo(Integer.parseInt(id), userName);
                        users.put(info.id, info);
                        // Keeps nextSerialNumber above every loaded id. Starting from 3 with ids 0
                        // and 4, id 0 leaves it at 3 and id 4 raises it to 5. Per-user serials are
                        // not stored in the file, so a loaded user's serialNumber is whatever the
                        // two-argument RxUserInfo constructor sets.
                        if (nextSerialNumber < 0 || nextSerialNumber <= info.id) {
                            nextSerialNumber = info.id + 1;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            FileUtils.closeQuietly(fis);
        }
    }

    @Override
    public List<RxUserInfo> getUsers(boolean excludeDying) {
        synchronized (lock) {
            List<RxUserInfo> list = new ArrayList<>(users.size());
            for (int i = 0; i < users.size(); i++) {
                list.add(users.valueAt(i));
            }
            return list;
        }
    }

    /**
     * Must be called before any other method, since initStorage and every locked method depend on
     * the lock and files set here.
     */
    public void attach(Context context, PackageManagerService pm, Object pmLock) {
        this.context = context;
        this.listener = pm;
        this.lock = pmLock;
        initStorage();
    }

    /**
     * Scans the values instead of calling get. The two are equivalent because keys equal ids.
     */
    public boolean hasUser(int userId) {
        synchronized (lock) {
            for (int i = 0; i < users.size(); i++) {
                if (users.valueAt(i).id == userId) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public RxUserInfo getUserInfo(int userId) {
        synchronized (lock) {
            return users.get(userId);
        }
    }


    /**
     * Rewrites the whole list through AtomicFile, so a failed write leaves the previous file in
     * place. Only each user's id and name are written, plus the shared next serial. Callers are
     * expected to hold the lock.
     */
    public final void writeUserList() {
        final AtomicFile atomicFile = new AtomicFile(userListFile);
        FileOutputStream fos = null;
        try {
            fos = atomicFile.startWrite();
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            FastXmlSerializer fastXmlSerializer = new FastXmlSerializer(32 * 1024);
            fastXmlSerializer.setOutput(bos, "utf-8");
            fastXmlSerializer.startDocument(null, true);
            fastXmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            fastXmlSerializer.startTag(null, TAG_USERS);
            fastXmlSerializer.attribute(null, ATTR_NEXT_SERIAL_NUMBER,
                    Integer.toString(nextSerialNumber));

            for (int i = 0; i < users.size(); i++) {
                RxUserInfo user = users.valueAt(i);
                fastXmlSerializer.startTag(null, TAG_USER);
                fastXmlSerializer.attribute(null, ATTR_ID, Integer.toString(user.id));
                fastXmlSerializer.attribute(null, ATTR_NAME, user.name);
                fastXmlSerializer.endTag(null, TAG_USER);
            }

            fastXmlSerializer.endTag(null, TAG_USERS);
            // flush must come before finishWrite. Otherwise bytes still buffered in the serializer
            // and in bos would not reach fos before it is synced and closed.
            fastXmlSerializer.flush();
            atomicFile.finishWrite(fos);
        } catch (Exception e) {
            atomicFile.failWrite(fos);
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }


    /**
     * Returns -1 for an unknown user. The nested getUserInfo call re-enters the same monitor,
     * which Java allows.
     */
    @Override
    public int getSerialNumber(int userId) {
        synchronized (lock) {
            RxUserInfo userInfo = getUserInfo(userId);
            return userInfo != null ? userInfo.serialNumber : -1;
        }
    }

    /**
     * Linear search that returns the first user with that serial, or -1 when none matches.
     */
    @Override
    public int getUserIdBySerial(int serialNumber) {
        synchronized (lock) {
            for (int i = 0; i < users.size(); i++) {
                RxUserInfo info = users.valueAt(i);
                if (info.serialNumber == serialNumber) {
                    return info.id;
                }
            }
            return -1;
        }
    }
}
