/*
 * Decodes one fixed image file from external storage and logs the outcome. It first decodes a
 * stream with ARGB_8888 options inside a try-with-resources. Afterwards, however that turned out,
 * it logs the file's existence and name and decodes the file twice more with
 * BitmapFactory.decodeFile.
 */
package com.midaza.anaventures.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        try {

            File file;

            file = new File("/storage/emulated/0/Snapstore/1595465080594image.jpg");

            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // decode as 32 bit so no detail is lost
            bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // getting image in bitmap format
            try (FileInputStream in = new FileInputStream(file)) {
                // decodeStream returns null instead of throwing when the data is not a decodable
                // image, so the log then shows null.
                Bitmap Boriginal = BitmapFactory.decodeStream(in, null, bfo);

                Logs.d("TAG", "onCreate: bitmap: " + Boriginal);
            }

        } catch (FileNotFoundException e) {
            // A missing file logs "fnfe" and the checks below still run.
            Logs.d("TAG", "onCreate: fnfe");
        } catch (IOException e) {
            // Other read or close failures print the stack trace, and execution still continues
            // below.
            e.printStackTrace();
        }

        // Runs also when the block above failed, so existence and name are logged either way.
        File file = new File("/storage/emulated/0/Snapstore/1595465080594image.jpg");
        Logs.d("TAG", "onCreate: " + file.exists()+" "+file.getName());
        // decodeFile returns null on failure rather than throwing; this line and the next each
        // perform a separate full decode.
        Logs.d("TAG", "onCreate: bitmap: "+BitmapFactory.decodeFile("/storage/emulated/0/Snapstore/1595465080594image.jpg"));
        Logs.d("TAG", "onCreate: "+BitmapFactory.decodeFile("/storage/emulated/0/Snapstore/1595465080594image.jpg"));
    }
}
