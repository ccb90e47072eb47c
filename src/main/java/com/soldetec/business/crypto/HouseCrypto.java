/*
 * Wraps overloads of com.house.a.a that HttpHelper uses in "e_p" mode. decryptAndStore also passes
 * its result to BalanceManager.applyUserFlags before returning it. Any Throwable raised in that
 * try block becomes an empty string.
 */
package com.soldetec.business.crypto;

import com.soldetec.business.common.balance.BalanceManager;

import java.util.Map;

public class HouseCrypto {

    public static void setEnabled(boolean enabled) {
        com.house.a.a(enabled);
    }

    public static String encryptMap(Map<String, String> params) {
        return com.house.a.a(params);
    }

    public static String decryptAndStore(String response) {
        try {
            String decryptedResponse = com.house.a.a(response);
            BalanceManager.getInstance().applyUserFlags(decryptedResponse);
            return decryptedResponse;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            return "";
        }
    }
}
