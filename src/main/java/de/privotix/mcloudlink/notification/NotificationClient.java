/*
 * Extends the Qt activity with Android networking helpers that return booleans, integer codes or
 * JSON strings. It turns Wi-Fi on at start, registers a WifiStateReceiver while resumed, starts or
 * toggles a hotspot, joins Wi-Fi networks by SSID and key, lists ARP-table peers, and reports NFC
 * and mobile-data state. Static fields hold the hotspot credentials and the SSID, keys and status
 * code taken from a scanned QR code. getQRCodeScan starts the scanner, onActivityResult parses the
 * result into those fields, and connectToCurrentNetwork then updates or adds a matching
 * configuration and switches to it.
 */
package de.privotix.mcloudlink.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.qtproject.qt5.android.bindings.QtActivity;

public class NotificationClient extends QtActivity
{
    /**
     * Created lazily by the first notify call and reused by every later call.
     */
    private static NotificationManager m_notificationManager;
    private static Notification.Builder m_builder;
    /**
     * Set by the constructor to the most recently created activity; notify, ConnectToNetworkWEP
     * and getQRCodeScan reach the activity through it.
     */
    private static NotificationClient m_instance;

    /**
     * Assigned on the UI thread inside getQRCodeScan, just before the scan starts.
     */
    private IntentIntegrator m_qrScan = null;

    /**
     * Read only by setHotSpot below API 26; an empty password makes it build an open network
     * instead of a WPA-PSK one.
     */
    private static String s_strHotspotSSID="DEVICEAP";
    private static String s_strHotspotPassword="HOTSPOT_PASSWORD";
    /**
     * A new receiver is created on every onResume and unregistered in onPause; it is null until
     * the first resume, which checkNetworkCompleted handles and getNetworkStates absorbs through
     * its catch.
     */
    WifiStateReceiver wifiStateHandler = null;
    /**
     * Request code for the system write-settings screen; its result also passes through
     * onActivityResult.
     */
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 111;

    /**
     * Filled by onActivityResult from a scanned code or by the static setters; getCurrentNetworkID
     * and connectToCurrentNetwork read the SSID and WLAN password from here.
     */
    private static  String    s_strCwgWlanSSID = "";
    private static  String    s_strCwgWlanPassword = "";
    private static  String    s_strCwgUserName = "user";
    private static  String    s_strCwgUserPassword = "";
    /**
     * Holds "0" on success or one of the error codes "100", "101" or "102" written by
     * onActivityResult.
     */
    private static  String    s_strCwgStatus = "0";
    /**
     * Written only by checkWriteSetting, and only on API 23 and above.
     */
    boolean flag_is_permission_set = false;

    /**
     * Cleared and refilled by every call to the no-argument getClientList.
     */
    public ArrayList<String> ipList = new ArrayList<>();

    /**
     * Static notify depends on this assignment, so it must not be called before an activity
     * instance exists.
     */
    public NotificationClient()
    {
        m_instance = this;
    }


    @Override
    protected void onStart(){
        super.onStart();
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if( manager != null ){
            if(!manager.isWifiEnabled()){
                manager.setWifiEnabled(true);
            }
        }else{
            System.out.println("Wifi missing");
        }

    }

    @Override
    protected void onResume(){
        super.onResume();
        Context context = getApplicationContext();
        wifiStateHandler = new WifiStateReceiver();
        context.registerReceiver(wifiStateHandler, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION) );
        context.registerReceiver(wifiStateHandler, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        context.registerReceiver(wifiStateHandler, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        wifiStateHandler.initialize(context);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }


    @Override
    protected void onPause(){
        super.onPause();
        // Unregisters through the same application context used for registration in onResume;
        // unregistering from a different context would throw IllegalArgumentException.
        getApplicationContext().unregisterReceiver(wifiStateHandler);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Every call posts with notification id 1, so each message replaces the previous one; only the
     * content text changes after the first call.
     */
    public static void notify(String notificationText)
    {
        if (m_notificationManager == null)
        {
            m_notificationManager = (NotificationManager)m_instance.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            m_builder = new Notification.Builder(m_instance);
            m_builder.setSmallIcon(R.drawable.icon);
            m_builder.setContentTitle("A message from Qt!");
        }
        m_builder.setContentText(notificationText);
        m_notificationManager.notify(1, m_builder.build());
    }

    /**
     * Below API 23 nothing happens and the flag keeps its previous value. When the permission is
     * missing, the system screen for this package opens with request code 111, and the flag stays
     * false until this method runs again after it is granted.
     */
    public void checkWriteSetting()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.System.canWrite(this))
            {
                flag_is_permission_set = false;
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
            }
            else
            {
                flag_is_permission_set = true;
            }
        }
    }

    /**
     * Settings.System.canWrite exists from API 23, so callers must check the version first, as
     * checkWriteSetting does.
     */
    public boolean checkWritePermission(){
        return Settings.System.canWrite(this);
    }

    private static final int TETHERING_SETTINGS = 222;

    /**
     * Opens the system tether settings through an explicit component with request code 222;
     * setHotSpot uses this on API 26 and above instead of switching the hotspot itself.
     */
    public void runTetheringSettings(){
        Intent tetherSettings = new Intent(Intent.ACTION_MAIN, null);
        tetherSettings.addCategory(Intent.CATEGORY_LAUNCHER);
        tetherSettings.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
        tetherSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(tetherSettings, TETHERING_SETTINGS);
    }

    /**
     * Below API 26 this calls the hidden setWifiApEnabled through reflection with a configuration
     * built from the static hotspot fields, then adds and saves that configuration. Every
     * exception, including a missing method, is printed and swallowed, so the caller gets no
     * result.
     */
    public void setHotSpot(){
        Context context = this.getApplicationContext();
        String networkSSID = s_strHotspotSSID;
        String networkPass = s_strHotspotPassword;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        try {
            // isApOn returns false when its reflective call fails, so on such devices Wi-Fi is
            // never disabled here.
            if(isApOn(context)){
                wifiManager.setWifiEnabled(false);
            }
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                runTetheringSettings();
            }else{

                Method setWifiApMethod = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                // Comparing against the literal avoids a NullPointerException: with a null
                // password the check is false and the WPA-PSK branch runs.
                if("".equals(networkPass)){
                    wifiConfiguration.SSID = networkSSID;
                    wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                }else{
                    wifiConfiguration.SSID = networkSSID;
                    wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    wifiConfiguration.preSharedKey = networkPass;
                    wifiConfiguration.hiddenSSID = false;
                    wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
                    wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                }
                // The hotspot is started first; the same configuration is then added, updated and
                // saved in the configured-network list.
                setWifiApMethod.invoke(wifiManager, wifiConfiguration, true);
                wifiManager.addNetwork(wifiConfiguration);
                wifiManager.updateNetwork(wifiConfiguration);
                wifiManager.saveConfiguration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the hidden isWifiApEnabled by reflection; any Throwable, including a missing method or
     * a failed invocation, is reported as false.
     */
    public static boolean isApOn(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifimanager);
        }
        catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Passes an empty WifiConfiguration to the hidden setWifiApEnabled. The invoked method's own
     * return value is ignored, so true only means that no exception was thrown.
     */
    public boolean setWifiApState(boolean enabled) {
        Context context = this.getApplicationContext();
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration wificonfiguration = new WifiConfiguration();
            Method method = wifi.getClass().getMethod("setWifiApEnabled",
                    WifiConfiguration.class, Boolean.TYPE);
            method.invoke(wifi, wificonfiguration, enabled);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public boolean isConnectedToServer() {
        // Logs the address of every ARP entry, reachable or not, and returns true when at least
        // one of them is reachable.
        boolean connected = false;
        // Passing false keeps unreachable entries so every one is logged, but each entry still
        // costs a reachability probe of up to 300 ms, so the call blocks for about 300 ms per
        // entry in the worst case.
        for(ClientScanResult clientScanResult : getClientList(false)) {
            Log.d("IP Address", clientScanResult.getIpAddr());
            connected |= clientScanResult.isReachable();
        }
        return connected;
    }

    /**
     * Uses a 300 ms timeout per reachability probe.
     */
    public ArrayList<ClientScanResult> getClientList(boolean onlyReachables) {
        return getClientList(onlyReachables, 300);
    }

    public ArrayList<ClientScanResult> getClientList(boolean onlyReachables, int reachableTimeout) {
        BufferedReader br = null;
        ArrayList<ClientScanResult> result = null;

        try {
            result = new ArrayList<>();
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");

                if ((splitted != null) && (splitted.length >= 4)) {
                    // Basic sanity check
                    if (splitted[3].matches("..:..:..:..:..:..")) {
                        // The probe runs for every row, even when onlyReachables is false, because
                        // its result is stored in each ClientScanResult.
                        boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(reachableTimeout);

                        if (!onlyReachables || isReachable) {
                            result.add(new ClientScanResult(splitted[0], splitted[3], splitted[5],isReachable));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().toString(), e.getMessage());
        } finally {
            // Closing in finally releases the file even when parsing threw.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e(this.getClass().toString(), e.getMessage());
            }
        }

        return result;
    }



    /**
     * Looks only at the cached results of the last scan. ScanResult.SSID has no quotes, so the
     * plain SSID is compared. "WPA2" is tested before "WPA" because "WPA2" contains "WPA":
     * "[WPA2-PSK-CCMP][ESS]" gives "WPA2". The continue does not leave the loop, so a later result
     * with the same SSID overwrites the value. The method returns "" when no result matches or the
     * capabilities name none of the three.
     */
    public String getEncryptionType(String networkSSID) {
        String encryptionType = "";
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> wifiList = wm.getScanResults();
        if (wifiList != null) {
            for (ScanResult scanResult : wifiList) {
                if(networkSSID.equals(scanResult.SSID)) {
                    String cap = scanResult.capabilities;
                    if (cap.contains("WPA2")) {
                        encryptionType = "WPA2"; // WPA2-PSK, WPA2-EAP etc. are all treated as WPA2
                    } else if (cap.contains("WPA")) {
                        encryptionType = "WPA";
                    } else if (cap.contains("WEP")) {
                        encryptionType = "WEP";
                    }
                    continue;
                }

            }
        }
        return encryptionType;
    }

    /**
     * Adds a configuration with the quoted SSID and key. If addNetwork rejects it, the raw
     * password is set as WEP key 0 and the add is retried. On success the configuration is saved
     * and enableNetwork with true disables the other configured networks before reconnecting. The
     * true result means the switch was requested, not that a connection exists.
     */
    public boolean ConnectToNetworkWEP(String networkSSID, String password) {
        try{
            System.out.println("ConnectToNetworkWEP ==> networkSSID = " + networkSSID);
            WifiConfiguration conf = new WifiConfiguration();
            // Android expects a quoted SSID for plain-text names, so "Lab" is stored as "\"Lab\"".
            conf.SSID = "\"".concat(networkSSID).concat("\"");
            conf.preSharedKey = "\"".concat(password).concat("\"");
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

            WifiManager wm = (WifiManager) m_instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int networkId = wm.addNetwork(conf);
            // addNetwork returns -1 on failure, which triggers the one retry.
            if (networkId == -1){
                conf.wepKeys[0] =  password;
                networkId = wm.addNetwork(conf);
            }
            if (networkId != -1){
                wm.saveConfiguration();
                wm.disconnect();
                wm.enableNetwork(networkId, true);
                wm.reconnect();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
        return false;
    }

    /**
     * Builds a quoted WPA-PSK configuration, adds and saves it, then drops the current network and
     * enables the new one exclusively. Exceptions return false without logging.
     */
    public boolean ConnectToNetworkWPA(String networkSSID, String password) {
        try{
            System.out.println("ConnectToNetworkWPA ==> networkSSID = " + networkSSID);
            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = "\"".concat(networkSSID).concat("\"");
            conf.preSharedKey = "\"".concat(password).concat("\"");
            conf.status = WifiConfiguration.Status.ENABLED;

            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            Log.d("connecting", conf.SSID);

            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // Read before the add so that the old network can be disabled afterwards; WifiInfo
            // reports -1 when no network is connected.
            int currentnetworkId = wm.getConnectionInfo().getNetworkId();
            int networkId = wm.addNetwork(conf);
            wm.saveConfiguration();
            Log.d("after connecting", conf.SSID);
            if (networkId != -1) {
                wm.disconnect();
                wm.disableNetwork(currentnetworkId);
                wm.enableNetwork(networkId, true);
                wm.reconnect();
                System.out.println("networkId valid");
                return true;
            } else {
                System.out.println("networkId invalid");
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Works on the static SSID and WLAN password. If a configuration with that SSID exists, its
     * SSID and key are updated through updateNetwork; otherwise a full WPA-PSK configuration is
     * added. Example: SSID "Lab" exists with id 4, update returns -1 and the device is on id 2, so
     * the second branch disconnects, disables 2, enables 4, reconnects and returns true. False is
     * returned only when no matching configuration exists and the add fails.
     */
    public boolean connectToCurrentNetwork(){


        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration conf = new WifiConfiguration();
        int currentNetworkId = getCurrentNetworkID();
        int networkId;
        if( currentNetworkId != -1 ) {
            conf.networkId = currentNetworkId;

            conf.SSID = "\"".concat(s_strCwgWlanSSID).concat("\"");
            conf.preSharedKey = "\"".concat(s_strCwgWlanPassword).concat("\"");
            networkId = wm.updateNetwork(conf);
        }else{
            conf.SSID = "\"".concat(s_strCwgWlanSSID).concat("\"");
            conf.preSharedKey = "\"".concat(s_strCwgWlanPassword).concat("\"");

            conf.status = WifiConfiguration.Status.ENABLED;
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            networkId = wm.addNetwork(conf);
        }
        wm.saveConfiguration();
        if (networkId != -1) {
            // Switching is skipped when the device is already on the target network, so an
            // existing connection is not dropped.
            int currentID = wm.getConnectionInfo().getNetworkId();
            if(currentID != networkId) {
                wm.disconnect();
                wm.disableNetwork(currentID);
                wm.enableNetwork(networkId, true);
                wm.reconnect();
            }
            System.out.println("networkId valid");
            System.out.println("ConnectToCurrentNetwork success");
            return true;
        } else if(networkId == -1 && currentNetworkId != -1){
            int currentID = wm.getConnectionInfo().getNetworkId();
            if(currentID != currentNetworkId){
                wm.disconnect();
                wm.disableNetwork(currentID);
                wm.enableNetwork(currentNetworkId, true);
                wm.reconnect();
            }
            System.out.println("networkId valid, but not created by this app");
            System.out.println("ConnectToCurrentNetwork success");
            return true;
        } else {
            System.out.println("networkId invalid");
            System.out.println("ConnectToCurrentNetwork failed");
            return false;
        }

    }

    /**
     * Returns the id of the first configured network whose stored SSID equals the quoted static
     * SSID, or -1 when none matches or the list is null.
     */
    public int getCurrentNetworkID(){
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String networkSSID = "\"".concat(s_strCwgWlanSSID).concat("\"");
        List < WifiConfiguration > configuredNetworks = wm.getConfiguredNetworks();
        int netId = -1;

        if( configuredNetworks != null ){
            for ( WifiConfiguration i : configuredNetworks) {
                if(networkSSID.equals(i.SSID)){
                    netId = i.networkId;
                    break;
                }
            }
        }
        return netId;
    }

    /**
     * False before the first onResume, when no receiver exists yet.
     */
    public boolean checkNetworkCompleted(){
        if(wifiStateHandler != null){
            return wifiStateHandler.isCompleted;
        }
        else {
            return false;
        }
    }

    /**
     * Adds the current SSID with its quotes stripped, so "\"Lab\"" becomes "Lab". Any exception,
     * including a receiver that does not exist yet, makes the method return "".
     */
    public String getNetworkStates(){
        JSONObject result = null;
        try {
            WifiManager  wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String currSSID = wm.getConnectionInfo().getSSID().replace("\"","");
            result = new JSONObject(wifiStateHandler.getStates());
            result.put("currSSID", currSSID);
        } catch (Exception e) {
            System.out.println("ERROR at getStates()");
        }
        return result == null ? "" : result.toString();
    }

    /**
     * Enables Wi-Fi if needed, then switches to the first configured network whose quoted SSID
     * matches. True only means no exception occurred; it is also returned when nothing matched.
     */
    public boolean connectToNetwork(String networkSSID){
        System.out.println("connectToNetwork " + networkSSID);

        try{
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null) {
                if (!wifiManager.isWifiEnabled()) {
                    System.out.println("enable wifi in connectToNetwork");
                    wifiManager.setWifiEnabled(true);
                }
            }
           List< WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            for( WifiConfiguration conf : list ) {
                if(conf.SSID != null && conf.SSID.equals("\"" + networkSSID + "\"")) {
                    Log.i("connectToNetwork", "Connecting to: " +  conf.SSID);
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(conf.networkId, true);
                    wifiManager.reconnect();
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * The scan is started on the UI thread, and its result arrives later in onActivityResult. The
     * try only covers posting the Runnable, so exceptions thrown inside run are not caught here.
     */
    public void getQRCodeScan(){
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    m_qrScan = new IntentIntegrator(m_instance);
                    System.out.println("m_qrScan.initiateScan() was called");
                    m_qrScan.initiateScan();
                }
            });

        } catch (Exception e) {
            System.out.println(e.toString());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult qrCodeResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (qrCodeResult != null) {
            if (qrCodeResult.getContents() == null) {
                s_strCwgStatus = "101"; // result not found
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    String[] tokens = qrCodeResult.getContents().split("-");
                    s_strCwgWlanSSID = tokens[0];
                    s_strCwgWlanPassword = tokens[1];
                    s_strCwgUserName = "user";
                    s_strCwgUserPassword = tokens[2];
                    System.out.println("SSID: " + s_strCwgWlanSSID);
                    System.out.println("UserName: " + s_strCwgUserName);

                    System.out.println("ConnectToCurrentNetwork");
                    // Runs synchronously in this callback; "0" means the switch was requested, as
                    // returned by connectToCurrentNetwork.
                    if (connectToCurrentNetwork()) {
                        System.out.println("ConnectToCurrentNetwork success");
                        s_strCwgStatus = "0"; // successful
                    } else {
                        System.out.println("ConnectToCurrentNetwork failed");
                        s_strCwgStatus = "100"; //general error
                    }
                    System.out.println("Status: " + s_strCwgStatus);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, qrCodeResult.getContents(), Toast.LENGTH_LONG).show();
                    s_strCwgStatus = "102"; // error in parsing
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * The setters are static and the getters are instance methods, but both act on the same
     * class-wide fields, so the values outlive any single activity instance.
     */
    public String getCWGPassword(){
        return s_strCwgWlanPassword;
    }
    public static void setCWGPassword(String cwgPassword){
        s_strCwgWlanPassword = cwgPassword;
    }
    public String getCWGSSID(){

        return s_strCwgWlanSSID;
    }
    public static void setCWGSSID(String cwgSSID){
        s_strCwgWlanSSID = cwgSSID;
    }

    public String getCWGUsername(){
        return s_strCwgUserName;
    }
    public static void setCWGUsername(String cwgUsername){
        s_strCwgUserName = cwgUsername;
    }

    public String getCWGUserPassword(){
        return s_strCwgUserPassword;
    }

    public static void setCWGUserPassword(String cwgPassword){
        s_strCwgUserPassword = cwgPassword;
    }

    public String getHotspotSSID(){
        return s_strHotspotSSID;
    }
    public static void setHotspotSSID(String hsSSID){
        s_strHotspotSSID = hsSSID;
    }
    public String getHotspotPassword(){
        return s_strHotspotPassword;
    }
    public static void setHotspotPassword(String hsPassword){
        s_strHotspotPassword = hsPassword;
    }
    /**
     * Returns the last code written by onActivityResult or setCWGStatus, or "0" at first.
     */
    public String getCWGStatus(){
        return s_strCwgStatus;
    }

    public static void setCWGStatus(String status){
        s_strCwgStatus = status;
    }

    public String getClientList(){
        String arp = "/proc/net/arp";
        String result = "";
        String line;
        ipList.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(arp))) {
            while((line = reader.readLine())!= null){
                String[] splitted = line.split(" +");
                if ((splitted != null) && (splitted.length >= 4)) {
                    // Basic sanity check
                    if (splitted[3].matches("..:..:..:..:..:..")) {
                        String ipFromJava = splitted[0];
                        System.out.println("ipFromJava: " + ipFromJava);
                        if(ipFromJava.contains("192.168.43")){
                            boolean isReachable =  InetAddress.getByName(splitted[0]).isReachable(300);
                            if(isReachable) {
                                System.out.println("IP is reachable");
                                ipList.add(ipFromJava);
                            }
                        }
                    }
                }
            }
            JSONObject iplistJson = new JSONObject();
            iplistJson.put("listSize", ipList.size());
            for(int i = 0; i < ipList.size(); i++){
                iplistJson.put( i + "", ipList.get(i));
            }
            result = iplistJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the API level as a decimal string, for example "28".
     */
    public String getAndroidVersion(){
        return "" + Build.VERSION.SDK_INT;
    }

    /**
     * Calls the hidden ConnectivityManager.stopTethering(int) by reflection with argument 0;
     * reflection failures are printed and ignored. getSystemService(Class) needs API 23.
     */
    public void stopTetheringOreo(){
        ConnectivityManager mConnectivityManager = this.getApplicationContext().getSystemService(ConnectivityManager.class);
        try {
            Method stopTethering = mConnectivityManager.getClass().getDeclaredMethod("stopTethering", int.class);
            if (stopTethering == null)
            {
                System.out.println("stopTetheringMethod is null");
            }
            else
                stopTethering.invoke(mConnectivityManager, 0);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null adapter makes the first condition false and skips the second, so devices without NFC
     * fall through to 2.
     */
    public int checkNFCStatus(){
        Context context = this.getApplicationContext();
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return 0; // is enabled
        } else if (adapter != null){
            return 1; // is disabled
        } else {
            return 2; // not supported
        }
    }

    /**
     * Reads the hidden getMobileDataEnabled through reflection; any failure to find or invoke it
     * returns -1, which callers must tell apart from 0 (disabled).
     */
    public int checkMobileDataStatus(){
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService (Context.CONNECTIVITY_SERVICE);
        boolean status = false;

        try {
            Method method = Class.forName(conMgr.getClass().getName()).
                    getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            status = (Boolean)method.invoke(conMgr);
        } catch (Exception e) {
            return -1;
        }
        if(status == true){
            return 1; // enabled
        }
        else {
            return 0; // disabled
        }
    }

    /**
     * Holds one ARP row: the IP from column 0, the hardware address from column 3, the device from
     * column 5, and the result of the reachability probe. It is a non-static inner class, so each
     * instance keeps a reference to the activity.
     */
    private class ClientScanResult {

        private String IpAddr;
        private String HWAddr;
        private String Device;
        private boolean isReachable;

        public ClientScanResult(String ipAddr, String hWAddr, String device, boolean isReachable) {
            super();
            IpAddr = ipAddr;
            HWAddr = hWAddr;
            Device = device;
            this.isReachable = isReachable;
        }

        public String getIpAddr() {
            return IpAddr;
        }

        public void setIpAddr(String ipAddr) {
            IpAddr = ipAddr;
        }

        public String getHWAddr() {
            return HWAddr;
        }

        public void setHWAddr(String hWAddr) {
            HWAddr = hWAddr;
        }

        public String getDevice() {
            return Device;
        }

        public void setDevice(String device) {
            Device = device;
        }

        public boolean isReachable() {
            return isReachable;
        }

        public void setReachable(boolean isReachable) {
            this.isReachable = isReachable;
        }
    }
}
