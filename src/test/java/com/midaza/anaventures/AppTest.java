package com.midaza.anaventures;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.stub.StubServer;
import com.midaza.anaventures.utils.Constants;
import com.midaza.anaventures.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one server stand-in for the whole run, the app pointed at it through the
 * host setting, and the process-wide state a new process would not have cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    static {
        // Robolectric is the app's Android: libraries that know Android by the VM's name find it
        // (Retrofit then hands replies to the main thread, as on a device).
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() throws Exception {
        if (server == null) server = StubServer.start();
        System.setProperty(Constants.HOST_PROPERTY, server.url());
        // SharedPreferencesUtil keeps the first context it sees; each test has a new application.
        java.lang.reflect.Field instance = SharedPreferencesUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppController.selectedGenericImageModelsAL.clear();
        AppController.cartProductArrayList.clear();
        com.midaza.anaventures.activities.CartActivity.codPossible = true;
    }

    /**
     * Glide keeps the first test's application and its loads run on its own threads: a load still
     * running when a test ends would report to the next test's screens. Its threads are stopped
     * here, before the main looper is cleared, and the next test's first load starts a new Glide.
     */
    @After
    public void stopGlide() {
        Glide.tearDown();
    }

    /** A new account made on the server, signed in on the device as SigninActivity leaves it. */
    protected static StubServer.User signedIn() throws IOException {
        String n = String.format("%09d", System.nanoTime() % 1000000000L);
        String email = "u" + n + "@example.com";
        post("/api/otp/", null, "mobile_no=9" + n);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/signup/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"email\":\"" + email
                + "\",\"mobile_no\":\"9" + n + "\",\"password\":\"secret1\",\"source\":\"ANDROID\",\"otp\":\"" + server.lastOtp("9" + n) + "\"}").getBytes(StandardCharsets.UTF_8));
        if (c.getResponseCode() != 200) fail("signup: " + c.getResponseCode());
        StubServer.User user = server.users().stream().filter(u -> email.equals(u.email)).findFirst().get();
        prefs().login();
        prefs().setAuthToken(user.token);
        prefs().saveUserId(user.id);
        prefs().saveUserFirstName(user.first_name);
        prefs().saveUserSecondName(user.last_name);
        prefs().saveUserEmail(user.email);
        prefs().saveUserNumber(user.mobile_no);
        return user;
    }

    protected static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds: server replies arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity starts, once it has. */
    protected static android.content.Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String value) {
        ((android.widget.EditText) activity.findViewById(id)).setText(value);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** MainActivity's drawer item tapped; the screen it starts, built from its intent. */
    protected static Activity drawer(int item) throws ClassNotFoundException {
        Activity main = org.robolectric.Robolectric.buildActivity(com.midaza.anaventures.activities.MainActivity.class).setup().get();
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        return org.robolectric.Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Posts a JSON body ("{...}") or a form to the server with the token, if any; the reply body. */
    protected static String post(String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty("Authorization", "Token " + token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        if (c.getResponseCode() != 200) fail(path + ": " + c.getResponseCode());
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** A draft of the product with four photos in the user's cart, as UploadImagesActivity makes it. */
    protected static void draft(StubServer.User user, int product) throws IOException {
        post("/api/draft/", user.token, "{\"product_id\":" + product + ",\"user_id\":" + user.id
                + ",\"cover_page_id\":0,\"upload_image_count\":4,\"source\":\"ANDROID\"}");
    }

    /** A new guest account made on the server, kept on the device as MainActivity's "skip" leaves it. */
    protected static StubServer.User guest() throws IOException {
        String token = post("/api/guest/", null, "source=ANDROID").replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        StubServer.User user = server.users().stream().filter(u -> token.equals(u.token)).findFirst().get();
        prefs().saveUserId(user.id);
        prefs().setAuthToken(token);
        prefs().guestLogin();
        return user;
    }

    /**
     * Rows of a list whose items 0 and 1 are photos of the server (green, yellow), drawn as the
     * background of the view with the id: a row bound to 0 and at once to 1 shows yellow, not the
     * green that was still loading for it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void recycledRowShowsItsOwnImage(RecyclerView.Adapter adapter, RecyclerView list, int imageView) {
        java.util.function.Function<RecyclerView.ViewHolder, Bitmap> image = row -> {
            Drawable background = row.itemView.findViewById(imageView).getBackground();
            return background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap() : null;
        };
        RecyclerView.ViewHolder yellow = adapter.createViewHolder(list, 0), recycled = adapter.createViewHolder(list, 0), green = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(yellow, 1);
        waitFor(() -> image.apply(yellow) != null);
        adapter.bindViewHolder(recycled, 0); // green still loading
        adapter.bindViewHolder(recycled, 1); // yellow, loaded
        adapter.bindViewHolder(green, 0);
        waitFor(() -> image.apply(green) != null);
        assertSame(image.apply(yellow), image.apply(recycled));
    }

    /** The newest AlertDialog still showing, or null. */
    protected static AlertDialog dialog() {
        AlertDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) last = (AlertDialog) d;
        return last;
    }

    /** The newest dialog's message; the dialog is answered with its positive button. */
    protected static String confirm() {
        AlertDialog d = dialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
