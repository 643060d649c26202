package com.midaza.anaventures;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Every screen of the manifest starts for a signed-in user (uCrop's own screen aside: see the README). */
public class ScreensStartTest extends AppTest {
    @Test
    public void everyManifestActivityStarts() throws Exception {
        signedIn();
        android.content.Context c = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            if (!info.name.startsWith("com.midaza.")) continue;
            GenericImageModel photo = new GenericImageModel();
            photo.setSource_path("/sdcard/photo.jpg");
            AppController.selectedGenericImageModelsAL.clear();
            AppController.selectedGenericImageModelsAL.add(photo);
            Bundle bundle = new Bundle();
            Metadata metadata = new Metadata(4, 3, 2, 1, 1, "1", 1, 1);
            metadata.setProduct_id(4);
            bundle.putSerializable("metadata", metadata);
            bundle.putSerializable("ArrayList", new ArrayList<String>());
            bundle.putSerializable("orders", new ArrayList<String>());
            try {
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), new Intent().putExtra("bundle", bundle)).setup();
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
                t.printStackTrace();
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
