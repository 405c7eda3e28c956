/*
 * Pairs an Android Account with a user id as one value, so the same account under different users
 * is a different key. Equals and hashCode both read both fields, which lets the class work as a
 * hash map key.
 */
package com.velvidex.raybox;

import android.accounts.Account;

/**
 * Account user id key
 *
 */
public class AccountUserKey {
    /**
     * Both fields are public and mutable. Changing either one after the key is inserted into a
     * hash map leaves the entry under its old hash.
     */
    public Account account;
    public int userId;

    public AccountUserKey(Account account, int userId) {
        this.account = account;
        this.userId = userId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AccountUserKey))
            return false;
        AccountUserKey k = (AccountUserKey) obj;
        return account.equals(k.account) && userId == k.userId;
    }

    @Override
    public int hashCode() {
        // The two hashes are added together. So an account hashing to 100 with user 0 collides
        // with one hashing to 99 with user 1, and equals then separates them.
        return account.hashCode() + userId;
    }

    @Override
    public String toString() {
        return account.toString() + " u" + userId;
    }
}
