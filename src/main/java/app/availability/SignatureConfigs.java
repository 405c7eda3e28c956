/*
 * Builds two fixed ApiDescriptor values once, in the static initializer, each through its own
 * ConfigBuilder. One is for the Google Play services package and one is for the Play Store
 * package, and each gets a package name, a minimum version, and primary and secondary certificate
 * sets. configCache starts empty, and nothing here adds to it.
 */
package app.availability;

import com.google.errorprone.annotations.RestrictedInheritance;

import java.util.HashMap;

import app.meta.ApiMarker;
import app.clientsettings.InternalApi;

@RestrictedInheritance(explanation =
  "Sub classing of GMS Core's APIs are restricted to testing fakes.",
  link = "go/gmscore-restrictedinheritance",
  allowedOnPath = ".*javatests/com/google/android/gmscore/integ/client/common/robolectric/.*")
@InternalApi
@ApiMarker
public class SignatureConfigs {

	public static final ApiDescriptor servicesConfig;
	public static final ApiDescriptor storeConfig;
	public static final HashMap configCache;

	static {
		ConfigBuilder builder = new ConfigBuilder();
		builder.setPackageName("com.google.android.gms");
		builder.setMinVersion(204200000L);
		// The services sets each combine two CertificateConstants byte sources through zzn, while
		// the store sets below pass one source each through zzm; googleCerts and androidCerts feed
		// both packages.
		CachedBytes googleCerts = CertificateConstants.googleCert;
		builder.setPrimaryCertificates(com.google.android.gms.internal.common.O00O0o0o0OO0_2.zzn(googleCerts.getBytes(), CertificateConstants.googleCertSecondary.getBytes()));
		CachedBytes androidCerts = CertificateConstants.androidCert;
		builder.setSecondaryCertificates(com.google.android.gms.internal.common.O00O0o0o0OO0_2.zzn(androidCerts.getBytes(), CertificateConstants.androidCertSecondary.getBytes()));
		servicesConfig = builder.build();
		ConfigBuilder storeBuilder = new ConfigBuilder();
		storeBuilder.setPackageName("com.android.vending");
		storeBuilder.setMinVersion(82240000L);
		storeBuilder.setPrimaryCertificates(com.google.android.gms.internal.common.O00O0o0o0OO0_2.zzm(googleCerts.getBytes()));
		storeBuilder.setSecondaryCertificates(com.google.android.gms.internal.common.O00O0o0o0OO0_2.zzm(androidCerts.getBytes()));
		storeConfig = storeBuilder.build();
		configCache = new HashMap();
	}

}
