/*
 * Reports, for each requested package name, whether it is installed on the device. Names come from
 * the "package_list_and" array and are compared against one snapshot of installed packages. The
 * result lists them under "and" as objects holding "package_name" and a boolean "status".
 */
package com.soldetec.business.nativeh5.handler;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.soldetec.business.AppHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 构建指定包名安装状态
 */
public class PackageStatusBuilder {

    /**
     * A missing array yields {"and": []}. Duplicate names are reported once per occurrence, and
     * each lookup is a linear search of the installed list.
     */
    public JSONObject buildStatusJson(JSONObject params) {
        List<String> packageList = new ArrayList<>();
        JSONArray array = params.optJSONArray("package_list_and");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                packageList.add(array.optString(i));
            }
        }
        List<String> installedPackages = getInstalledPackageNames();
        JSONArray statusArray = new JSONArray();
        JSONObject result = new JSONObject();
        try {
            for (String packageName : packageList) {
                boolean exist = installedPackages.contains(packageName);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("package_name", packageName);
                jsonObject.put("status", exist);
                statusArray.put(jsonObject);
            }
            result.put("and", statusArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private List<String> getInstalledPackageNames() {
        List<String> packages = new ArrayList<>();
        PackageManager packageManager = AppHolder.getContext().getPackageManager();
        // Flag 0 asks for basic package info only. On newer Android versions, package visibility
        // rules can leave out packages this app has not declared.
        List<PackageInfo> installedPackage = packageManager.getInstalledPackages(0);
        if (installedPackage != null) {
            for (int i = 0; i < installedPackage.size(); i++) {
                PackageInfo packageInfo = installedPackage.get(i);
                if (packageInfo != null) {
                    packages.add(packageInfo.packageName);
                }
            }
        }
        return packages;
    }
}
