/*
 * Declares an abstract client whose connection, listener and status methods are left to
 * subclasses, while several non-abstract methods only throw UnsupportedOperationException. A
 * static set backed by a WeakHashMap records each client that ClientBuilder.build creates, and
 * dump walks it under the set's lock. The nested ClientBuilder gathers a context, looper, APIs
 * with their options, scopes, an account and listeners. build turns these into ClientSettings,
 * asks each API's factory for a client and allows at most one client that requires sign-in. It
 * then constructs a GoogleApiClientImpl, adds it to the static set and, if an auto-manage id was
 * set, registers it with ClientRegistry.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import app.availability.GoogleApiAvailability;
import app.clientsettings.Checks;
import app.clientsettings.ClientSettings;
import app.clientsettings.ImmutableScopes;
import signin.Defaults;
import signin.ResolutionPolicy;

import api.telemetry.ActivityHost;
import api.telemetry.ClientConnectionCallbacks;
import api.telemetry.ClientRegistry;
import api.telemetry.CompletionCallback;
import api.telemetry.ConnectionFailureListener;
import api.telemetry.ConnectionListener;
import api.telemetry.StatusListener;

import com.google.android.gms.common.api.internal.ApiCallBase;
import com.google.android.gms.common.api.internal.GoogleApiClientImpl;
import com.google.android.gms.common.api.internal.ListenerHolder;

import app.meta.ApiMarker;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Client for Google Play services APIs, created through {@link ClientBuilder}.
 */
@Deprecated
public abstract class ApiClient2 {

  /**
   * useDefaultAccount passes this same literal to setAccountName, so the builder stores it as an
   * Account of type "com.google" rather than treating it specially.
   */
  @NonNull
  @ApiMarker
  public static final String DEFAULT_ACCOUNT_NAME = "<<default account>>";
  /**
   * setClientMode stores any int without checking it against these two values, and build hands it
   * on unchanged inside ClientSettings.
   */
  public static final int MODE_OPTIONAL = 1;
  public static final int MODE_REQUIRED = 2;
  /**
   * Weak keys let a client drop out once nothing else holds it. The set itself is not
   * synchronized, so every reader and writer locks on the set, as dump and build do.
   */
  @GuardedBy("allClients")
  public static final Set ALL_CLIENTS = Collections.newSetFromMap(new WeakHashMap());

  /** Writes the state of every registered client to the writer. */
  public static void dump(@NonNull String prefix, @NonNull FileDescriptor fd, @NonNull PrintWriter writer, @NonNull String[] args) {
    // The lock is held for the whole walk so that a concurrent build, which adds under the same
    // lock, cannot change the set mid-iteration.
    Set set = ALL_CLIENTS;
    synchronized (set) {
      String s = prefix + "  ";
      int i = 0;
      Iterator iterator = set.iterator();

      while (iterator.hasNext()) {
        // Headers count from 0 in iteration order; with prefix "" the first client prints
        // "GoogleApiClient#0" and its own lines are indented by two spaces.
        writer.append(prefix).append("GoogleApiClient#").println(i++);
        ((ApiClient2) iterator.next()).dumpClient(s, fd, writer, args);
      }
    }
  }

  /**
   * Returns the live set without locking; a caller that iterates or modifies it must synchronize
   * on it.
   */
  public static Set getClientSet() {
    return ALL_CLIENTS;
  }

  @NonNull
  @ApiMarker
  public static Set<ApiClient2> getRegisteredClients() {
    // The lock is released as soon as the method returns, so the caller gets the live set itself,
    // not a snapshot, and still needs its own lock to iterate.
    Set clients = ALL_CLIENTS;
    synchronized (clients) {
      return clients;
    }
  }

  /**
   * Like the other non-abstract operations here, this always throws unless a subclass overrides
   * it.
   */
  public void connectWithMode(int mode) {
  	throw new UnsupportedOperationException();
  }

  @ResultIgnorabilityUnspecified
  @NonNull
  public abstract ConnectionResult blockingConnect2(long timeout, @NonNull TimeUnit unit);

  @NonNull
  @ApiMarker
  public Looper getLooper() {
  	throw new UnsupportedOperationException();
  }
  
  
  public abstract void registerConnectionCallbacks(@NonNull ConnectionCallbacks listener);

  @ApiMarker
  public boolean hasApi(@NonNull Api<?> api) {
  	throw new UnsupportedOperationException();
  }
  
  
  public abstract boolean isConnectionCallbacksRegistered(@NonNull ConnectionCallbacks listener);
  
  
  /**
   * Dumps the current state of the client to the provided writer for debugging
   * purposes.
   *
   * @param prefix a prefix to prepend to all lines of output
   * @param fd the file descriptor of the dump target
   * @param writer the text writer for dumping debugging information
   * @param args any additional dump arguments
   */
  public abstract void dumpClient(@NonNull String prefix, @NonNull FileDescriptor fd, @NonNull PrintWriter writer,
      @NonNull String[] args);


  public abstract boolean isConnected();
  
  
  @NonNull
  public abstract PendingResult<Status> revokeAccess();
  public abstract void stopAutoManage(@NonNull FragmentActivity activity);

	@ResultIgnorabilityUnspecified
	@NonNull
	@ApiMarker
	public <A extends Api.AnyClient, T extends ApiCallBase.Call<? extends Result, A>> T enqueue(@NonNull T call) {
		throw new UnsupportedOperationException();
	}
	
	
	public abstract boolean isApiSupported(@NonNull Api<?> api);
	
	@ResultIgnorabilityUnspecified
	@NonNull
	@ApiMarker
	public <A extends Api.AnyClient, R extends Result, T extends ApiCallBase.Call<R, A>> T execute(@NonNull T call) {
		throw new UnsupportedOperationException();
	}
	
	
	public abstract void reconnect();


  @ApiMarker
  public void pauseAutoManage() {
  	throw new UnsupportedOperationException();
  }
  
  
  public void addStatusListener(StatusListener listener) {
  	throw new UnsupportedOperationException();
  }

	@NonNull
	@ApiMarker
	public Context getContext() {
		throw new UnsupportedOperationException();
	}

public abstract void connect2();


  public abstract void addConnectionFailedListener(
      @NonNull ConnectionFailedListener listener);


	
	@ApiMarker
	public boolean hasFeature(@NonNull CompletionCallback feature) {
		throw new UnsupportedOperationException();
	}
	
  public void removeStatusListener(StatusListener listener) {
  	throw new UnsupportedOperationException();
  }
  


  public abstract void disconnect();
  
  
  
  @ResultIgnorabilityUnspecified
  @NonNull
  public abstract ConnectionResult getConnectionResult();
  
  
  @NonNull
  public abstract ConnectionResult getConnectionResultFor(@NonNull Api<?> api);
  
  
  public abstract void removeConnectionFailedListener(@NonNull ConnectionFailedListener listener);
  
  
  @NonNull
  @ApiMarker
  public <L> ListenerHolder<L> registerListener(@NonNull L listener) {
  	throw new UnsupportedOperationException();
  }
  
  public abstract boolean isConnecting();
  

  public abstract boolean isConnectionFailedListenerRegistered(@NonNull ConnectionFailedListener listener);
  public abstract void removeConnectionCallbacks(@NonNull ConnectionCallbacks listener);
	
	
	@NonNull
	@ApiMarker
	public <C extends Api.Client> C getClient(@NonNull Api.ClientKey<C> key) {
		throw new UnsupportedOperationException();
	}

  /**
   * Adds no methods to ConnectionListener, only the two cause codes.
   */
  @Deprecated
  public interface ConnectionCallbacks extends ConnectionListener {
    /** Cause code: the service was disconnected. */
    public static final int CAUSE_SERVICE_DISCONNECTED = 1;

    /** Cause code: the network was lost. */
    public static final int CAUSE_NETWORK_LOST = 2;

  }

  /**
   * Builder for {@link ApiClient2} instances.
   */
  @Deprecated
  public static final class ClientBuilder {
  	/**
  	 * Defaults to the context's package name and is copied into ClientSettings by
  	 * buildClientSettings.
  	 */
  	public String packageName;
  	/**
  	 * scopes collects implied scopes plus anything from addScope, while requiredScopes gets only
  	 * the implied scopes from addApi2 and addApiNoOptions. The two differ only after addScope adds
  	 * a scope no API implies, which build rejects when a sign-in API is present.
  	 */
  	public final Set scopes;
    public final Set requiredScopes;
    public int mode;
    @Nullable
    public Account account;
    public final Context context;
    /**
     * Per-API scope sets written by addScopesForApi; a second call for the same API replaces the
     * earlier entry.
     */
    public final Map clientSettingsMap;
    public String className;
    /**
     * Keys are the added APIs and values their options, or null for no-option APIs. Adding an API
     * again overwrites its options, so each API appears once.
     */
    public final Map apiOptions;
    public GoogleApiAvailability authOptions;
    public Api.ClientFactory clientFactory;
    public View view;
    public final ArrayList connectionListeners;
    public final ArrayList failedListeners;
    /**
     * -1 means auto-manage is off. Only enableAutoManageWithId sets a non-negative id, and build
     * registers with ClientRegistry only in that case.
     */
    public int clientId;
    @Nullable
    public ConnectionFailedListener connectionFailedListener;
    /**
     * The context's main looper unless setHandler replaces it; each API client is built on this
     * looper.
     */
    public Looper looper;
    /**
     * Set together with clientId, so it is non-null whenever build reaches the registry call.
     */
    public ActivityHost lifecycleFragment;

    public ClientBuilder(@NonNull Context context) {
      // Collections and defaults are set before the context-derived fields; a null context fails
      // at getMainLooper after these assignments.
      this.scopes = new HashSet();
      this.requiredScopes = new HashSet();
      this.clientSettingsMap = new ArrayMap();
      this.apiOptions = new ArrayMap();
      this.clientId = -1;
      this.authOptions = GoogleApiAvailability.getInstance();
      this.clientFactory = Defaults.CLIENT_BUILDER;
      this.connectionListeners = new ArrayList();
      this.failedListeners = new ArrayList();
      this.context = context;
      this.looper = context.getMainLooper();
      this.packageName = context.getPackageName();
      this.className = context.getClass().getName();
    }
    /**
     * Each listener is null-checked before being added, so a null argument throws and never
     * reaches the lists.
     */
    public ClientBuilder(@NonNull Context context, @NonNull ConnectionCallbacks connectedListener, @NonNull ConnectionFailedListener connectionFailedListener) {
      this(context);
      Checks.checkNotNull(connectedListener, "Must provide a connected listener");
      this.connectionListeners.add(connectedListener);
      Checks.checkNotNull(connectionFailedListener, "Must provide a connection failed listener");
      this.failedListeners.add(connectionFailedListener);
    }
    
    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder setAccountName(@NonNull String name) {
      // Null clears the account despite the annotation; any other name becomes a "com.google"
      // Account.
      this.account = name == null ? null : new Account(name, "com.google");
      return this;
    }

    @NonNull
    @CanIgnoreReturnValue
    public <O extends Api.ApiOptions.Base> ClientBuilder addApi2(@NonNull Api<O> api, @NonNull O options) {
      Checks.checkNotNull(api, "Api must not be null");
      Checks.checkNotNull(options, "Null options are not permitted for this Api");
      this.apiOptions.put(api, options);
      List impliedScopes = Checks.checkNotNull(api.getBaseClientBuilder(),
          "Base client builder must not be null")
          .getImpliedScopes(options);
      // Implied scopes go into both sets, which keeps them equal so build's sign-in check still
      // passes.
      this.requiredScopes.addAll(impliedScopes);
      this.scopes.addAll(impliedScopes);
      return this;
    }
    
    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder addConnectionCallbacks(@NonNull ConnectionCallbacks listener) {
      Checks.checkNotNull(listener, "Listener must not be null");
      this.connectionListeners.add(listener);
      return this;
    }

    /**
     * The API's own null check is left to callers. Extra scopes are merged into a HashSet with the
     * implied ones, so duplicates collapse. Neither scopes nor requiredScopes is touched, so these
     * scopes do not affect build's sign-in check.
     */
    public final void addScopesForApi(Api api, @Nullable Api.ApiOptions options, Scope... scopes) {
      Api.BaseClientBuilder baseBuilder = Checks.checkNotNull(api.getBaseClientBuilder(), "Base client builder must not be null");
      List impliedScopes = baseBuilder.getImpliedScopes(options);
      HashSet apiScopes = new HashSet(impliedScopes);
      for (Scope scope : scopes) {
         apiScopes.add(scope);
      }
      this.clientSettingsMap.put(api, new ImmutableScopes(apiScopes));
   }

    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder addApiNoOptions(@NonNull Api<? extends Api.ApiOptions.NoOptions> api) {
      Checks.checkNotNull(api, "Api must not be null");
      this.apiOptions.put(api, null);
      List impliedScopes = Checks.checkNotNull(api.getBaseClientBuilder(), "Base client builder must not be null").getImpliedScopes(null);
      this.requiredScopes.addAll(impliedScopes);
      this.scopes.addAll(impliedScopes);
      return this;
   }

    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder enableAutoManage(@NonNull FragmentActivity supportActivity, @Nullable ConnectionFailedListener unresolvedConnectionFailedListener) {
      return this.enableAutoManageWithId(supportActivity, 0, unresolvedConnectionFailedListener);
   }
    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder addConnectionFailedListener(@NonNull ConnectionFailedListener listener) {
      Checks.checkNotNull(listener, "Listener must not be null");
      this.failedListeners.add(listener);
      return this;
   }
    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder setHandler(@NonNull Handler handler) {
      Checks.checkNotNull(handler, "Handler must not be null");
      this.looper = handler.getLooper();
      return this;
   }
    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder setClientMode(int mode) {
      this.mode = mode;
      return this;
   }

    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder addScope(@NonNull Scope scope) {
      Checks.checkNotNull(scope, "Scope must not be null");
      this.scopes.add(scope);
      return this;
   }

    @NonNull
    @CanIgnoreReturnValue
    public <O extends Api.ApiOptions.Base> ClientBuilder addApiWithScopes(@NonNull Api<O> api, @NonNull O options, @NonNull Scope... scopes) {
      Checks.checkNotNull(api, "Api must not be null");
      Checks.checkNotNull(options, "Null options are not permitted for this Api");
      this.apiOptions.put(api, options);
      addScopesForApi(api, options, scopes);
      return this;
   }
    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder enableAutoManageWithId(@NonNull FragmentActivity supportActivity, int clientId, @Nullable ConnectionFailedListener unresolvedConnectionFailedListener) {
       ActivityHost impl = new ActivityHost(supportActivity);
       Checks.checkArgument(clientId >= 0, "clientId must be non-negative");
       this.clientId = clientId;
       this.connectionFailedListener = unresolvedConnectionFailedListener;
       this.lifecycleFragment = impl;
       return this;
    }
    @NonNull
    @CanIgnoreReturnValue
    public <T extends Api.ApiOptions.NoOptions> ClientBuilder addApiScopes(@NonNull Api<? extends Api.ApiOptions.NoOptions> api, @NonNull Scope... scopes) {
      Checks.checkNotNull(api, "Api must not be null");
      this.apiOptions.put(api, null);
      addScopesForApi(api, null, scopes);
      return this;
    }

    @NonNull
    public final ClientSettings buildClientSettings() {
      ResolutionPolicy signInOptions = ResolutionPolicy.DEFAULT;
      if (this.apiOptions.containsKey(Defaults.DEFAULT_API)) {
        signInOptions = (ResolutionPolicy) this.apiOptions.get(Defaults.DEFAULT_API);
      }
      return new ClientSettings(this.account, this.scopes, this.clientSettingsMap, this.mode, this.view, this.packageName, this.className, signInOptions, false);
   }

    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder useDefaultAccount() {
      setAccountName("<<default account>>");
      return this;
    }

    @ResultIgnorabilityUnspecified
    @NonNull
    public ApiClient2 build() {
        Checks.checkArgument(!this.apiOptions.isEmpty(), "must call addApi() to add at least one API");
        ClientSettings clientSettings = this.buildClientSettings();
        Map scopesByApi = clientSettings.getScopesByApi();
        ArrayMap apisToCheck = new ArrayMap();
        ArrayMap clientsByApi = new ArrayMap();
        ArrayList clientConnectionCallbacksList = new ArrayList();
        Api apiWithSignIn = null;
        boolean gamesOptionsSet = false;
        
        for (Api api : (Set<Api>) apiOptions.keySet())
        {
        	Object options = apiOptions.get(api);
        	// An API counts as requiring scopes when ClientSettings has a scopes entry for it.
        	boolean requiresScopes = scopesByApi.get(api) != null;
        	apisToCheck.put(api, requiresScopes);
        	// One callbacks object per API, passed to the factory as both its connection and its
        	// failure callback.
        	ClientConnectionCallbacks clientConnectionCallbacks = new ClientConnectionCallbacks(api, requiresScopes);
        	clientConnectionCallbacksList.add(clientConnectionCallbacks);
        	Api.ClientFactory factory = Checks.requireNonNull(api.getClientFactory());
        	Api.Client client = factory.buildClient(context, looper, clientSettings, options, clientConnectionCallbacks, clientConnectionCallbacks);
        	clientsByApi.put(api.getClientKey(), client);
        	// Plain assignment, not an OR, so only the options of the last priority-1 API in
        	// iteration order decide this flag.
        	if (factory.getPriority() == 1) {
            	gamesOptionsSet = options != null;
            }

        	if (client.requiresSignIn()) {
            	// With two sign-in APIs A and B, the later one iterated, say B, throws "B cannot
            	// be used with A".
            	if (apiWithSignIn != null) {
                   throw new IllegalStateException(api.getName() + " cannot be used with " + apiWithSignIn.getName());
                }

                apiWithSignIn = api;
            }
        }

        // These checks run only after every client has been built, so a sign-in conflict is
        // reported before any account or scope mismatch.
        if (apiWithSignIn != null) {
            if (gamesOptionsSet) {
                throw new IllegalStateException("With using " + apiWithSignIn.getName() + ", GamesOptions can only be specified within GoogleSignInOptions.Builder");
            }

            Checks.checkState(this.account == null, "Must not set an account in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead", apiWithSignIn.getName());
            Checks.checkState(this.scopes.equals(this.requiredScopes), "Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.", apiWithSignIn.getName());
        }
           
       ApiClient2 client;

       // The mode is computed from all built clients, passing true as the second argument.
       int signInMode = GoogleApiClientImpl.computeSignInMode(clientsByApi.values(), true);
       client = new GoogleApiClientImpl(context, new ReentrantLock(), looper, clientSettings, this.authOptions, this.clientFactory, apisToCheck, this.connectionListeners, this.failedListeners, clientsByApi, this.clientId, signInMode, clientConnectionCallbacksList);

       // Added under the set's lock, matching the lock dump and getRegisteredClients take.
       Set clients = getClientSet();
       synchronized (clients) {
          getClientSet().add(client);
       }

       if (this.clientId >= 0) {
          ClientRegistry.getInstance(this.lifecycleFragment).registerClient(this.clientId, client, this.connectionFailedListener);
       }

       return client;
         
    }
    
    
    @NonNull
    @CanIgnoreReturnValue
    public ClientBuilder setViewForPopups(@NonNull View view) {
      Checks.checkNotNull(view, "View must not be null");
      this.view = view;
      return this;
    }
}

  /**
   * Adds nothing to ConnectionFailureListener.
   */
  @Deprecated
  public interface ConnectionFailedListener extends ConnectionFailureListener {
  } 
  
}
