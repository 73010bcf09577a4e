/*
 * Picks the privacy policy and user agreement pages by build flavor, checked in a fixed order with
 * a default last.
 */
package com.android.audioedit.musicedit.util;

public class PolicyUtil {
    public static String getPolicyFileName() {
        return FlavorUtil.isGoogleFlavor() ? "file:///android_asset/policy_en.htm" : FlavorUtil.isOppoFlavor() ? "file:///android_asset/policy_cn_oppo.htm"
                : FlavorUtil.isVivoFlavor() ? "file:///android_asset/policy_cn_vivo.htm" : "file:///android_asset/policy_cn.htm";
    }

    public static String getAgreementFileName() {
        // Unlike the policy, this returns a bare file name with no asset URL prefix.
        return FlavorUtil.isOppoFlavor() ? "agreement_oppo.htm" : FlavorUtil.isVivoFlavor() ? "agreement_vivo.htm" : "agreement.htm";
    }
}
