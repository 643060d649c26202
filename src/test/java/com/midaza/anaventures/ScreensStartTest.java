package com.midaza.anaventures;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;



import com.midaza.anaventures.models.Metadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {
    @Test
    public void everyManifestActivityStarts() throws Exception {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("metadata", new Metadata(4, 3, 2, 1, 1, "1", 1, 1));
            intent.putExtra("bundle", bundle);
            try {
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
                t.printStackTrace();
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
