/*
 * HttpHelper.execute uses this for requests and responses marked "e_j". Each method returns the
 * BeinasongHelper result directly and adds no error handling.
 */
package com.soldetec.business.crypto;

import com.beinasong.BeinasongHelper;

import java.util.Map;

/**
 * 使用 BeinasongHelper 对参数加密、对响应解密
 */
public class ParamCipher {

    public static Map<String, String> encryptMap(Map<String, String> map) {
        return BeinasongHelper.ep(map);
    }

    public static String encryptString(String str) {
        return BeinasongHelper.eps(str);
    }

    public static String decryptString(String str) {
        return BeinasongHelper.dr(str);
    }

}
