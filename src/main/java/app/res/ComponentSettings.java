package app.res;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Enables a component of the app when the package declares it.
 */
public final class ComponentSettings {

    private ComponentSettings() {
    }

    /**
     * kind is the PackageManager flag that lists the component: GET_ACTIVITIES (1) or GET_SERVICES
     * (4). A declared component that is not enabled yet is enabled; an undeclared one is left.
     */
    public static void apply(PackageManager packageManager, ComponentName component, int kind) {
        PackageInfo info;
        try {
            // Passing kind fills only that component list of PackageInfo.
            info = packageManager.getPackageInfo(component.getPackageName(), kind);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves every setting as it is.
            return;
        }
        // Any kind other than GET_ACTIVITIES reads the services.
        ComponentInfo[] declared = kind == PackageManager.GET_ACTIVITIES ? info.activities : info.services;
        for (ComponentInfo componentInfo : declared == null ? new ComponentInfo[0] : declared) {
            // Matched by class name. The component is only ever enabled, never disabled.
            if (componentInfo.name.equals(component.getClassName())
                    && packageManager.getComponentEnabledSetting(component)
                            != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                // DONT_KILL_APP keeps the running app alive through the change.
                packageManager.setComponentEnabledSetting(component,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
}
