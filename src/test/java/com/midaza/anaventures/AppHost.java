/*
 * Builds MainActivity under Robolectric with native graphics and waits for the product list to get
 * its adapter. It then lays the window out at 1080×1920 and prints the server URL, the toolbar
 * title and each product button's label. Finally it draws the window into target/home.png.
 */
package com.midaza.anaventures;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part for the README's start command (mvn -B test -Dtest=AppHost): starts the server
 * stand-in and the launcher activity under Robolectric, prints what the home screen shows and
 * writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The adapter is set once the product reply has arrived.
        waitFor(() -> list.getAdapter() != null);
        View root = home.getWindow().getDecorView();
        // A fixed measure and layout give the window and its rows real sizes before they are read
        // and drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Server stand-in: " + server.url());
        System.out.println("Screen: " + text(home, R.id.toolbarTextView));
        // Only rows the layout created are children, so only those labels are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  product: " + ((Button) list.getChildAt(i).findViewById(R.id.products_button)).getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/home.png");
    }
}
