/*
 * Shows the phone's Wi-Fi address and port and, when an address exists, starts the upload server
 * through WifiServerHolder. It also listens for the "wifi_connecting" broadcast to tell the user a
 * computer has connected. On destroy it unregisters the receiver and stops the server.
 */
package com.dangdang.reader.personal.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;

/**
 * WiFi传书：在手机上开http服务器，电脑用浏览器打开显示的地址上传书
 */
public class WifiFragment extends BaseReaderFragment {
    /**
     * A fixed port, used both in the shown address and for the server, so the browser's address
     * and the listening port always match.
     */
    private static final int PORT = 12345;

    private View contentView;
    private TextView tipView;
    private ConnectReceiver connectReceiver;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.import_wifi_fragment, null);
        tipView = (TextView) contentView.findViewById(R.id.tip);
        TextView addressView = (TextView) contentView.findViewById(R.id.address);
        String ip = getWifiIp();
        // With no address, nothing is started or registered, and connectReceiver stays null.
        if (ip == null) {
            tipView.setText(R.string.wifi_import_no_wifi);
        } else {
            tipView.setText(R.string.wifi_import_tip);
            addressView.setText("http://" + ip + ":" + PORT);
            WifiServerHolder.startServer(getActivity().getApplicationContext(), PORT);
            connectReceiver = new ConnectReceiver();
            getActivity().registerReceiver(connectReceiver, new IntentFilter("wifi_connecting"));
        }
        return contentView;
    }

    /**
     * 手机在WiFi中的地址，没连WiFi时为null
     */
    private String getWifiIp() {
        // The full class name is needed because this package's own WifiManager class would
        // otherwise be picked.
        android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int ip = info.getIpAddress();
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDestroyImpl() {
        // connectReceiver is null when no address was found at create time, so only a registered
        // receiver is unregistered; any failure is printed and ignored.
        if (connectReceiver != null) {
            try {
                getActivity().unregisterReceiver(connectReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            connectReceiver = null;
        }
        // Called even when no server was started.
        WifiServerHolder.stopServer();
    }

    final class ConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tipView != null) {
                tipView.setText(R.string.wifi_import_connected);
            }
        }
    }
}
