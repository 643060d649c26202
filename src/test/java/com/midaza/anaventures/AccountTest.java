/*
 * Drives the app's account screens under Robolectric against the test server that AppTest starts,
 * then checks both what the screens show and what the server and the stored preferences hold
 * afterwards. Most tests first make a user with account(), which registers an account and signs
 * the device out, or with skipToGuest(), which makes a guest through a product's sign-in prompt.
 * Screens are driven with the type and click helpers. waitForReply treats the latest dialog going
 * away as the end of a server call. follow() builds the next activity from the intent the previous
 * one started, so chains of screens are walked in order.
 */
package com.midaza.anaventures;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.midaza.anaventures.activities.AccountDetailsActivity;
import com.midaza.anaventures.activities.CartActivity;
import com.midaza.anaventures.activities.ChangePasswordActivity;
import com.midaza.anaventures.activities.ForgotPasswordActivity;
import com.midaza.anaventures.activities.MainActivity;
import com.midaza.anaventures.activities.ProductSigninActivity;
import com.midaza.anaventures.activities.SigninActivity;
import com.midaza.anaventures.activities.SignupActivity;
import com.midaza.anaventures.activities.SubProductsActivity;
import com.midaza.anaventures.activities.UsernameForgotPasswordActivity;
import com.midaza.anaventures.activities.VerifyOTPActivity;
import com.midaza.anaventures.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J12-J16: sign in, sign up with OTP, forgot/change password, account details, logout and push token. */
public class AccountTest extends AppTest {

    @Test
    public void j12SignInAtCheckoutStoresTheAccountAndMergesTheGuest() throws Exception {
        // account() leaves a registered user with the device signed out, so the screen below has
        // to sign in for real.
        StubServer.User user = account();
        // A guest is made and given one draft on the server, so a merge shows up as that draft
        // moving to the user.
        long guestId = skipToGuest();
        draft(guestId, prefs().getAuthToken());
        // The "checkout" extra is what shows the continue-as-guest option; without it the option
        // is GONE, as the next test checks.
        SigninActivity signin = start(SigninActivity.class, new Intent().putExtra("checkout", true));
        assertEquals(View.VISIBLE, signin.findViewById(R.id.continueAsGuest).getVisibility());
        // "secret1" is the password that signedIn() registers every account with.
        Intent next = signIn(signin, user.email, "secret1");
        assertEquals(CartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().isLoggedIn() && !prefs().isGuestAccount());
        assertEquals(user.id, prefs().getUserId());
        assertEquals(user.token, prefs().getAuthToken());
        assertEquals(user.referral_code, prefs().getReferralCode());
        assertEquals(user.first_name + user.last_name + user.mobile_no, prefs().getUserFirstName() + prefs().getUserLastName() + prefs().getUserMobile());
        // The merge and the push-token registration are separate background calls, so the test
        // polls until the user holds exactly one draft and the device token is registered for
        // them.
        waitFor(() -> server.drafts(user.id).size() == 1 && server.pushTokens(user.id).contains(prefs().getToken()));
        // After the merge the guest is left with no drafts.
        assertTrue(server.drafts(guestId).isEmpty());
    }

    @Test
    public void j12SignInRefusesEmptyFieldsAndWrongPasswordsAndProductSigninSignsIn() throws Exception {
        StubServer.User user = account();
        SigninActivity signin = start(SigninActivity.class, new Intent());
        assertEquals(View.GONE, signin.findViewById(R.id.continueAsGuest).getVisibility());
        // A username of spaces only counts as empty, so the snackbar appears, no progress dialog
        // is left showing and no screen is started.
        type(signin, R.id.emailaddressET, "  ");
        type(signin, R.id.passwordET, "secret1");
        assertEquals("Please enter your username and password", snackbar(signin, R.id.signinBTn));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(signin).getNextStartedActivity());
        // A wrong password starts no screen and clears both fields, which the next check proves by
        // joining the two texts into "".
        assertNull(signIn(signin, user.email, "secret2"));
        assertEquals("Please enter valid password.", toast());
        assertEquals("", text(signin, R.id.emailaddressET) + text(signin, R.id.passwordET));
        assertNull(signIn(signin, "nobody@example.com", "secret1"));
        assertEquals("No User found with these details.", toast());
        assertFalse(prefs().isLoggedIn());

        // ProductSigninActivity has its own refusal message, takes the mobile number as the
        // username and goes to MainActivity rather than the cart.
        ProductSigninActivity product = start(ProductSigninActivity.class, new Intent());
        assertNull(signIn(product, user.email, "secret2"));
        assertEquals("No account found with these details! Please check your details and try again", toast());
        assertEquals(MainActivity.class.getName(), signIn(product, user.mobile_no, "secret1").getComponent().getClassName());
        assertTrue(prefs().isLoggedIn());
        assertEquals(user.token, prefs().getAuthToken());
        assertEquals(user.id, prefs().getUserId());
    }

    @Test
    public void j13SignUpWithOtpCreatesTheAccountAndMergesTheGuest() throws Exception {
        long guestId = skipToGuest();
        draft(guestId, prefs().getAuthToken());
        String mobile = "8" + String.format("%09d", System.nanoTime() % 1000000000L), email = "n" + mobile + "@example.com";
        SignupActivity signup = start(SignupActivity.class, new Intent());
        fill(signup, "secret1", "secret1", "Ravi", "Kumar", email, mobile);
        click(signup, R.id.addUserButton);
        // VerifyOTPActivity asks the server for a code when it starts, so waitForReply lets that
        // request finish before a code is typed.
        VerifyOTPActivity verify = follow(signup, VerifyOTPActivity.class).get();
        waitForReply();
        // "12345" is a wrong code: the field is cleared and no user with this email exists on the
        // server yet.
        type(verify, R.id.OTPInputEditText, "12345");
        click(verify, R.id.submitButton);
        waitForReply();
        assertEquals("The entered OTP is incorrect", toast());
        assertEquals("", text(verify, R.id.OTPInputEditText));
        assertTrue(server.users().stream().noneMatch(u -> email.equals(u.email)));
        // The correct code is the last one the server issued for this number.
        type(verify, R.id.OTPInputEditText, String.valueOf(server.lastOtp(mobile)));
        click(verify, R.id.submitButton);
        // Creating the account is a server call, so the test waits until a screen has been started
        // before it reads which one.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        StubServer.User user = server.users().stream().filter(u -> email.equals(u.email)).findFirst().get();
        assertEquals("Ravi Kumar " + mobile, user.first_name + " " + user.last_name + " " + user.mobile_no);
        assertTrue(prefs().isLoggedIn() && !prefs().isGuestAccount());
        assertEquals(user.id, prefs().getUserId());
        assertEquals(user.token, prefs().getAuthToken());
        assertEquals(user.referral_code, prefs().getReferralCode());
        waitFor(() -> server.drafts(user.id).size() == 1 && server.pushTokens(user.id).contains(prefs().getToken()));
        // The new account can log in by mobile number and password; the body goes as a form
        // because it does not start with "{".
        assertEquals(200, status("/api/login/", null, "password=secret1&username=" + mobile));
    }

    @Test
    public void j14ForgotPasswordSetsANewPasswordThroughAOneTimeToken() throws Exception {
        StubServer.User user = account();
        long guestId = skipToGuest();
        // The guest's token is kept so the test can check that it is put back when the user
        // returns without changing the password.
        String guestToken = prefs().getAuthToken();
        UsernameForgotPasswordActivity username = start(UsernameForgotPasswordActivity.class, new Intent());
        // An empty username is refused by a toast before any server call and starts no screen.
        click(username, R.id.submitButton);
        assertEquals("Please enter username/mobile number.", toast());
        assertNull(shadowOf(username).getNextStartedActivity());
        type(username, R.id.usernameEditText, user.email);
        click(username, R.id.submitButton);
        // The controller is kept rather than the activity, so the test can later pause, stop and
        // restart the same screen.
        ActivityController<ForgotPasswordActivity> forgot = follow(username, ForgotPasswordActivity.class);
        waitForReply();
        type(forgot.get(), R.id.OTPInputEditText, "1");
        click(forgot.get(), R.id.submitButton);
        waitForReply();
        assertEquals("The entered OTP is incorrect", toast());
        type(forgot.get(), R.id.OTPInputEditText, String.valueOf(server.lastOtp(user.mobile_no)));
        click(forgot.get(), R.id.submitButton);
        waitForReply();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(forgot.get()).getNextStartedActivity().getComponent().getClassName());
        // A correct code stores a reset token in place of the auth token. It differs from both the
        // user's and the guest's token, while the guest's id and guest flag stay as they were.
        String reset = prefs().getAuthToken();
        assertNotEquals(user.token, reset);
        assertNotEquals(guestToken, reset);
        assertTrue(prefs().isGuestAccount() && prefs().getUserId() == guestId);
        // The reset token is refused with 401 by the draft list, so it gets no ordinary account
        // access.
        assertEquals(401, status("/api/draft/list/", reset, null));
        // Back from the password screen without a change: the guest's token is back.
        forgot.pause().stop().restart().resume();
        assertEquals(guestToken, prefs().getAuthToken());
        // Submitting again from the restored screen opens the password screen once more, and that
        // screen is the one followed next.
        click(forgot.get(), R.id.submitButton);
        waitForReply();

        ChangePasswordActivity password = follow(forgot.get(), ChangePasswordActivity.class).get();
        newPassword(password, "      ", "      "); // long enough here, refused by the server
        // The server's refusal shows the app's generic R.string.something text; it arrives after a
        // call, hence the wait.
        waitFor(() -> password.getString(R.string.something).equals(toast()));
        assertNull(shadowOf(password).peekNextStartedActivity());
        // Length and match are checked on the device: five characters are too short and differing
        // entries are refused, and neither starts a screen.
        assertNull(newPassword(password, "abc12", "abc12"));
        assertEquals("Password must be at least 6 characters long", toast());
        assertNull(newPassword(password, "secret22", "secret23"));
        assertEquals("Confirm password does not match password", toast());
        // The accepted change is a server call, so the test waits for the next screen before
        // reading the toast.
        newPassword(password, "secret22", "secret22");
        waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
        assertEquals("Password Change Successful!", toast());
        // Once the change is done, the reset token no longer reaches the change endpoint (404).
        assertEquals(404, status("/api/change_password/", reset, "password=hijacked"));

        SigninActivity signin = follow(password, SigninActivity.class).get();
        // The old password now fails, while the new one signs in and stores the user's own token,
        // with the guest flag cleared.
        assertNull(signIn(signin, user.email, "secret1"));
        assertEquals("Please enter valid password.", toast());
        assertNotNull(signIn(signin, user.email, "secret22"));
        assertEquals(user.token, prefs().getAuthToken());
        assertFalse(prefs().isGuestAccount());
    }

    @Test
    public void j15AccountDetailsShowTheStoredProfile() throws Exception {
        StubServer.User user = account();
        // Signing in through the screen stores the profile the way SigninActivity does, which is
        // what the details screen reads.
        signIn(start(SigninActivity.class, new Intent()), user.email, "secret1");
        MainActivity home = start(MainActivity.class, new Intent());
        drawer(home, R.id.nav_account);
        AccountDetailsActivity details = follow(home, AccountDetailsActivity.class).get();
        // The five fields are joined with "|" and compared in one assertion, so a failure shows
        // them all at once.
        assertEquals(user.first_name + "|" + user.last_name + "|" + user.email + "|" + user.mobile_no + "|" + user.referral_code,
                text(details, R.id.firstNameTextView) + "|" + text(details, R.id.lastNameTextView) + "|" + text(details, R.id.emailTextView)
                        + "|" + text(details, R.id.mobileTextView) + "|" + text(details, R.id.referralCodeTextView));
    }

    @Test
    public void j16PushTokenIsRegisteredForTheUserAndRemovedAtLogout() throws Exception {
        StubServer.User user = signedIn();
        prefs().saveUserPassword("secret1"); // as sign-up keeps it
        MainActivity home = start(MainActivity.class, new Intent());
        // A signed-in user opening a product goes straight to SubProductsActivity, and after that
        // the device token is found in the preferences and on the server.
        openFirstProduct(home);
        assertEquals(SubProductsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The token comes from Robolectric's application, and the app is expected to have stored
        // this same value.
        String device = FirebaseInstanceId.getInstance(RuntimeEnvironment.getApplication()).getToken();
        assertEquals(device, prefs().getToken());
        waitFor(() -> server.pushTokens(user.id).contains(device));

        // Logging out removes the session from the preferences and, through a background call, the
        // push token from the server.
        drawer(home, R.id.nav_logout);
        assertEquals("You have been logged out", toast());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent clears the task, so no screen from the signed-in session stays
        // behind.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(prefs().isLoggedIn() || prefs().isTokenSaved());
        // After logout the first name, email, token and password read back as empty and the id as
        // 0, which joins to "||0||".
        assertEquals("||0||", prefs().getUserFirstName() + "|" + prefs().getUserEmail() + "|" + prefs().getUserId() + "|" + prefs().getAuthToken() + "|" + prefs().getUserPassword());
        waitFor(() -> server.pushTokens(user.id).isEmpty());

        // The new MainActivity is built from the restart intent. With nobody signed in, logout
        // says "You are not logged in", but a guest can log out, and that clears the guest flag.
        MainActivity again = start(MainActivity.class, restart);
        drawer(again, R.id.nav_logout);
        assertEquals("You are not logged in", toast());
        skipToGuest();
        drawer(again, R.id.nav_logout);
        assertFalse(prefs().isGuestAccount());
        assertEquals("You have been logged out", toast());
    }

    @Test
    public void signupChecksTheFieldsInItsOrder() {
        SignupActivity signup = start(SignupActivity.class, new Intent());
        String[][] cases = {
                {"", "", "", "", "", "", "Please enter password"},
                {"secret1", "secret1", "", "Rao", "a@example.com", "9876543210", "Please enter First Name"},
                {"secret1", "secret1", "Asha", "", "a@example.com", "9876543210", "Please enter Last Name"},
                {"secret1", "secret1", "Asha", "Rao", "a.example.com", "9876543210", "Please enter valid Email Id"},
                {"secret1", "secret1", "Asha", "Rao", "a@b.c", "9876543210", "Please enter valid Email Id"},
                {"secret1", "secret1", "Asha", "Rao", "a@example.com", "987654321", "Please enter valid Mobile Number"},
                {"secret1", "secret1", "Asha", "Rao", "a@example.com", "98765432101", "Please enter valid Mobile Number"},
                {"secret1", "", "Asha", "Rao", "a@example.com", "9876543210", "Please confirm password"},
                {"secret1", "secret2", "Asha", "Rao", "a@example.com", "9876543210", "Passwords do not match"},
        };
        for (String[] c : cases) {
            fill(signup, c[0], c[1], c[2], c[3], c[4], c[5]);
            // snackbar() lets the previous row's snackbar time out first, so each message is read
            // from a fresh snackbar.
            assertEquals(c[6], snackbar(signup, R.id.addUserButton));
            assertNull(shadowOf(signup).getNextStartedActivity());
        }
        // " secret1" and "secret1 " pass the match check, so the comparison ignores the outer
        // spaces, yet the intent carries the password with its leading space intact.
        fill(signup, " secret1", "secret1 ", "Asha", "Rao", "a@example.com", "9876543210");
        click(signup, R.id.addUserButton);
        Intent verify = shadowOf(signup).getNextStartedActivity();
        assertEquals(" secret1|9876543210", verify.getStringExtra("password") + "|" + verify.getStringExtra("mobile_no"));
    }

    @Test
    public void otpMustBeTheLatestCodeSent() {
        String mobile = "7" + String.format("%09d", System.nanoTime() % 1000000000L);
        VerifyOTPActivity verify = start(VerifyOTPActivity.class, new Intent().putExtra("mobile_no", mobile));
        click(verify, R.id.submitButton); // empty, before the reply: "" is never a match
        assertEquals("The entered OTP is incorrect", toast());
        // The first code request must finish before the resend, or there would be no first code to
        // compare with.
        waitForReply();
        Integer first = server.lastOtp(mobile);
        // Tapping R.id.tv asks for a new code, which must differ from the first one.
        click(verify, R.id.tv);
        waitForReply();
        assertNotEquals(first, server.lastOtp(mobile));
        // Both the superseded code and the current code with a leading space are refused, and each
        // refusal clears the field; no account is made for the number.
        for (String typed : new String[]{String.valueOf(first), " " + server.lastOtp(mobile)}) {
            type(verify, R.id.OTPInputEditText, typed);
            click(verify, R.id.submitButton);
            waitForReply();
            assertEquals("", text(verify, R.id.OTPInputEditText));
        }
        assertTrue(server.users().stream().noneMatch(u -> mobile.equals(u.mobile_no)));
    }

    @Test
    public void unknownAndExistingUsersAreTurnedAway() throws Exception {
        StubServer.User user = account();
        // VerifyOTPActivity asks for a code as soon as it starts; for a mobile number that is
        // already registered it toasts and finishes.
        VerifyOTPActivity verify = start(VerifyOTPActivity.class, new Intent().putExtra("mobile_no", user.mobile_no));
        waitForReply();
        assertEquals("User already exists. Please login.", toast());
        assertTrue(verify.isFinishing());
        // ForgotPasswordActivity also finishes for an unknown username, and no reset token is
        // stored, so the auth token stays "".
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent().putExtra("username", "nobody@example.com"));
        waitForReply();
        assertEquals("No user found with these details.", toast());
        assertTrue(forgot.isFinishing());
        assertEquals("", prefs().getAuthToken());
    }

    @Test
    public void preferencesKeepLoginGuestAndPriceValues() {
        // Before anything is stored, the first name reads "NULL" and the addresses read null;
        // login() sets the addresses to "[]".
        assertEquals("NULL", prefs().getUserFirstName());
        assertNull(prefs().getAddresses());
        prefs().login();
        assertTrue(prefs().isLoggedIn());
        assertEquals("[]", prefs().getAddresses());
        prefs().saveUserFirstName("Asha");
        prefs().saveUserId(42);
        prefs().setAuthToken("t");
        // logout() turns the name, addresses and token into "" and the id into 0, giving "|||0".
        prefs().logout();
        assertFalse(prefs().isLoggedIn());
        assertEquals("|||0", prefs().getUserFirstName() + "|" + prefs().getAddresses() + "|" + prefs().getAuthToken() + "|" + prefs().getUserId());
        prefs().guestLogin();
        assertTrue(prefs().isGuestAccount());
        prefs().guestLogout();
        assertFalse(prefs().isGuestAccount());

        // The promo price reads back exactly, while the order price is rounded to the nearest
        // whole number: 199.6 gives 200.0 and 199.4 gives 199.0. The COD price is 40 until it is
        // set.
        assertEquals(0.0, prefs().getPromoPrice(), 0);
        prefs().putPromoPrice(12.345);
        assertEquals(12.345, prefs().getPromoPrice(), 0);
        prefs().setCurrentOrderPrice(199.6);
        assertEquals(200.0, prefs().getCurrentOrderPrice(), 0);
        prefs().setCurrentOrderPrice(199.4);
        assertEquals(199.0, prefs().getCurrentOrderPrice(), 0);
        assertEquals(40, prefs().getCODPrice());
        prefs().setCODPrice(60);
        assertEquals(60, prefs().getCODPrice());
    }

    @Test
    public void aGuestLoggedOutIsNotMergedAtSignIn() throws Exception {
        StubServer.User user = account();
        long guestId = skipToGuest();
        draft(guestId, prefs().getAuthToken());
        // Logging out a guest keeps its id but drops the guest flag, so the next sign-in has no
        // guest to merge.
        drawer(start(MainActivity.class, new Intent()), R.id.nav_logout);
        assertEquals(guestId, prefs().getUserId());
        assertNotNull(signIn(start(SigninActivity.class, new Intent()), user.email, "secret1"));
        // There is no condition to wait for when nothing should happen, so a fixed pause gives any
        // merge call time to arrive before the drafts are checked.
        Thread.sleep(500);
        assertEquals(1, server.drafts(guestId).size());
        assertTrue(server.drafts(user.id).isEmpty());
    }

    // ----- Helpers -----

    /** A registered account (password "secret1") with the device signed out. */
    private static StubServer.User account() throws IOException {
        // signedIn() stores a full session; logout leaves the account only on the server.
        StubServer.User user = signedIn();
        prefs().logout();
        return user;
    }

    /** "Skip" in the sign-in prompt of a product: the server makes a guest; its id. */
    private static long skipToGuest() {
        // Opening a product with nobody signed in brings up the sign-in prompt whose Skip button
        // makes a guest on the server.
        openFirstProduct(start(MainActivity.class, new Intent()));
        ShadowDialog.getLatestDialog().findViewById(R.id.skipButton).performClick();
        waitFor(() -> prefs().isGuestAccount());
        // Clearing the started activities stops the screen that Skip opened from being read as one
        // that a later step started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return prefs().getUserId();
    }

    /** The screen the activity opened last, which must be of the given class, started from that intent. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen is followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void openFirstProduct(MainActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The product rows come from a server reply, so the list is polled until it has children.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.products_button).performClick();
        // Idling runs the work that the click posted, such as showing the prompt.
        shadowOf(getMainLooper()).idle();
    }

    private static void drawer(MainActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the server's reply: the progress dialog shown for the call goes away. */
    private static void waitForReply() {
        // The wait relies on the screen showing a progress dialog for the call; if none was shown,
        // the latest dialog is an earlier, dismissed one and the wait returns at once.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs in on a sign-in screen; the screen it opens, or null. */
    private static Intent signIn(Activity signin, String username, String password) {
        type(signin, R.id.emailaddressET, username);
        type(signin, R.id.passwordET, password);
        click(signin, R.id.signinBTn);
        waitForReply();
        // Null when the sign-in started no screen, for example after a refusal.
        return shadowOf(signin).getNextStartedActivity();
    }

    private static Intent newPassword(ChangePasswordActivity screen, String password, String confirm) {
        type(screen, R.id.passwordEditText, password);
        type(screen, R.id.confirmPasswordEditText, confirm);
        click(screen, R.id.submitButton);
        // peek leaves the intent in place, so follow() can still consume it afterwards.
        return shadowOf(screen).peekNextStartedActivity();
    }

    private static void fill(SignupActivity s, String password, String confirm, String first, String last, String email, String mobile) {
        type(s, R.id.adduserpasswordET, password);
        type(s, R.id.adduserconfirmpasswordET, confirm);
        type(s, R.id.adduserfirstname, first);
        type(s, R.id.adduserlastname, last);
        type(s, R.id.adduseremail, email);
        type(s, R.id.addusermobile, mobile);
    }

    /** The text of the snackbar a click shows, once the one before has gone. */
    private static String snackbar(Activity activity, int button) {
        // Idling the main looper for three seconds lets any earlier snackbar time out, so the view
        // found after the click belongs to the new one.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        click(activity, button);
        View view = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when the click showed no snackbar.
        return view == null ? null : ((android.widget.TextView) view).getText().toString();
    }

    /** A cart draft of product 3 made on the server for the account. */
    private static void draft(long userId, String token) throws IOException {
        // The server must answer 200, or the test fails here rather than later on a missing draft.
        assertEquals(200, status("/api/draft/", token, "{\"product_id\":3,\"user_id\":" + userId + ",\"upload_image_count\":1}"));
    }

    /** The status of a request to the server: GET without a body, else POST of JSON or a form. */
    private static int status(String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // The Authorization header is set only when a token is given, so null tests an anonymous
        // request.
        if (token != null) c.setRequestProperty("Authorization", "Token " + token);
        if (body != null) {
            c.setDoOutput(true);
            // A body starting with "{" is sent as JSON; anything else is sent as a form.
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode returns 401 or 404 without throwing, so refusals can be asserted as
        // numbers.
        return c.getResponseCode();
    }
}
