/*
 * Tracks whether Wi-Fi is enabled, whether a Wi-Fi access point is on, and whether the active
 * network is a connected Wi-Fi or mobile link, and reports these as JSON text. initialize seeds
 * the flags from the connectivity and Wi-Fi system services. onReceive then updates them from each
 * broadcast according to its action. Both methods end by printing getStates. getStates writes the
 * four flags into the one shared resultJson, so each call overwrites the same four keys.
 */
package de.privotix.mcloudlink.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiStateReceiver extends BroadcastReceiver
{
  /**
   * Published as "activeConnected" by getStates; set true only when the active Wi-Fi network
   * reports CONNECTED.
   */
  public boolean isCompleted = false;
  /**
   * Set true by a Wi-Fi state of ENABLED and false by DISABLED; any other state leaves it
   * unchanged.
   */
  public boolean wifiEnabled = false;
  /**
   * Changed only by access point broadcasts in onReceive; initialize never sets it.
   */
  public boolean apEnabled = false;
  /**
   * Unlike isCompleted, this flag is not cleared in onReceive when there is no active network.
   */
  public boolean mobileConnected = false;
  public JSONObject resultJson = new JSONObject();

  /**
   * Only ever sets isCompleted and mobileConnected to true, never false, so values set before this
   * call survive. A null active network leaves both untouched.
   */
  public void initialize(Context context) {
    final ConnectivityManager nManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo activeNet = nManager.getActiveNetworkInfo();

    if (activeNet != null) {
      final NetworkInfo.DetailedState state = activeNet.getDetailedState();
      switch (state) {
        case CONNECTED:
          // The same rule as onReceive: only a Wi-Fi network sets isCompleted.
          if (activeNet.getType() == ConnectivityManager.TYPE_WIFI) {
            this.isCompleted = true;
          }
          if (activeNet.getType() == ConnectivityManager.TYPE_MOBILE) {
            this.mobileConnected = true;
          }
          break;
        default:
          break;
      }
    }

    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    int wIntState = wifiManager.getWifiState();

    switch (wIntState) {
      case WifiManager.WIFI_STATE_ENABLED:
        wifiEnabled = true;
        break;
      case WifiManager.WIFI_STATE_DISABLED:
        wifiEnabled = false;
        break;
      default:
        break;
    }
    System.out.println("INIT: " + getStates());
  }

  /**
   * Returns an empty string if any put throws, instead of partial JSON.
   */
  public String getStates() {
    try {
      resultJson.put("wifiEnabled", wifiEnabled);
      resultJson.put("apEnabled", apEnabled);
      resultJson.put("activeConnected", isCompleted);
      resultJson.put("mobileConnected", mobileConnected);
    } catch (final JSONException ignore) {
      return "";
    }
    return resultJson.toString();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

      final ConnectivityManager nManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      final NetworkInfo activeNet = nManager.getActiveNetworkInfo();

      // No active network means no connection at all, but only isCompleted is reset here.
      if (activeNet == null) {
        System.out.println("CONNECTIVITY_ACTION: null");
        isCompleted = false;
      }

      // A Wi-Fi network that is still connecting, for example in a state such as CONNECTING, falls
      // to the default branch and clears isCompleted.
      if (activeNet != null && activeNet.getType() == ConnectivityManager.TYPE_WIFI) {
        System.out.println("CONNECTIVITY_ACTION: " + activeNet.getDetailedState());
        final NetworkInfo.DetailedState state = activeNet.getDetailedState();
        switch (state) {
          case CONNECTED:
            isCompleted = true;
            break;
          default:
            isCompleted = false;
            break;

        }
      }

      if (activeNet != null && activeNet.getType() == ConnectivityManager.TYPE_MOBILE) {
        System.out.println("CONNECTIVITY_ACTION_MOBILE: " + activeNet.getDetailedState());
        final NetworkInfo.DetailedState state = activeNet.getDetailedState();
        switch (state) {
          case CONNECTED:
            mobileConnected = true;
            break;
          default:
            mobileConnected = false;
            break;
        }
      }
    }

    if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
      SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
    }

    if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
      // A missing extra yields -1, which reaches the default branch and keeps the previous
      // wifiEnabled value.
      int wIntState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);

      System.out.println("WIFI_STATE_CHANGED: " + wIntState);
      switch (wIntState) {
        case WifiManager.WIFI_STATE_ENABLED:
          wifiEnabled = true;
          break;
        case WifiManager.WIFI_STATE_DISABLED:
          wifiEnabled = false;
          break;
        default:
          break;
      }
    }

    if (intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
    /*
     * The access point state is read modulo 10:
     * 1 ..disabled
     * 3 ..enabled
     */

      int wIntState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) % 10;

      // A missing extra gives -1, and in Java -1 % 10 is -1, so the default branch leaves
      // apEnabled unchanged.
      switch (wIntState) {
        case WifiManager.WIFI_STATE_ENABLED:
          apEnabled = true;
          break;
        case WifiManager.WIFI_STATE_DISABLED:
          apEnabled = false;
          break;
        default:
          break;
      }
    }
    // Runs for every broadcast, including actions that none of the branches above handled.
    System.out.println("CURRENT: " + getStates());
  }
}
