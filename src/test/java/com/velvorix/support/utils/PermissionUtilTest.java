/*
 * Checks that permission names built by putting android.permission. in front of the Permission
 * constants match the platform names, so that PermissionUtil.check sees grants made through
 * Robolectric's shadow application.
 */
package com.velvorix.support.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.velvorix.support.base.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void grantsAreSeenForNamesBuiltFromPermissionConstants() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The grants use the Manifest constants, so the checks pass only if the built names equal
        // those strings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS);
        assertEquals(PackageManager.PERMISSION_GRANTED,
                PermissionUtil.check(activity, "android.permission." + Permission.RUNTIME_ACCESS_FINE_LOCATION));
        assertEquals(PackageManager.PERMISSION_GRANTED,
                PermissionUtil.check(activity, "android.permission." + Permission.RUNTIME_GET_ACCOUNTS));
    }
}
