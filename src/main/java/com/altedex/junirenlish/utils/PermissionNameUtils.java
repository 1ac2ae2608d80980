/*
 * Builds one prompt string from a set of permissions. Each permission maps to a short readable
 * name, duplicates collapse, and the names are joined between a fixed prefix and suffix.
 */
package com.altedex.junirenlish.utils;

import android.Manifest;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Readable names of requested permissions, for the rationale and settings prompts.
 */
public class PermissionNameUtils {

    public static String getPermissionNames(String[] perms) {
        return getPermissionNames(perms == null ? null : Arrays.asList(perms));
    }

    public static String getPermissionNames(List<String> perms) {
        // LinkedHashSet keeps first-seen order and drops repeats, so READ and WRITE external
        // storage together yield one name.
        Set<String> names = new LinkedHashSet<>();
        if (perms != null) {
            for (String perm : perms) {
                names.add(nameOf(perm));
            }
        }
        StringBuilder sb = new StringBuilder("请开启");
        int i = 0;
        for (String name : names) {
            // The separator goes only before the second and later names.
            sb.append(i++ > 0 ? "、" : "").append(name);
        }
        // A null or empty list still gives the prefix plus the suffix, with nothing between.
        return sb.append("权限").toString();
    }

    private static String nameOf(String perm) {
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(perm)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
            return "存储";
        } else if (Manifest.permission.CAMERA.equals(perm)) {
            return "相机";
        } else if (Manifest.permission.READ_PHONE_STATE.equals(perm)) {
            return "电话";
        } else if (Manifest.permission.RECORD_AUDIO.equals(perm)) {
            return "麦克风";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(perm)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(perm)) {
            return "位置";
        }
        // Unknown permissions fall back to the text after the last dot, so
        // android.permission.SEND_SMS gives SEND_SMS; null gives an empty name.
        return perm == null ? "" : perm.substring(perm.lastIndexOf('.') + 1);
    }
}
