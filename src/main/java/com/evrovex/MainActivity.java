/*
 * Hosts the Unity game: after the base start-up it hands itself to NativeBridge and starts
 * BillHelper with itself as the reward listener, and sends each id given to OnBuy to Unity's
 * IAPManager as a string.
 */
package com.evrovex;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity implements BillHelper.OnRewardListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeBridge.getInstance().setActivity(this);
        BillHelper.getInstance().init(this, this);
    }

    @Override
    public void OnBuy(int id) {
        UnityPlayer.UnitySendMessage("IAPManager", "PurchaseNativeToUnitySuccess", Integer.toString(id));
    }
}
