/*
 * Maps an AppWidgetProviderInfo to whatever WidgetTabsView.Companion.classifyWidget returns,
 * passing the float stored at construction on every call, so one instance can map a whole sequence
 * of providers.
 */
package app.ui;

import android.appwidget.AppWidgetProviderInfo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class ProviderInfoMapper implements Function1 {
    public final float clickCallback;

    public ProviderInfoMapper(float f) {
        this.clickCallback = f;
    }

    @Override
    public final Object invoke(Object obj) {
        AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) obj;
        Intrinsics.checkNotNullParameter(appWidgetProviderInfo, "it");
        return WidgetTabsView.Companion.classifyWidget(clickCallback, appWidgetProviderInfo);
    }
}
