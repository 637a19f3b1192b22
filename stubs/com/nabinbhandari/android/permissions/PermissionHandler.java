// Stands in for com.nabinbhandari.android.permissions.PermissionHandler (nabinbhandari Android-Permissions):
// told whether the checked permissions are all granted.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {
    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
