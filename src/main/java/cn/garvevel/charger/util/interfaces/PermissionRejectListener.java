package cn.garvevel.charger.util.interfaces;

import com.flyjingfish.android_aop_core.annotations.Permission;

import java.util.List;

/**
 * Receives the annotation whose permission request was rejected, together with the result strings.
 */
public interface PermissionRejectListener {
    void onReject(Permission permission, List<String> permissionResult);
}
