// Stand-in for the Hyphenate (Easemob) chat SDK 3.1.x: connection state listener.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
