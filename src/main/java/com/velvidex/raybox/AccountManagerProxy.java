/*
 * Forwards account operations to an account service that RxServiceManager supplies as the binder
 * named "account", wrapped as IRxAccountManager. Callers get an instance through getInstance, and
 * every operation goes through getService, which reuses the stored mService while
 * BinderProxyFactory.isSet accepts it and otherwise fetches it again. Most methods pass the
 * current user id from RxUserHandle as the first service argument, some take the id from the
 * caller, and a few pass none. Each method catches RemoteException, prints it, and returns a
 * fallback: an empty array, false, null or 0. addAccount alone returns a future and runs its call
 * through DownloadProgressListener.
 */
package com.velvidex.raybox;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.velvidex.raybox.core.server.framework.RxUserHandle;

import java.util.Map;

public class AccountManagerProxy {
    /**
     * The anonymous Lazy builds a new proxy in create, and getInstance returns whatever getValue
     * yields from it.
     */
    public static Lazy<AccountManagerProxy> sFactory = new Lazy<AccountManagerProxy>() {
        @Override
        public AccountManagerProxy create() {
            return new AccountManagerProxy();
        }
    };

    /**
     * Public and not volatile; inside this class only getService assigns it.
     */
    public IRxAccountManager mService;

    public static AccountManagerProxy getInstance() {
        return sFactory.getValue();
    }


    /**
     * Looks up the binder registered as "account" and wraps it with the stub's asInterface;
     * getService calls this whenever the stored interface is not accepted.
     */
    public final IRxAccountManager fetchService() {
        IBinder binder = RxServiceManager.getInstance().getService("account");
        return IRxAccountManager.AccountManagerStub.asInterface(binder);
    }


    /**
     * No user id is added here; all arguments reach the service unchanged.
     */
    public void addAccountWithFeatures(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle optionsIn) {
        try {
            getService().addAccountWithFeatures(response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, optionsIn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the caller's userId instead of the current one; if the binder call fails the caller
     * gets an empty array, not null.
     */
    public Account[] getAccountsByTypeForUser(int userId, String accountType) {
        try {
            return  getService().getAccountsByType(userId, accountType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new Account[0];
    }

    /**
     * Starts an add-account session for the current user, whereas addAccountForUser takes the user
     * id from its first argument.
     */
    public void addAccountAsUser(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle optionsIn) {
        try {
            getService().startAddAccountSession(RxUserHandle.getCurrentUserId(), response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, optionsIn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public AuthenticatorDescription[] getAuthenticatorTypes(int type) {

        try {
            return getService().getAuthenticatorTypes(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new AuthenticatorDescription[0];
    }

    /**
     * The leading int becomes the user id of startAddAccountSession, which is how addAccount
     * targets a chosen user.
     */
    public void addAccountForUser(int type, IAccountManagerResponse response, String accountType, String authTokenType, String[] list, boolean expectActivityLaunch, Bundle optionsIn) {
        try {
            getService().startAddAccountSession(type, response, accountType, authTokenType, list, expectActivityLaunch, optionsIn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void editPropertiesAsync(IAccountManagerResponse response, String packageName, boolean expectActivityLaunch) {
        try {
            getService().startUpdateCredentialsSession(RxUserHandle.getCurrentUserId(), response, packageName, expectActivityLaunch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void confirmCredentials(IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch) {
        try {
            getService().confirmCredentialsWithOptions(RxUserHandle.getCurrentUserId(), response, account, options, expectActivityLaunch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * All five arguments are passed through in order, with no user id.
     */
    public void finishSession(IAccountManagerResponse response, Bundle userIn, boolean packageName, Bundle account, int sessionBundle) {
        try {
            getService().finishSessionWithOptions(response, userIn, packageName, account, sessionBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getAuthToken(IAccountManagerResponse response, Account account, String packageName, boolean expectActivityLaunch,boolean notifyAuthFailure , Bundle optionsIn) {
        try {
            getService().getAuthTokenForTypeWithOptions(RxUserHandle.getCurrentUserId(), response, account, packageName, expectActivityLaunch, notifyAuthFailure, optionsIn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getAccountsByTypeAndFeatures(IAccountManagerResponse response, String packageName, String[] requiredFeatures) {
        try {
            getService().getAccountsByFeatures(RxUserHandle.getCurrentUserId(), response, packageName, requiredFeatures);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void hasFeatures(IAccountManagerResponse response, Account account, String[] requiredFeatures) {
        try {
            getService().hasFeatures(RxUserHandle.getCurrentUserId(), response, account, requiredFeatures);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void updateCredentials(IAccountManagerResponse response, Account account, String packageName, boolean expectActivityLaunch, Bundle optionsIn) {
        try {
            getService().getAuthTokenWithPrompt(RxUserHandle.getCurrentUserId(), response, account, packageName, expectActivityLaunch, optionsIn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestCredentialsUpdate(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle optionsIn) {
        try {
            getService().updateCredentials(response, account, authTokenType, expectActivityLaunch, optionsIn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same service call as getAccountsByTypeForUser but fixed to the current user; on
     * RemoteException it returns new Account[0].
     */
    public Account[] getAccountsByType(String packageName) {
        try {
            return getService().getAccountsByType(RxUserHandle.getCurrentUserId(), packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new Account[0];
    }

    /**
     * false comes back both when the service returns false and when the binder call fails, so
     * callers cannot tell the two apart.
     */
    public boolean addAccountExplicitly(Account account, String password, Bundle extras) {
        try {
            return getService().addAccountExplicitly(RxUserHandle.getCurrentUserId(), account, password, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean removeAccountExplicitly(Account account) {
        try {
            return getService().removeAccountExplicitly(RxUserHandle.getCurrentUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null result may come from the service or from a caught RemoteException.
     */
    public String peekAuthToken(Account account, String authToken) {
        try {
            return getService().peekAuthTokenForUser(RxUserHandle.getCurrentUserId(), account, authToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setAuthToken(Account account, String authTokenType, String authToken) {
        try {
            getService().setUserData(RxUserHandle.getCurrentUserId(), account, authTokenType, authToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearPassword(Account account) {
        try {
            getService().clearPassword(RxUserHandle.getCurrentUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setUserData(Account account, String key, String value) {
        try {
            getService().setPassword(RxUserHandle.getCurrentUserId(), account, key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void invalidateAuthToken(Account account, String accountType) {
        try {
            getService().setAuthToken(RxUserHandle.getCurrentUserId(), account, accountType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getPassword(Account account) {
        try {
            return getService().getPreviousName(RxUserHandle.getCurrentUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUserData(Account account, String key) {
        try {
            return getService().getUserData(RxUserHandle.getCurrentUserId(), account, key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * No user id here, unlike getAuthTokenLabelByType below, which adds the current one.
     */
    public void getAuthTokenLabel(IAccountManagerResponse response, Account account, String authTokenType) {
        try {
            getService().getAuthTokenLabel(response, account, authTokenType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getAuthTokenLabelByType(IAccountManagerResponse response, String accountType, String authTokenType) {
        try {
            getService().getAuthTokenLabelByType(RxUserHandle.getCurrentUserId(), response, accountType, authTokenType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void renameAccount(IAccountManagerResponse response, Account account, String newName) {
        try {
            getService().renameAccount(RxUserHandle.getCurrentUserId(), response, account, newName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once with a future; the service call runs inside doWork of the
     * DownloadProgressListener, which is given the activity, handler and callback.
     */
    public AccountManagerFuture<Bundle> addAccount(final int user, final String accountType,
            final String authTokenType, final String[] requiredFeatures,
            final Bundle options, final Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // Checked before anything else, so a null type fails on the caller's thread with
        // IllegalArgumentException and never reaches the service.
        if (accountType == null) throw new IllegalArgumentException("accountType is null");
        // The request always goes out under the "android" package name.
        final Bundle optionsCopy = new Bundle();
        // Null options are allowed and leave the copy empty; because the key below is written into
        // the copy, the caller's Bundle gets no extra entry.
        if (options != null) {
            optionsCopy.putAll(options);
        }
        // Written after putAll, so it replaces any value the caller put under the same key.
        optionsCopy.putString("androidPackageName", "android");

        // start yields the future returned to the caller; response inside doWork is a member
        // inherited from DownloadProgressListener, since nothing local has that name.
        return new DownloadProgressListener(activity, handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // expectActivityLaunch is true only when an Activity was given. addAccountForUser
                // catches RemoteException itself, so a failed binder call does not propagate out
                // of doWork.
                AccountManagerProxy.this.addAccountForUser(user, response, accountType, authTokenType,
                        requiredFeatures, activity != null, optionsCopy);
            }
        }.start();
    }

    /**
     * Returns the stored interface when BinderProxyFactory.isSet accepts it, else fetches and
     * stores a new one. If fetchService yields null, mService becomes null, and the caller's
     * getService().x(...) throws NullPointerException, which its RemoteException handler does not
     * catch.
     */
    public IRxAccountManager getService() {
        if (BinderProxyFactory.isSet(mService)){
            return mService;
        }else {
            // The class object is the lock for fetching and storing; the isSet check runs before
            // the lock is taken.
            synchronized(AccountManagerProxy.class) {
               IRxAccountManager service = fetchService();
               mService = service == null ? null : service;
            }
        }
        return mService;
    }

    /**
     * Returns the service's boolean, or false when the binder call fails.
     */
    public boolean setAccountVisibility(Account account, String packageName,int  visibility) {
        try {
            return getService().hasAccountAccess(RxUserHandle.getCurrentUserId(), account, packageName, visibility);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The Map is passed through as given; false also stands for a failed call.
     */
    public boolean setAccountSession(Account account,String packageName, Bundle userDataBundle, Map userMap) {
        try {
            return getService().addAccountWithVisibility(RxUserHandle.getCurrentUserId(), account, packageName, userDataBundle, userMap);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes only the package array, with no user id.
     */
    public void setAccountsVisible(String[] packageNames) {
        try {
            getService().removePackageAccesses( packageNames);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setAccountsVisible, forwards the array alone without a user id.
     */
    public void removeAccountTypes(String[] packageNames) {
        try {
            getService().removeAccountsFor( packageNames);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * false on failure, so a failed call looks the same as a non-removable account.
     */
    public boolean isAccountRemovable(Account account) {
        try {
            return getService().isAccountRemovable(RxUserHandle.getCurrentUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setUserDataKey(String packageName, String userDataKey) {
        try {
            getService().registerPackage(RxUserHandle.getCurrentUserId(),packageName, userDataKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The response object receives the outcome; this method itself returns nothing and only prints
     * a RemoteException.
     */
    public void confirmRemoveAccount(IAccountManagerResponse response, Account account, boolean acceptAccountRemoval) {
        try {
            getService().setAccountRemovable(RxUserHandle.getCurrentUserId(), response, account, acceptAccountRemoval);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * May return null on failure, so callers should check before reading the Map.
     */
    public Map getAuthenticatorOptions(Account account) {
        try {
            return getService().getPackageVisibilityForAccount(RxUserHandle.getCurrentUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when the binder call fails, which cannot be told apart from a service result of 0.
     */
    public int getAccountVisibility(Account account, String packageName) {
        try {
            return getService().getAccountIntValue(RxUserHandle.getCurrentUserId(), account, packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Declared as Object; null comes back on failure as well as whenever the service returns null.
     */
    public Object getCachedToken(Account account) {
        try {
            return getService().getPassword(RxUserHandle.getCurrentUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the current user id with both strings; null on failure, as in getAuthenticatorOptions.
     */
    public Map getAuthenticatorProperties(String packageName,String authTokenType) {
        try {
            return getService().getPackagesForAccountType(RxUserHandle.getCurrentUserId(), packageName, authTokenType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
