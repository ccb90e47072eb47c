/*
 * Caches the signed-in user's bonus balance and its cash value in a lazily created singleton and
 * publishes each change as a (balance, cash) pair on balanceLiveData. refresh serves the cache
 * while it is fresh and otherwise fetches the balance with an encrypted POST. HouseCrypto passes
 * every decrypted "e_p" response to applyUserFlags, and that method and reset can mark the cache
 * stale so the next refresh fetches again. addBonus changes the cached values locally without a
 * request.
 */
package com.soldetec.business.common.balance;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.soldetec.business.WebUrls;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.lib.common.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BalanceManager {
    private static volatile BalanceManager instance;

    public MutableLiveData<Pair<Integer, Double>> balanceLiveData = new MutableLiveData<>();

    private int balance;
    private double cashBalance;
    private int totalEarned;
    /**
     * Epoch milliseconds of the last successful fetch. It is 0 initially and after reset, so the
     * cache starts out expired.
     */
    private long lastRefreshTime;
    /**
     * Prevents overlapping fetches. Both callbacks clear it before the response is parsed.
     */
    private boolean loading = false;
    private boolean stale = false;

    public static BalanceManager getInstance() {
        if (instance == null) {
            synchronized (BalanceManager.class) {
                if (instance == null) {
                    instance = new BalanceManager();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        if (!DeviceParams.isLoggedIn()) {
            return;
        }
        if (!isExpired()) {
            // A fresh cache is posted again so the caller still gets a value without a request.
            balanceLiveData.postValue(new Pair<>(balance, cashBalance));
            return;
        }
        if (loading) {
            return;
        }

        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("lt", DeviceParams.getAccountToken());

        HttpHelper.postEncrypted(WebUrls.detailBonusBalanceUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                loading = false;
                if (TextUtils.isEmpty(response)) {
                    return;
                }

                try {
                    JSONObject jsonData = new JSONObject(response);
                    // State changes only for code "0" with a data object. Any other reply leaves
                    // lastRefreshTime unchanged, so the next refresh fetches again.
                    if ("0".equals(jsonData.optString("code"))) {
                        JSONObject data = jsonData.optJSONObject("data");
                        if (data != null) {
                            balance = data.optInt("bonus2_balance", 0);
                            JSONObject money = data.optJSONObject("money_v1");
                            int cents = money != null ? money.optInt("cents", 0) : 0;
                            if (cents > 0) {
                                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                // Formats cents to two decimals with '.' as separator, fixed by
                                // Locale.US so parseDouble accepts it: 1234 cents gives 12.34f,
                                // then "12.34", then 12.34.
                                String formatterStr = df.format(cents * 1.0f / 100.0f);
                                cashBalance = Double.parseDouble(formatterStr);
                            } else {
                                cashBalance = 0;
                            }

                            stale = false;
                            lastRefreshTime = System.currentTimeMillis();
                            balanceLiveData.postValue(new Pair<>(balance, cashBalance));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String paramString) {
                loading = false;
            }
        });
    }

    public void applyUserFlags(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject deserializeObj = new JSONObject(response);
                String userGc = deserializeObj.optString("user_gc");
                // Only the exact string "1" marks the cache stale. A parse failure is logged and
                // otherwise ignored.
                if ("1".equals(userGc)) {
                    stale = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // 标记失效或距上次刷新超过 30 分钟时需要重新拉取
    private boolean isExpired() {
        if (stale) {
            return true;
        }
        // A lastRefreshTime of 0, as after reset or before the first fetch, always counts as
        // expired.
        return System.currentTimeMillis() - lastRefreshTime >= 1800000L;
    }

    public void addBonus(int bonus) {
        int newBalance = balance + bonus;
        // The cash value here comes from bonus units at 10000 per yuan, not from server cents, and
        // replaces what the last fetch set.
        cashBalance = convertToYuan(newBalance);
        balance = newBalance;
        // Counts only amounts passed to addBonus since the last reset. refresh never changes it.
        totalEarned += bonus;
        balanceLiveData.postValue(new Pair<>(balance, cashBalance));
    }

    public double convertToYuan(int balance) {
        double result = 0;
        if (balance > 0) {
            try {
                DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                df.setRoundingMode(RoundingMode.DOWN);
                // Truncates to two decimals: 12345 gives 1.2345 and then "1.23". "#" drops a
                // leading zero, so 5000 formats as ".50". Zero or negative input returns 0 without
                // formatting.
                String str = df.format(balance * 1.0 / 10000.0);
                result = StringUtils.toDouble(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void reset() {
        stale = true;
        lastRefreshTime = 0;
        cashBalance = 0;
        balance = 0;
        totalEarned = 0;
        balanceLiveData.postValue(new Pair<>(balance, cashBalance));
    }

    public int getBalance() {
        return balance;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public int getTotalEarned() {
        return totalEarned;
    }
}
