/*
 * Masks personal strings for display by replacing characters with asterisks.
 */
package com.talleno.propertycloud.common.tools;

import android.text.TextUtils;

public class Utils {
    /**
     * 脱敏处理姓名-用户
     */
    public static String maskName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            // Only the first character is replaced. For example, a three-character name keeps its
            // last two characters after one star.
            userName = "*" + userName.substring(1, userName.length());
        }
        return userName;
    }

    /**
     * 脱敏处理手机号或身份证号码
     *
     * @param otherStr 手机号或身份证号码
     * @return 保留前三位和后四位，其余用*代替
     */
    public static String maskPhoneOrIdNumber(String otherStr) {
        String result = "";
        if (!TextUtils.isEmpty(otherStr)) {
            StringBuilder sb = new StringBuilder();
            // Stars fill everything between the first three and the last four characters, so an
            // 11-digit number gets four stars. Input shorter than four characters makes substring
            // throw.
            int starNum = otherStr.length() - 7;
            for (int i = 0; i < starNum; i++) {
                sb.append("*");
            }
            result = otherStr.substring(0, 3) + sb.toString() + otherStr.substring(otherStr.length() - 4);
        }
        return result;
    }
}
