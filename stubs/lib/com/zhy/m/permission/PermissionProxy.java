// Stand-in for the com.zhy MPermissions library: the per-activity dispatch table
// (<Activity>$$PermissionProxy) that routes a request code to the annotated methods.
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
