/*
 * Sends the user to a maker-specific system settings page, chosen by an exact, case-sensitive
 * match of Build.MANUFACTURER against fixed strings, and supplies a matching hint about battery
 * settings. Both open methods follow one pattern. They pick a vendor ComponentName or an action
 * for the detected maker, start it with NEW_TASK, and on any exception fall back to the general
 * Settings screen. getBatteryTip only picks a string and starts nothing.
 */
package com.lormevio.sports.fitness.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class AutoStartHelper {
    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Opens the page where the system lets the user allow this app to start by itself. Any
     * exception while the intent is built or started is caught and replaced by the general
     * Settings screen. This includes the one thrown when no installed activity matches the target.
     */
    public static void openAutoStartSettings(Context context) {
        ComponentName componentName = null;
        Intent intent = new Intent();
        try {
            // NEW_TASK lets a non-Activity context start the page; the fallback intent in the
            // catch block sets it too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Logged at error level under a fixed tag on every call, before any branch is taken.
            Log.e("QRX_Journey", "******************当前手机型号为：" + getManufacturer());
            if (getManufacturer().equals("Xiaomi")) {
                componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            } else if (getManufacturer().equals("Letv")) {
                // This branch sets an action and leaves componentName null, so the intent is
                // resolved by that action alone.
                intent.setAction("com.letv.android.permissionautoboot");

            } else if (getManufacturer().equals("samsung")) {
                componentName = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");

            } else if (getManufacturer().equals("HUAWEI")) {
                componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");

            } else if (getManufacturer().equals("vivo")) {
                componentName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");

            } else if (getManufacturer().equals("Meizu")) {
                componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");

            } else if (getManufacturer().equals("OPPO")) {
                componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
            } else if (getManufacturer().equals("ulong")) {
                componentName = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
            } else {
                // For any unmatched manufacturer, opens this app's details page through the
                // standard settings action, with a package URI built from the context's package
                // name. componentName stays null, so the action and data pick the target.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings",
                            "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName",
                            context.getPackageName());
                }
            }

            // Runs after every branch. A vendor ComponentName makes the intent explicit, while
            // null leaves the action and data to choose the activity.
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) { //抛出异常就直接打开设置页面
            // A fresh intent drops any vendor component, action or data. This call sits outside
            // the try, so a failure to open Settings reaches the caller.
            intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Same flow and fallbacks as openAutoStartSettings, but the vendor targets are battery or
     * background-running pages. The recognised manufacturer strings differ slightly: one maker
     * matched there is absent here, and another string is added in its place.
     */
    public static void openBackgroundSettings(Context context) {
        ComponentName componentName = null;
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.e("QRX_Journey", "******************当前手机型号为：" + getManufacturer());
            if (getManufacturer().equals("Xiaomi")) {
                componentName = new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity");
            } else if (getManufacturer().equals("LeMobile")) {
                componentName = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity");

            } else if (getManufacturer().equals("samsung")) {
                componentName = ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui.battery.AppSleepListActivity");

            } else if (getManufacturer().equals("HUAWEI")) {
                componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");

            } else if (getManufacturer().equals("vivo")) {
                componentName = new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");

            } else if (getManufacturer().equals("Meizu")) {
                // The only branch that also checks Build.MODEL. One exact model string gets a
                // different page from every other model of this maker.
                if (Build.MODEL.equals("M5 Note")) {
                    componentName = ComponentName.unflattenFromString("com.meizu.safe/.powerui.PowerAppPermissionActivity");
                } else {
                    componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
                }

            } else if (getManufacturer().equals("OPPO")) {
                componentName = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
            } else if (getManufacturer().equals("ulong")) {
                componentName = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
            } else {
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings",
                            "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName",
                            context.getPackageName());
                }
            }

            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) {  //抛出异常就直接打开设置页面
            intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Returns a settings path, written in Chinese, that tells the user how to stop the system
     * freezing or cleaning up the app in the background. Matching is exact on the manufacturer
     * string, and any maker not listed gets the default path set first.
     */
    public static String getBatteryTip(Context context) {
        String brand_string = "设置->电池->Try->取消后台冻结、取消异常自动优化";
        if (getManufacturer().equals("Xiaomi")) {
            brand_string = "设置->电量和性能->应用智能省电->Try->设置为无限制 ";
        } else if (getManufacturer().equals("HUAWEI")) {
            brand_string = "设置->电池->锁屏清理应用->设置为不清理 ";
        } else if (getManufacturer().equals("vivo")) {
            brand_string = "设置->电池->后台高耗电->允许在后台高耗电时继续运行 ";
        } else if (getManufacturer().equals("Meizu")) {
            brand_string = "设置->电量管理->耗电排行->Try->权限设置为允许待机运行";
        } else if (getManufacturer().equals("samsung")) {
            brand_string = "设置->常规管理->电池->未监视的应用程序->添加应用程序-Try ";
        } else if (getManufacturer().equals("OPPO")) {
            brand_string = "设置->电池->耗电保护->关闭后台冻结、关闭检测到异常时自动优化";
        }
        return brand_string;
    }

}
