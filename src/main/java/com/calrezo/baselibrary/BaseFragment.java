package com.calrezo.baselibrary;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calrezo.utilslibrary.permission.PerimissionsCallback;
import com.calrezo.utilslibrary.permission.PermissionEnum;

import java.util.ArrayList;

/**
 * Base fragment for fragments hosted by a BaseActivity. Page starts and permission requests go
 * through the host, so permission results come back through its onRequestPermissionsResult.
 */
public class BaseFragment extends Fragment {

    private BaseActivity host() {
        // Throws when the fragment is not attached, and the cast fails if the host is not a
        // BaseActivity. Call only while attached.
        return (BaseActivity) requireActivity();
    }

    public void openActivity(@NonNull Class<?> pClass) {
        host().openActivity(pClass);
    }

    public void checkPermissions(PerimissionsCallback callback, PermissionEnum... permissions) {
        host().checkPermissions(callback, permissions);
    }

    public void PermissionDenied(ArrayList<PermissionEnum> permissions) {
        host().PermissionDenied(permissions);
    }
}
