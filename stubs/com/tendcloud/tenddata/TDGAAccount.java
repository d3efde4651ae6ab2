// Plain stand-in for the TalkingData game analytics SDK's com.tendcloud.tenddata.TDGAAccount (not on Maven
// Central). One account at a time, kept in memory (the device id's account until setAccount is called);
// every change is written to the log.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TDGAAccount {
    private static TDGAAccount sAccount;
    private final String accountId;
    private String accountName;
    private AccountType accountType;

    public enum AccountType {
        TYPE1, TYPE2, TYPE3, TYPE4
    }

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        sAccount = new TDGAAccount(accountId);
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return sAccount;
    }

    public static TDGAAccount getTDGAccount(Context context) {
        if (sAccount == null) {
            sAccount = new TDGAAccount(TalkingDataGA.getDeviceId(context));
        }
        return sAccount;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
        Log.i(TalkingDataGA.TAG, "setAccountName " + accountId + " " + accountName);
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
        Log.i(TalkingDataGA.TAG, "setAccountType " + accountId + " " + accountType);
    }
}
