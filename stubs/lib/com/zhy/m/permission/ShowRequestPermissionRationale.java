// Stand-in for the com.zhy MPermissions library: marks the method to call when a rationale is due before asking again.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ShowRequestPermissionRationale {
    int value();
}
