package app.ui;

import android.appwidget.AppWidgetProviderInfo;

import checks.Intrinsics;
import functions.Consumer2;

/**
 * Adapts LauncherScreen.mapProviderInfo to a one-argument callback by binding the float given at
 * construction.
 */
public final class ProviderInfoMapper implements Consumer2 {
    public final float clickCallback;

    public ProviderInfoMapper(float f) {
        this.clickCallback = f;
    }

    @Override
    public final Object invoke(Object obj) {
        AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) obj;
        Intrinsics.checkNotNullParameter(appWidgetProviderInfo, "it");
        return LauncherScreen.mapProviderInfo(clickCallback, appWidgetProviderInfo);
    }
}
