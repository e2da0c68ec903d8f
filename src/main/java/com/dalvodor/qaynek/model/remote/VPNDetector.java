/*
 * Reports whether any network known to ConnectivityManager has the VPN transport, checking each in
 * turn and stopping at the first match.
 */
package com.dalvodor.qaynek.model.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class VPNDetector {
    public static boolean isVpnConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取所有网络
        Network[] allNetworks = cm.getAllNetworks();

        for (Network network : allNetworks) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) continue; // 跳过无能力信息的网络

            // 检测VPN特征
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        // This is also the result when no networks are listed.
        return false;
    }
}
