package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ComponentInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;

import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The components, authorities and permissions of all installed packages, filled as packages are
 * put into PackageSettingsStore, and the intent matching over them.
 */
public class RxRegistry {
    public static final String TAG = "RxRegistry";

    /**
     * Components of one kind by name, and the intent query over them for one user.
     */
    public abstract static class ComponentResolver<C extends RxPackage.ComponentInfo2<? extends RxPackage.RxIntentInfo>> {
        public final HashMap<ComponentName, C> componentsByName = new HashMap<>();

        public abstract ComponentInfo infoOf(C component);

        /**
         * Null when the component is not available to the user.
         */
        public abstract ResolveInfo newResolveInfo(C component, int flags, RxPackageSetting ps, int userId);

        public List<ResolveInfo> queryAll(Intent intent, String resolvedType, int flags, int userId) {
            List<C> all;
            synchronized (componentsByName) {
                all = new ArrayList<>(componentsByName.values());
            }
            return queryWithFilter(intent, resolvedType, flags, all, userId);
        }

        /**
         * Matches the intent against the filters of the given components; the best match of each
         * component gives one ResolveInfo. Sorted by filter priority, highest first.
         */
        public List<ResolveInfo> queryWithFilter(Intent intent, String resolvedType, int flags, List<C> components, int userId) {
            List<ResolveInfo> result = new ArrayList<>();
            if (components == null) {
                return result;
            }
            for (C c : components) {
                RxPackageSetting ps = (RxPackageSetting) c.owner.mExtras;
                if (ps == null || !ps.isInstalled(userId) || !ps.isComponentEnabled(infoOf(c), flags, userId) || c.intents == null) {
                    continue;
                }
                for (RxPackage.RxIntentInfo intentInfo : c.intents) {
                    IntentFilter filter = intentInfo.filter();
                    int match = filter.match(intent.getAction(), resolvedType, intent.getScheme(), intent.getData(), intent.getCategories(), TAG);
                    if (match >= 0) {
                        ResolveInfo ri = newResolveInfo(c, flags, ps, userId);
                        if (ri != null) {
                            ri.filter = filter;
                            ri.priority = filter.getPriority();
                            ri.match = match;
                            ri.isDefault = intentInfo.hasDefault;
                            ri.labelRes = intentInfo.labelRes;
                            ri.nonLocalizedLabel = intentInfo.nonLocalizedLabel;
                            ri.icon = intentInfo.icon;
                            result.add(ri);
                        }
                        break;
                    }
                }
            }
            Collections.sort(result, new Comparator<ResolveInfo>() {
                @Override
                public int compare(ResolveInfo a, ResolveInfo b) {
                    return Integer.compare(b.priority, a.priority);
                }
            });
            return result;
        }

        public void add(C component) {
            synchronized (componentsByName) {
                componentsByName.put(component.getComponentName(), component);
            }
        }

        public void remove(C component) {
            synchronized (componentsByName) {
                componentsByName.remove(component.getComponentName());
            }
        }
    }

    /**
     * Activities and receivers: both resolve to an ActivityInfo.
     */
    public static class ActivityComponentResolver extends ComponentResolver<RxPackage.ActivityComponent> {
        @Override
        public ComponentInfo infoOf(RxPackage.ActivityComponent component) {
            return component.info;
        }

        @Override
        public ResolveInfo newResolveInfo(RxPackage.ActivityComponent component, int flags, RxPackageSetting ps, int userId) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = AppStateRecorder.buildActivityInfo(component, flags, ps.getUserState(userId), userId);
            return ri.activityInfo == null ? null : ri;
        }
    }

    public final ComponentResolver<RxPackage.ActivityComponent> activityResolver = new ActivityComponentResolver();

    public final ComponentResolver<RxPackage.ActivityComponent> receiverResolver = new ActivityComponentResolver();

    public final ComponentResolver<RxPackage.ServiceComponent> serviceResolver = new ComponentResolver<RxPackage.ServiceComponent>() {
        @Override
        public ComponentInfo infoOf(RxPackage.ServiceComponent component) {
            return component.info;
        }

        @Override
        public ResolveInfo newResolveInfo(RxPackage.ServiceComponent component, int flags, RxPackageSetting ps, int userId) {
            ResolveInfo ri = new ResolveInfo();
            ri.serviceInfo = AppStateRecorder.buildServiceInfo(component, flags, ps.getUserState(userId), userId);
            return ri.serviceInfo == null ? null : ri;
        }
    };

    public final ComponentResolver<RxPackage.ProviderComponent> providerResolver = new ComponentResolver<RxPackage.ProviderComponent>() {
        @Override
        public ComponentInfo infoOf(RxPackage.ProviderComponent component) {
            return component.info;
        }

        @Override
        public ResolveInfo newResolveInfo(RxPackage.ProviderComponent component, int flags, RxPackageSetting ps, int userId) {
            ResolveInfo ri = new ResolveInfo();
            ri.providerInfo = AppStateRecorder.buildProviderInfo(component, flags, ps.getUserState(userId), userId);
            return ri.providerInfo == null ? null : ri;
        }
    };

    /**
     * Providers by each of their authorities.
     */
    public final HashMap<String, RxPackage.ProviderComponent> providerMap = new HashMap<>();
    public final HashMap<String, PermissionInfo> permissions = new HashMap<>();
    public final HashMap<String, PermissionGroupInfo> permissionGroups = new HashMap<>();

    public ComponentResolver<RxPackage.ActivityComponent> getActivityResolver() {
        return activityResolver;
    }

    public ComponentResolver<RxPackage.ActivityComponent> getReceiverResolver() {
        return receiverResolver;
    }

    public ComponentResolver<RxPackage.ServiceComponent> getServiceResolver() {
        return serviceResolver;
    }

    public ComponentResolver<RxPackage.ProviderComponent> getProviderResolver() {
        return providerResolver;
    }

    public HashMap<String, RxPackage.ProviderComponent> getProviderMap() {
        return providerMap;
    }

    public PermissionInfo findPermission(String name) {
        return permissions.get(name);
    }

    public PermissionGroupInfo findPermissionGroup(String name) {
        return permissionGroups.get(name);
    }

    /**
     * The shared library files the package was installed with, or null.
     */
    public String[] getLibraryPaths(String packageName) {
        RxPackage p = PackageSettingsStore.getPackage(packageName);
        if (p == null || p.applicationInfo == null) {
            return null;
        }
        return p.applicationInfo.sharedLibraryFiles;
    }

    /**
     * Registers the package's components (setting their owner) and permissions.
     */
    public void addPackage(RxPackage p) {
        if (p.activities != null) {
            for (RxPackage.ActivityComponent a : p.activities) {
                a.owner = p;
                activityResolver.add(a);
            }
        }
        if (p.receivers != null) {
            for (RxPackage.ActivityComponent r : p.receivers) {
                r.owner = p;
                receiverResolver.add(r);
            }
        }
        if (p.services != null) {
            for (RxPackage.ServiceComponent s : p.services) {
                s.owner = p;
                serviceResolver.add(s);
            }
        }
        if (p.providers != null) {
            for (RxPackage.ProviderComponent pr : p.providers) {
                pr.owner = p;
                providerResolver.add(pr);
                if (pr.info != null && pr.info.authority != null) {
                    synchronized (providerMap) {
                        for (String authority : pr.info.authority.split(";")) {
                            providerMap.put(authority, pr);
                        }
                    }
                }
            }
        }
        if (p.permissions != null) {
            for (RxPackage.PermissionComponent perm : p.permissions) {
                perm.owner = p;
                if (perm.info != null) {
                    permissions.put(perm.info.name, perm.info);
                }
            }
        }
        if (p.permissionGroups != null) {
            for (RxPackage.PermissionGroupComponent group : p.permissionGroups) {
                group.owner = p;
                if (group.info != null) {
                    permissionGroups.put(group.info.name, group.info);
                }
            }
        }
    }

    public void removePackage(RxPackage p) {
        if (p.activities != null) {
            for (RxPackage.ActivityComponent a : p.activities) {
                activityResolver.remove(a);
            }
        }
        if (p.receivers != null) {
            for (RxPackage.ActivityComponent r : p.receivers) {
                receiverResolver.remove(r);
            }
        }
        if (p.services != null) {
            for (RxPackage.ServiceComponent s : p.services) {
                serviceResolver.remove(s);
            }
        }
        if (p.providers != null) {
            for (RxPackage.ProviderComponent pr : p.providers) {
                providerResolver.remove(pr);
                synchronized (providerMap) {
                    providerMap.values().removeAll(Collections.singleton(pr));
                }
            }
        }
        if (p.permissions != null) {
            for (RxPackage.PermissionComponent perm : p.permissions) {
                if (perm.info != null) {
                    permissions.remove(perm.info.name);
                }
            }
        }
        if (p.permissionGroups != null) {
            for (RxPackage.PermissionGroupComponent group : p.permissionGroups) {
                if (group.info != null) {
                    permissionGroups.remove(group.info.name);
                }
            }
        }
    }
}
