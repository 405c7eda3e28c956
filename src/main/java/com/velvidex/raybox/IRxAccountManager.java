package com.velvidex.raybox;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The sandbox's account service ("account"), as AccountManagerProxy calls it.
 */
public interface IRxAccountManager extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxAccountManager";

    void addAccountWithFeatures(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    Account[] getAccountsByType(int userId, String accountType) throws RemoteException;

    void startAddAccountSession(int userId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException;

    void startUpdateCredentialsSession(int userId, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) throws RemoteException;

    void confirmCredentialsWithOptions(int userId, IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch) throws RemoteException;

    void finishSessionWithOptions(IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo, int userId) throws RemoteException;

    void getAuthTokenForTypeWithOptions(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void getAccountsByFeatures(int userId, IAccountManagerResponse response, String accountType, String[] features) throws RemoteException;

    void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException;

    void getAuthTokenWithPrompt(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) throws RemoteException;

    boolean removeAccountExplicitly(int userId, Account account) throws RemoteException;

    String peekAuthTokenForUser(int userId, Account account, String authTokenType) throws RemoteException;

    void setUserData(int userId, Account account, String key, String value) throws RemoteException;

    void clearPassword(int userId, Account account) throws RemoteException;

    void setPassword(int userId, Account account, String key, String value) throws RemoteException;

    void setAuthToken(int userId, Account account, String authToken) throws RemoteException;

    String getPreviousName(int userId, Account account) throws RemoteException;

    String getUserData(int userId, Account account, String key) throws RemoteException;

    void getAuthTokenLabel(IAccountManagerResponse response, Account account, String authTokenType) throws RemoteException;

    void getAuthTokenLabelByType(int userId, IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException;

    void renameAccount(int userId, IAccountManagerResponse response, Account account, String newName) throws RemoteException;

    boolean hasAccountAccess(int userId, Account account, String packageName, int visibility) throws RemoteException;

    boolean addAccountWithVisibility(int userId, Account account, String packageName, Bundle userData, Map visibility) throws RemoteException;

    void removePackageAccesses(String[] packageNames) throws RemoteException;

    void removeAccountsFor(String[] packageNames) throws RemoteException;

    boolean isAccountRemovable(int userId, Account account) throws RemoteException;

    void registerPackage(int userId, String packageName, String key) throws RemoteException;

    void setAccountRemovable(int userId, IAccountManagerResponse response, Account account, boolean removable) throws RemoteException;

    Map getPackageVisibilityForAccount(int userId, Account account) throws RemoteException;

    int getAccountIntValue(int userId, Account account, String packageName) throws RemoteException;

    Object getPassword(int userId, Account account) throws RemoteException;

    Map getPackagesForAccountType(int userId, String packageName, String authTokenType) throws RemoteException;

    abstract class AccountManagerStub extends BinderStub implements IRxAccountManager {
        public AccountManagerStub() {
            super(DESCRIPTOR, IRxAccountManager.class);
        }

        public static IRxAccountManager asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, IRxAccountManager.class);
        }
    }
}
