/*
 * Starts each activity the manifest declares under the app's package with one shared set of
 * extras, collecting the screens that throw and those that send no analytics hit under their own
 * name. Before each start the static selection is reset to a single photo, so screens that need a
 * pick find one. Failures are gathered rather than thrown, so one run reports every broken screen
 * at once.
 */
package com.midaza.anaventures;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every screen of the manifest starts (uCrop's own screen aside: see the README) and sends its
 * analytics event under its name, but EditActivity, whose code sends none.
 */
public class ScreensStartTest extends AppTest {
    @Test
    public void everyManifestActivityStarts() throws Exception {
        signedIn();
        android.content.Context c = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>(), silent = new ArrayList<>();
        Tracker tracker = ((AnalyticsApplication) c).getDefaultTracker();
        for (ActivityInfo info : activities) {
            // Only the app's own activities are started; library activities in the merged manifest
            // are skipped by package prefix.
            if (!info.name.startsWith("com.midaza.")) continue;
            GenericImageModel photo = new GenericImageModel();
            photo.setSource_path("/sdcard/photo.jpg");
            AppController.selectedGenericImageModelsAL.clear();
            AppController.selectedGenericImageModelsAL.add(photo);
            // The same bundle serves all screens: metadata for product 3 plus empty lists under
            // the keys ArrayList and orders.
            Bundle bundle = new Bundle();
            Metadata metadata = new Metadata(4, 3, 2, 1, 1, "1", 1, 1);
            metadata.setProduct_id(3);
            bundle.putSerializable("metadata", metadata);
            bundle.putSerializable("ArrayList", new ArrayList<String>());
            bundle.putSerializable("orders", new ArrayList<String>());
            try {
                Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
                Robolectric.buildActivity(screen, new Intent().putExtra("bundle", bundle)).setup();
                // Hits are never cleared between screens, so this asks whether any hit so far
                // carries the screen's simple name.
                if (tracker.getHits().stream().noneMatch(hit -> screen.getSimpleName().equals(hit.get(Tracker.SCREEN_NAME)))) {
                    silent.add(screen.getSimpleName());
                }
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
                t.printStackTrace();
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        // Exactly one screen may be silent, and it must be EditActivity.
        assertEquals(Collections.singletonList("EditActivity"), silent);
    }
}
