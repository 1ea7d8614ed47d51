/*
 * Wraps RxPermissions.requestEach so that a request for several permissions ends in one callback
 * instead of one event per permission.
 */
package com.pelrorex.tryfits.common.permission;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * Asks for runtime permissions through RxPermissions and reports the outcome once: onGranted when
 * all of them were granted, otherwise onDenied with the first one refused.
 */
public class PermissionHelper {

    /**
     * Disposing the returned Disposable stops the callback from being delivered.
     */
    public static Disposable request(RxPermissions rxPermissions, final PermissionCallback callback, String... permissions) {
        // requestEach emits one Permission per name. The filter keeps only refused ones, and
        // toList waits for the stream to complete, so the consumer runs once with every refusal
        // collected.
        return rxPermissions.requestEach(permissions)
                .filter(new Predicate<Permission>() {
                    @Override
                    public boolean test(Permission permission) throws Exception {
                        return !permission.granted;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<Permission>>() {
                    @Override
                    public void accept(List<Permission> denied) throws Exception {
                        // With a null callback the request is still shown; only the outcome is
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        if (denied.isEmpty()) {
                            callback.onGranted();
                        } else {
                            // Only the first refusal in emission order is reported. Example: with
                            // camera granted and two others refused, only the earlier of the two
                            // is passed.
                            callback.onDenied(denied.get(0).name);
                        }
                    }
                });
    }
}
