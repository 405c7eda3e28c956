package com.velvidex.raybox;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Server of the "account" service: the accounts of each sandbox user with their passwords, user
 * data, auth tokens and per-package visibility, as AccountManagerProxy's calls read and write them.
 * No authenticator runs here, so requests that need one answer with an error.
 */
public class AccountManager extends IRxAccountManager.AccountManagerStub {
    public static final Lazy<AccountManager> INSTANCE_HOLDER = new Lazy<AccountManager>() {
        @Override
        public AccountManager create() {
            return new AccountManager();
        }
    };

    public static class AccountRecord {
        public Account account;
        public String password;
        public final HashMap<String, String> userData = new HashMap<>();
        public final HashMap<String, String> authTokens = new HashMap<>();
        public final HashMap<String, Integer> visibility = new HashMap<>();
    }

    public final SparseArray<List<AccountRecord>> accounts = new SparseArray<>();
    public final HashMap<String, String> packageKeys = new HashMap<>();

    public static AccountManager get() {
        return INSTANCE_HOLDER.getValue();
    }

    public void init() {
    }

    public List<AccountRecord> accountsOf(int userId) {
        List<AccountRecord> list = accounts.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            accounts.put(userId, list);
        }
        return list;
    }

    public AccountRecord find(int userId, Account account) {
        for (AccountRecord r : accountsOf(userId)) {
            if (r.account.equals(account)) {
                return r;
            }
        }
        return null;
    }

    public static void fail(IAccountManagerResponse response, String message) {
        if (response == null) {
            return;
        }
        try {
            response.onError(android.accounts.AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, message);
        } catch (Exception ignored) {
        }
    }

    public static void reply(IAccountManagerResponse response, Bundle result) {
        if (response == null) {
            return;
        }
        try {
            response.onResult(result);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void addAccountWithFeatures(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
        fail(response, "no authenticator for " + accountType);
    }

    @Override
    public synchronized Account[] getAccountsByType(int userId, String accountType) {
        List<Account> list = new ArrayList<>();
        for (AccountRecord r : accountsOf(userId)) {
            if (accountType == null || accountType.equals(r.account.type)) {
                list.add(r.account);
            }
        }
        return list.toArray(new Account[0]);
    }

    @Override
    public void startAddAccountSession(int userId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
        fail(response, "no authenticator for " + accountType);
    }

    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
        return new AuthenticatorDescription[0];
    }

    @Override
    public void startUpdateCredentialsSession(int userId, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) {
        fail(response, "no authenticator for " + accountType);
    }

    @Override
    public void confirmCredentialsWithOptions(int userId, IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch) {
        fail(response, "no authenticator for " + account.type);
    }

    @Override
    public void finishSessionWithOptions(IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo, int userId) {
        fail(response, "no authenticator");
    }

    /**
     * A stored token answers; without one an authenticator would be needed.
     */
    @Override
    public synchronized void getAuthTokenForTypeWithOptions(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) {
        AccountRecord r = find(userId, account);
        String token = r == null ? null : r.authTokens.get(authTokenType);
        if (token == null) {
            fail(response, "no authenticator for " + account.type);
            return;
        }
        Bundle result = new Bundle();
        result.putString(android.accounts.AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(android.accounts.AccountManager.KEY_AUTHTOKEN, token);
        reply(response, result);
    }

    @Override
    public void getAccountsByFeatures(int userId, IAccountManagerResponse response, String accountType, String[] features) {
        Bundle result = new Bundle();
        result.putParcelableArray(android.accounts.AccountManager.KEY_ACCOUNTS, getAccountsByType(userId, accountType));
        reply(response, result);
    }

    @Override
    public void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(android.accounts.AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        reply(response, result);
    }

    @Override
    public void getAuthTokenWithPrompt(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) {
        getAuthTokenForTypeWithOptions(userId, response, account, authTokenType, false, expectActivityLaunch, options);
    }

    @Override
    public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) {
        fail(response, "no authenticator for " + account.type);
    }

    @Override
    public synchronized boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) {
        if (account == null || find(userId, account) != null) {
            return false;
        }
        AccountRecord r = new AccountRecord();
        r.account = account;
        r.password = password;
        if (extras != null) {
            for (String key : extras.keySet()) {
                r.userData.put(key, String.valueOf(extras.get(key)));
            }
        }
        accountsOf(userId).add(r);
        return true;
    }

    @Override
    public synchronized boolean removeAccountExplicitly(int userId, Account account) {
        AccountRecord r = find(userId, account);
        return r != null && accountsOf(userId).remove(r);
    }

    @Override
    public synchronized String peekAuthTokenForUser(int userId, Account account, String authTokenType) {
        AccountRecord r = find(userId, account);
        return r == null ? null : r.authTokens.get(authTokenType);
    }

    /**
     * Stores an auth token (AccountManagerProxy.setAuthToken).
     */
    @Override
    public synchronized void setUserData(int userId, Account account, String authTokenType, String authToken) {
        AccountRecord r = find(userId, account);
        if (r != null) {
            r.authTokens.put(authTokenType, authToken);
        }
    }

    @Override
    public synchronized void clearPassword(int userId, Account account) {
        AccountRecord r = find(userId, account);
        if (r != null) {
            r.password = null;
        }
    }

    /**
     * Stores user data (AccountManagerProxy.setUserData).
     */
    @Override
    public synchronized void setPassword(int userId, Account account, String key, String value) {
        AccountRecord r = find(userId, account);
        if (r != null) {
            r.userData.put(key, value);
        }
    }

    /**
     * Drops the account's auth tokens (AccountManagerProxy.invalidateAuthToken).
     */
    @Override
    public synchronized void setAuthToken(int userId, Account account, String accountType) {
        AccountRecord r = find(userId, account);
        if (r != null) {
            r.authTokens.clear();
        }
    }

    /**
     * The password (AccountManagerProxy.getPassword).
     */
    @Override
    public synchronized String getPreviousName(int userId, Account account) {
        AccountRecord r = find(userId, account);
        return r == null ? null : r.password;
    }

    @Override
    public synchronized String getUserData(int userId, Account account, String key) {
        AccountRecord r = find(userId, account);
        return r == null ? null : r.userData.get(key);
    }

    @Override
    public void getAuthTokenLabel(IAccountManagerResponse response, Account account, String authTokenType) {
        fail(response, "no authenticator for " + account.type);
    }

    @Override
    public void getAuthTokenLabelByType(int userId, IAccountManagerResponse response, String accountType, String authTokenType) {
        fail(response, "no authenticator for " + accountType);
    }

    @Override
    public synchronized void renameAccount(int userId, IAccountManagerResponse response, Account account, String newName) {
        AccountRecord r = find(userId, account);
        if (r == null) {
            fail(response, "no account " + account.name);
            return;
        }
        r.account = new Account(newName, account.type);
        Bundle result = new Bundle();
        result.putString(android.accounts.AccountManager.KEY_ACCOUNT_NAME, newName);
        result.putString(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, account.type);
        reply(response, result);
    }

    /**
     * Sets the account's visibility to the package (AccountManagerProxy.setAccountVisibility).
     */
    @Override
    public synchronized boolean hasAccountAccess(int userId, Account account, String packageName, int visibility) {
        AccountRecord r = find(userId, account);
        if (r == null) {
            return false;
        }
        r.visibility.put(packageName, visibility);
        return true;
    }

    /**
     * Adds the account with its user data and visibility map.
     */
    @Override
    public synchronized boolean addAccountWithVisibility(int userId, Account account, String password, Bundle userData, Map visibility) {
        if (!addAccountExplicitly(userId, account, password, userData)) {
            return false;
        }
        if (visibility != null) {
            AccountRecord r = find(userId, account);
            for (Object e : visibility.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                r.visibility.put(String.valueOf(entry.getKey()), (Integer) entry.getValue());
            }
        }
        return true;
    }

    @Override
    public synchronized void removePackageAccesses(String[] packageNames) {
        for (int i = 0; i < accounts.size(); i++) {
            for (AccountRecord r : accounts.valueAt(i)) {
                for (String packageName : packageNames) {
                    r.visibility.remove(packageName);
                }
            }
        }
    }

    /**
     * Removes the accounts of these types for every user.
     */
    @Override
    public synchronized void removeAccountsFor(String[] accountTypes) {
        for (int i = 0; i < accounts.size(); i++) {
            Iterator<AccountRecord> it = accounts.valueAt(i).iterator();
            while (it.hasNext()) {
                AccountRecord r = it.next();
                for (String type : accountTypes) {
                    if (type.equals(r.account.type)) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public synchronized boolean isAccountRemovable(int userId, Account account) {
        return find(userId, account) != null;
    }

    @Override
    public synchronized void registerPackage(int userId, String packageName, String key) {
        packageKeys.put(packageName, key);
    }

    /**
     * Removes the account when removal is accepted, and answers whether it was removed
     * (AccountManagerProxy.confirmRemoveAccount).
     */
    @Override
    public void setAccountRemovable(int userId, IAccountManagerResponse response, Account account, boolean removable) {
        boolean removed = removable && removeAccountExplicitly(userId, account);
        Bundle result = new Bundle();
        result.putBoolean(android.accounts.AccountManager.KEY_BOOLEAN_RESULT, removed);
        reply(response, result);
    }

    @Override
    public synchronized Map getPackageVisibilityForAccount(int userId, Account account) {
        AccountRecord r = find(userId, account);
        return r == null ? new HashMap() : new HashMap<>(r.visibility);
    }

    @Override
    public synchronized int getAccountIntValue(int userId, Account account, String packageName) {
        AccountRecord r = find(userId, account);
        Integer visibility = r == null ? null : r.visibility.get(packageName);
        return visibility == null ? android.accounts.AccountManager.VISIBILITY_UNDEFINED : visibility;
    }

    /**
     * The account's auth tokens by type (AccountManagerProxy.getCachedToken).
     */
    @Override
    public synchronized Object getPassword(int userId, Account account) {
        AccountRecord r = find(userId, account);
        return r == null ? null : new HashMap<>(r.authTokens);
    }

    @Override
    public synchronized Map getPackagesForAccountType(int userId, String packageName, String authTokenType) {
        return new HashMap();
    }
}
