/*
 * Reports the granted or the denied permissions of one request.
 */
package com.calrezo.utilslibrary.permission;

import java.util.ArrayList;

public interface PerimissionsCallback {
    void onGranted(ArrayList<PermissionEnum> permissions);

    void onDenied(ArrayList<PermissionEnum> permissions);
}
