/*
 * Robolectric tests open the app's other screens, some through the drawer and some built directly,
 * and check what each shows, toasts, starts or logs. Screens backed by the stub server read state
 * that tests change only under the server's lock. Log lines are collected from ShadowLog by tag,
 * and started activities are read from the activity's shadow.
 */
package com.midaza.anaventures;

import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.midaza.anaventures.activities.CropActivity;
import com.midaza.anaventures.activities.EditActivity;
import com.midaza.anaventures.activities.FAQActivity;
import com.midaza.anaventures.activities.FeedbackActivity;
import com.midaza.anaventures.activities.Main2Activity;
import com.midaza.anaventures.activities.TestingActivity;
import com.midaza.anaventures.activities.WebViewActivity;
import com.midaza.anaventures.stub.StubServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** J23-J25: FAQ, contact us, and the app's other screens. */
public class OtherScreensTest extends AppTest {

    @Test
    public void j23FaqShowsItsText() throws Exception {
        FAQActivity faq = (FAQActivity) drawer(R.id.nav_faq);
        String content = text(faq, R.id.tvContent);
        // The content starts with the product section's first question, and the order and shipping
        // headings each stand on a line of their own.
        assertTrue(content.startsWith("PRODUCT:-\n\n\nQ. What are the product dimensions?"));
        assertTrue(content.contains("\nORDER:-\n") && content.contains("\nSHIPPING:-\n"));
        assertEquals("FAQ", text(faq, R.id.toolbarTextView));
    }

    @Test
    public void j24ContactRefusesBadInputAndStoresTheQuery() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) drawer(R.id.nav_contact);
        EditText query = feedback.findViewById(R.id.queryEditText), email = feedback.findViewById(R.id.emailEditText);
        // Each row is query, email and the expected toast: an empty query, an empty email, then an
        // address with no dot after its at sign.
        String[][] refused = {{"", "a@example.com", "Please enter your Query"}, {"Where is my order?", "", "Please enter email"},
                {"Where is my order?", "a@example", "Please enter valid email"}};
        for (String[] r : refused) {
            query.setText(r[0]);
            email.setText(r[1]);
            click(feedback, R.id.submitButton);
            assertEquals(r[2], toast());
        }
        // Counting first lets the check ignore feedback left by earlier tests.
        int before = server.feedback().size();
        query.setText("   "); // passes the screen's check; the server refuses it
        email.setText("asha@example.com");
        click(feedback, R.id.submitButton);
        waitFor(() -> feedback.getString(R.string.something).equals(toast()));
        assertEquals(before, server.feedback().size());
        query.setText("Where is my order?");
        click(feedback, R.id.submitButton);
        // Success shows as a dialog holding the tvGotoCoaching view; it is awaited because the
        // submit completes off the main thread.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvGotoCoaching) != null);
        List<String[]> stored = server.feedback();
        assertEquals(before + 1, stored.size());
        // Stored as email, then query.
        assertEquals("asha@example.com|Where is my order?", String.join("|", stored.get(before)));
        Dialog thanks = ShadowDialog.getLatestDialog();
        // That view's click closes both the dialog and the screen.
        thanks.findViewById(R.id.tvGotoCoaching).performClick();
        assertTrue(feedback.isFinishing());
        assertTrue(!thanks.isShowing());
    }

    @Test
    public void j25Main2LogsItsDecodes() {
        Robolectric.buildActivity(Main2Activity.class).setup();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) logs.add(item.msg);
        // The missing file is caught at the stream; the two decodes by path are logged whatever they give.
        assertEquals("[onCreate: fnfe, onCreate: false 1595465080594image.jpg]", logs.subList(0, 2).toString());
        // Four entries in all; only the third's start is checked, and the fourth not at all.
        assertEquals(4, logs.size());
        assertTrue(logs.get(2).startsWith("onCreate: bitmap: "));
    }

    @Test
    public void j25CropHandsTheMediaImageToUCropAtFourToThree() {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        // On creation the crop screen starts uCrop for a result.
        ShadowActivity.IntentForResult started = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        assertEquals(UCropActivity.class.getName(), started.intent.getComponent().getClassName());
        Uri image = Uri.parse("content://media/external/images/media/52416");
        assertEquals(image, started.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // Input and output are the same URI, so uCrop writes the crop back over the source image.
        assertEquals(image, started.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
        // A delta of 0 demands exactly 4 by 3.
        assertEquals(4f, started.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(3f, started.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
    }

    @Test
    public void j25EditShowsItsEmptyLayout() {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ViewGroup content = edit.findViewById(android.R.id.content);
        // The content frame holds one root layout with no children.
        assertEquals(1, content.getChildCount());
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }

    /** With its access token linked to an account, the media of the first page are fetched and logged. */
    @Test
    public void j25TestingLogsTheFirstPageOfMedia() throws Exception {
        StubServer.User u = signedIn();
        // The server reads the user's token on its own thread, so it is set under the lock.
        synchronized (server) {
            u.instagramToken = "YOUR_INSTAGRAM_ACCESS_TOKEN";
        }
        Robolectric.buildActivity(TestingActivity.class).setup();
        TreeSet<String> logged = new TreeSet<>();
        // Each poll adds every logged line to a set, so repeats don't matter; the wait ends once
        // both photo URLs and the third expected line have been logged.
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("testing")) logged.add(item.msg);
            return logged.contains("onResponse: " + server.url() + "/photos/green.png")
                    && logged.contains("onResponse: " + server.url() + "/photos/red.png") && logged.contains("onResponse: ana.prints.demo");
        });
    }

    /** The access token stops working once the ids have come: the media can't be had, and nothing is logged for them. */
    @Test
    public void j25TestingOutlivesMediaItCannotGet() throws Exception {
        StubServer.User u = signedIn();
        synchronized (server) { // the ids come once the screen has started
            u.instagramToken = "YOUR_INSTAGRAM_ACCESS_TOKEN";
            Robolectric.buildActivity(TestingActivity.class).setup();
        }
        // Waits up to ten seconds while the main looper stays idle: the first reply posts work to
        // it, which is left unrun.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10); // until the ids have come, not yet handled
        }
        synchronized (server) { // on every account that has it, earlier tests' too
            server.users().forEach(user -> user.instagramToken = null);
        }
        // Then runs the looper for two seconds, so the now refused media requests can finish and
        // be handled.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) shadowOf(getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("testing")) logged.add(item.msg);
        // Only the ids reply is logged, with its 200 code.
        assertTrue(logged.toString(), logged.size() == 1 && logged.get(0).contains("code=200"));
    }

    @Test
    public void j25WebViewHasNoTokenToRemoveAndBackCloses() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // With no token stored, removal only toasts; the text is compared exactly, trailing space
        // included.
        web.removeAccessToken(web);
        assertEquals("Access token is null ", toast());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
