/*
 * Collects the account, scopes, per-API scope sets, view, client id, package names and policy used
 * to set up a service. The constructor wraps the required scopes in an unmodifiable set, swaps in
 * an empty map and the default policy for nulls, and precomputes allScopes as the union of the
 * required scopes with the scopes of every ApiScopeSet in the map. getAllScopesFor builds the same
 * kind of union for one API on demand. The nested builder gathers scopes, account and package
 * names and always builds with no per-API map, client id 0 and no view. sessionId is the only
 * field that can change after construction.
 */
package app.clientsettings;

import android.accounts.Account;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.google.android.gms.common.api.Scope;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import options.ClientPolicy;

/**
 * Holds the fields used when setting up a service on the client side.
 */
@app.meta.ApiMarker
public final class ClientSettings {
    @Nullable
    public final Account account;
    /**
     * An unmodifiable view of the caller's set rather than a copy, so later changes to that set
     * show through here; empty when null was passed.
     */
    public final Set requiredScopes;
    /**
     * Stored as given without copying; maps an API object to its extra ApiScopeSet.
     */
    public final Map scopesByApi;
    @Nullable
    public final View view;
    public final int clientId;
    public final String packageName;
    public final String realClientPackage;
    public Integer sessionId;
    public final ClientPolicy policy;
    /**
     * Computed once in the constructor from the map's contents at that moment; later changes to
     * the map are not reflected here.
     */
    public final Set allScopes;

    @app.meta.ApiMarker
    public ClientSettings(@NonNull Account account, @NonNull Set<Scope> scopes, @NonNull Map<com.google.android.gms.common.api.OOOOO0O_2<?>, ApiScopeSet> scopesByApi, int clientId, @Nullable View view, @NonNull String packageName, @NonNull String realClientPackage, @Nullable ClientPolicy policy) {
        this(account, scopes, scopesByApi, clientId, view, packageName, realClientPackage, policy, false);
    }

    public ClientSettings(@Nullable Account account, @NonNull Set scopes, @NonNull Map scopesByApi, int clientId, @Nullable View view, @NonNull String packageName, @NonNull String realClientPackage, @Nullable ClientPolicy policy, boolean ignored) {
        super();
        this.account = account;
        // Null scopes become the shared empty set, so requiredScopes is never null.
        this.requiredScopes = scopes == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(((Set)scopes));
        if(scopesByApi == null) {
            scopesByApi = Collections.EMPTY_MAP;
        }
        this.scopesByApi = scopesByApi;
        this.view = view;
        this.clientId = clientId;
        this.packageName = packageName;
        this.realClientPackage = realClientPackage;
        // A null policy falls back to ClientPolicy.DEFAULT, so getPolicy returns DEFAULT rather
        // than null.
        this.policy = policy == null ? ClientPolicy.DEFAULT : policy;
        // All scopes: the required ones plus those of every API
        Set combined = new HashSet(this.requiredScopes);
        // Example: required {a} with API scope sets {b} and {a, c} gives {a, b, c}; the HashSet
        // drops the repeated a.
        Iterator<ApiScopeSet> iterator = ((Collection<ApiScopeSet>) scopesByApi.values()).iterator();
        while(iterator.hasNext()) {
            combined.addAll(iterator.next().scopes);
        }
        this.allScopes = Collections.unmodifiableSet(((Set)combined));
    }

    @NonNull
    @app.meta.ApiMarker
    public static ClientSettings fromContext(@NonNull Context context) {
        return new com.google.android.gms.common.api.ApiClient2.ClientBuilder(context).oOOOO0();
    }

    @NonNull
    @app.meta.ApiMarker
    public String getPackageName() {
        return this.packageName;
    }

    @NonNull
    public final ClientPolicy getPolicy() {
        return this.policy;
    }

    @androidx.annotation.Nullable
    @app.meta.ApiMarker
    public Account getAccount() {
        return this.account;
    }

    @NonNull
    @app.meta.ApiMarker
    public Set<Scope> getAllRequiredScopes() {
        return this.allScopes;
    }

    @androidx.annotation.Nullable
    @app.meta.ApiMarker
    public View getView() {
        return this.view;
    }

    @NonNull
    @app.meta.ApiMarker
    public Set<Scope> getAllScopesFor(@NonNull com.google.android.gms.common.api.OOOOO0O_2<?> api) {
        ApiScopeSet scopeSet = (ApiScopeSet) this.scopesByApi.get(api);
        // No entry, or an entry with no scopes, returns the unmodifiable required set itself;
        // otherwise a new mutable set is returned. Example: required {a} and an API with {b} gives
        // a new set {a, b}.
        if((scopeSet == null) || (scopeSet.scopes.isEmpty())) {
            return this.requiredScopes;
        }

        Set combined = new HashSet(this.requiredScopes);
        combined.addAll(scopeSet.scopes);
        return combined;
    }

    @androidx.annotation.Nullable
    public final String getRealClientPackage() {
        return this.realClientPackage;
    }

    @androidx.annotation.Nullable
    public final Integer getSessionId() {
        return this.sessionId;
    }

    @app.meta.ApiMarker
    public int getClientId() {
        return this.clientId;
    }

    @Deprecated
    @androidx.annotation.Nullable
    @app.meta.ApiMarker
    public String getAccountName() {
        // A null account gives a null name.
        String name = this.account != null ? this.account.name : null;
        return name;
    }

    @NonNull
    @app.meta.ApiMarker
    public Set<Scope> getRequiredScopes() {
        return this.requiredScopes;
    }

    @NonNull
    @app.meta.ApiMarker
    public Account getAccountOrDefault() {
        if(this.account != null) {
            return this.account;
        }

        // The fallback account is created anew on each call and never stored, so getAccount still
        // returns null afterwards.
        return new Account("<<default account>>", "com.google");
    }

    public final void setSessionId(@NonNull Integer sessionId) {
        this.sessionId = sessionId;
    }

    @NonNull
    public final Map getScopesByApi() {
        return this.scopesByApi;
    }

    @app.meta.ApiMarker
    public static final class ClientSettingsBuilder {
        /**
         * Null until addScopes first runs; build passes that null through, and the constructor
         * turns it into an empty set.
         */
        public ArraySet scopes;
        @Nullable
        public Account account;
        public String packageName;
        public String realClientPackage;
        /**
         * Always DEFAULT, since the builder has no setter for it.
         */
        public final ClientPolicy policy = ClientPolicy.DEFAULT;

        public ClientSettingsBuilder() {
            super();
        }

        @NonNull
        @CanIgnoreReturnValue
        @app.meta.ApiMarker
        public ClientSettingsBuilder setPackageName(@NonNull String packageName) {
            this.packageName = packageName;
            return this;
        }

        @NonNull
        @CanIgnoreReturnValue
        public final ClientSettingsBuilder setRealClientPackage(@NonNull String realClientPackage) {
            this.realClientPackage = realClientPackage;
            return this;
        }

        @NonNull
        @app.meta.ApiMarker
        public ClientSettings build() {
            // With a null map, allScopes ends up holding the same scopes as requiredScopes.
            return new ClientSettings(this.account, this.scopes, null, 0, null, this.packageName, this.realClientPackage, this.policy, false);
        }

        @NonNull
        @CanIgnoreReturnValue
        public final ClientSettingsBuilder addScopes(@NonNull Collection scopes) {
            // Created lazily on first use; as a set, it drops scopes repeated across several
            // addScopes calls.
            if(this.scopes == null) {
                this.scopes = new ArraySet();
            }

            this.scopes.addAll(scopes);
            return this;
        }

        @NonNull
        @CanIgnoreReturnValue
        public final ClientSettingsBuilder setAccount(@Nullable Account account) {
            this.account = account;
            return this;
        }
    }

}
