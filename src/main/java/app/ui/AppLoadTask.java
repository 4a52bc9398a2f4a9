/*
 * Works out which drawables of an icon pack belong to one app and which other drawables the pack
 * offers, then hands both lists to the symbol search UI. A mode-0 instance parses the pack and
 * builds a mode-1 instance that carries the two lists. It posts that instance with runOnUiThread
 * on the parent activity. The mode-1 run stores the lists in the shared ObjectRef holders and
 * calls fillSymbolSearch. The same fields hold different things in each mode, so each
 * constructor's assignments define what a field means.
 */
package app.ui;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.widget.EditText;
import android.widget.TextView;

import app.actions.LauncherUtilsKt;
import app.launcher.AppEntry;
import app.launcher.IconPackManager;
import app.launcher.PackageLabel;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import de.brivoto.tjsphere.LauncherActivity;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

// Mode 0 reads the icon pack in the background, mode 1 applies the result on the UI thread.
public final class AppLoadTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the parsing pass, and anything else for the UI pass. Each
     * constructor fixes the value.
     */
    public final int mode;
    /**
     * Shared holder whose element the mode-1 run sets to the list of drawables that match the app.
     */
    public final ObjectRef appsHolder;
    /**
     * In mode 0 this holds the launcher activity used to load the pack's resources. In mode 1 it
     * holds the list of matching drawables.
     */
    public final Object context;
    /**
     * Shared holder whose element the mode-1 run sets to the list of other drawables.
     */
    public final ObjectRef iconsHolder;
    /**
     * In mode 0 this holds the activity used for runOnUiThread. In mode 1 it holds the list of
     * other drawables.
     */
    public final Object activity;
    /**
     * The search box, item list, adapter and empty view are not read here. They are only carried
     * from the mode-0 instance into the mode-1 instance and then passed to fillSymbolSearch.
     */
    public final EditText searchBox;
    public final ArrayList allItems;
    public final AppEntry selectedApp;
    public final GalleryAdapter viewState;
    public final TextView emptyView;
    public final PackageLabel appInfo;

    /**
     * UI-pass constructor. The two lists travel in context and activity, and run casts them back
     * to List.
     */
    public AppLoadTask(ObjectRef themedApps, List matchingIcons, ObjectRef allThemedIcons,
            List allDrawables, EditText search, ArrayList allApps, AppEntry app,
            GalleryAdapter selected, TextView emptyHint, PackageLabel info) {
        this.mode = 1;
        this.appsHolder = themedApps;
        this.context = matchingIcons;
        this.iconsHolder = allThemedIcons;
        this.activity = allDrawables;
        this.searchBox = search;
        this.allItems = allApps;
        this.selectedApp = app;
        this.viewState = selected;
        this.emptyView = emptyHint;
        this.appInfo = info;
    }

    /**
     * Parsing-pass constructor. host supplies the pack resources and parent posts the follow-up
     * task. The holders arrive as icons and name and are passed on unchanged.
     */
    public AppLoadTask(LauncherActivity host, PackageLabel info, AppEntry app, LauncherActivity parent,
            ObjectRef icons, ObjectRef name, EditText search, ArrayList allApps, GalleryAdapter selected, TextView emptyHint) {
        this.mode = 0;
        this.context = host;
        this.appInfo = info;
        this.selectedApp = app;
        this.activity = parent;
        this.appsHolder = icons;
        this.iconsHolder = name;
        this.searchBox = search;
        this.allItems = allApps;
        this.viewState = selected;
        this.emptyView = emptyHint;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                IconPackManager iconPackManager = IconPackManager.INSTANCE;
                PackageLabel packageLabel = this.appInfo;
                String packPackage = packageLabel.pkg;
                AppEntry appEntry = this.selectedApp;
                String appPackage = appEntry.packageName;
                LauncherActivity launcherActivity = (LauncherActivity) this.context;
                Intrinsics.checkNotNullParameter(launcherActivity, "c");
                Resources resources = iconPackManager.getResources(launcherActivity, packPackage);
                // If the pack's resources cannot be loaded, the result is two empty lists. Because
                // pair is then non-null, the parsing block is skipped.
                Pair pair = resources == null ? new Pair(EmptyList.INSTANCE, EmptyList.INSTANCE) : null;
                if (pair == null) {
                    // Insertion-ordered sets keep the pack's listing order and drop duplicate
                    // names. A drawable listed for several components therefore appears only once.
                    LinkedHashSet matchNames = new LinkedHashSet();
                    LinkedHashSet allNames = new LinkedHashSet();
                    // The appfilter resource maps components to drawables. A null parser leaves
                    // both sets empty at this point.
                    XmlPullParser appFilter = IconPackManager.openXml(resources, packPackage, "appfilter");
                    if (appFilter != null) {
                        try {
                            int eventType = appFilter.getEventType();
                            // Only item tags that carry a drawable attribute count.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                if (eventType == XmlPullParser.START_TAG && Intrinsics.areEqual(appFilter.getName(), "item")) {
                                    String drawableName = appFilter.getAttributeValue(null, "drawable");
                                    if (drawableName != null) {
                                        String componentName = appFilter.getAttributeValue(null, "component");
                                        if (componentName == null) {
                                            componentName = "";
                                        }
                                        // Example: "ComponentInfo{com.example/com.example.Main}"
                                        // becomes "com.example/com.example.Main}" here, and
                                        // "com.example" after the cut at '/'. A value that lacks
                                        // '{' or '/' is kept whole for that step.
                                        String afterBrace = StringsKt.substringAfter(componentName, "{", componentName);
                                        // The component, taken after '{', is cut before '/' and
                                        // compared with the selected app's packageName. Every
                                        // drawable still joins the full set.
                                        if (StringsKt.substringBefore(afterBrace, '/', afterBrace).equals(appPackage)) {
                                            matchNames.add(drawableName);
                                        }
                                        allNames.add(drawableName);
                                    }
                                }
                                eventType = appFilter.next();
                            }
                        } catch (Exception e) {
                        } finally {
                            // The parser is closed whenever it is an XmlResourceParser, whatever
                            // the outcome. An exception during parsing ends the loop early, but
                            // the names gathered so far are kept.
                            if (appFilter instanceof XmlResourceParser) ((XmlResourceParser) appFilter).close();
                        }
                    }
                    // The drawable resource only adds names to the full set. It never adds to the
                    // matches.
                    XmlPullParser drawableXml = IconPackManager.openXml(resources, packPackage, "drawable");
                    if (drawableXml != null) {
                        try {
                            int eventType2 = drawableXml.getEventType();
                            while (eventType2 != XmlPullParser.END_DOCUMENT) {
                                if (eventType2 == XmlPullParser.START_TAG && Intrinsics.areEqual(drawableXml.getName(), "item")) {
                                    String listedName = drawableXml.getAttributeValue(null, "drawable");
                                    if (listedName != null) {
                                        allNames.add(listedName);
                                    }
                                }
                                eventType2 = drawableXml.next();
                            }
                        } catch (Exception e2) {
                        } finally {
                            if (drawableXml instanceof XmlResourceParser) ((XmlResourceParser) drawableXml).close();
                        }
                    }
                    // A match is kept only if the pack has a drawable resource of that name. A
                    // getIdentifier result of 0 drops names with no such resource.
                    ArrayList matchList = new ArrayList();
                    Iterator it = matchNames.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object found = it.next();
                        if (resources.getIdentifier((String) found, "drawable", packPackage) != 0) {
                            matchList.add(found);
                        }
                    }
                    List foundList = matchList;
                    // The other list leaves out every name in matchNames and applies the same
                    // existence check. The two lists therefore never overlap.
                    ArrayList otherNames = new ArrayList();
                    Iterator it2 = allNames.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Object candidate = it2.next();
                        if (!matchNames.contains((String) candidate) && resources.getIdentifier((String) candidate, "drawable", packPackage) != 0) {
                            otherNames.add(candidate);
                        }
                    }
                    List otherList = CollectionsKt.toList(otherNames);
                    pair = new Pair(foundList, otherList);
                }
                // The follow-up task receives the lists in pair order, matches first and others
                // second, together with the same UI references.
                AppLoadTask appLoadTask = new AppLoadTask(this.appsHolder, (List) pair.getFirst(), this.iconsHolder, (List) pair.getSecond(), this.searchBox, this.allItems, appEntry, this.viewState, this.emptyView, packageLabel);
                LauncherActivity launcherActivity2 = (LauncherActivity) this.activity;
                launcherActivity2.runOnUiThread(appLoadTask);
                break;
            default:
                // The holders are updated before fillSymbolSearch runs. That call receives the
                // holders themselves, so it sees the new lists.
                this.appsHolder.element = (List) this.context;
                this.iconsHolder.element = (List) this.activity;
                LauncherUtilsKt.fillSymbolSearch(this.searchBox, this.allItems, this.appsHolder, this.iconsHolder, this.selectedApp, this.viewState, this.emptyView, this.appInfo);
                break;
        }
    }
}
