/*
 * Two static steps for the API 29 Wi-Fi request. newBuilder gives a fresh
 * WifiNetworkSpecifier.Builder. applyDefaults sets the box's WPA2 passphrase on it and returns
 * that same builder, so calls can be chained.
 */
package compat;

import android.net.wifi.WifiNetworkSpecifier;

/**
 * Builds the network specifier for a box access point (API 29 and up). The box's Wi-Fi is WPA2
 * with the same key that the pre-29 path puts in its WifiConfiguration.
 */
public final class WifiSpecifierCompat {

  private WifiSpecifierCompat() {
  }

  public static WifiNetworkSpecifier.Builder newBuilder() {
    return new WifiNetworkSpecifier.Builder();
  }

  public static WifiNetworkSpecifier.Builder applyDefaults(WifiNetworkSpecifier.Builder builder) {
    return builder.setWpa2Passphrase("12345678");
  }
}
