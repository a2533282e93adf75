/*
 * Tests account flows under Robolectric: the UserAccountActivity picker and its saved accounts, QR
 * linking on LoginActivity, guest entry on first start, the login prompt, the profile, unlinking,
 * switching profile and logging out. Tests seed state with Session and saveAccounts, start screens
 * through Screens.start and move between them with follow, which starts whatever the previous
 * screen launched. Time is moved by hand: idle advances the main looper by whole seconds, and
 * ticking alternates short looper advances with real sleeps so server answers can arrive. qr
 * decodes with ZXing the code an ImageView shows, so tests compare text rather than pixels.
 */
package com.brarazo.ui.activities.registration;

import static com.brarazo.testing.Screens.start;
import static com.brarazo.testing.Screens.started;
import static com.brarazo.testing.Screens.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarazo.R;
import com.brarazo.data.model.Customer;
import com.brarazo.testing.Session;
import com.brarazo.testing.TestServer;
import com.brarazo.testing.Wait;
import com.brarazo.tools.Settings;
import com.brarazo.ui.activities.LanguageCurrencySelectionActivity;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.WishlistActivity;
import com.brarazo.ui.fragments.ProfileFragment;
import com.brarazo.ui.fragments.home.HomeMenuFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Accounts: the picker, QR login, guest, the login gate, profile, unlink and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class AccountsTest {

    /**
     * A JUnit rule on an instance field, so each test gets its own TestServer holding tokens,
     * linked codes and recorded requests.
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * The application context, used to seed Settings and to read them back as the app sees them.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void linkNewAccountByQr() throws Exception {
        Session.guest();
        // Account 2 is saved first; the final list shows it ahead of the account linked during the
        // test.
        saveAccounts(2);
        UserAccountActivity picker = start(UserAccountActivity.class, null);
        item(picker, "Link new user").performClick();
        RegisterActivity register = follow(picker, RegisterActivity.class);
        register.findViewById(R.id.next_lay).performClick();
        LoginActivity login = follow(register, LoginActivity.class);

        // The code on screen is decoded and later handed to the server as if a phone had scanned
        // it.
        String code = qr(login);
        // Waits until at least one poll reached the server before linking, so the screen has seen
        // the not-yet-linked answer first.
        ticking(() -> server.get().requests().stream().anyMatch(r -> r.contains("check-tv-code?")));
        assertEquals(View.VISIBLE, login.findViewById(R.id.lay1).getVisibility());   // nothing linked yet
        server.get().linkTvCode(code, 1);   // the phone app scans it
        ticking(() -> login.findViewById(R.id.lay2).getVisibility() == View.VISIBLE);
        assertEquals("Welcome, Amina Haddad", text(login, R.id.welcomeTitle));
        assertTrue(new Settings(context).isCustomerLogin());
        // The session must hold a token from the code link for customer 1, which the server issues
        // with the tv-1- prefix after the bearer word.
        assertTrue(new Settings(context).getCustomerTokenBearer().startsWith("bearer tv-1-"));

        login.findViewById(R.id.next_lay).performClick();
        // Next opens MainActivity straight on the profile fragment.
        assertEquals("profile", started(login, MainActivity.class).getStringExtra("fragment_name"));
        // The picker saved its list with the fixed entries; they still show once each.
        assertEquals(asList("Yusuf Karimi", "Amina Haddad", "Link new user", "Login as guest"),
                names(start(UserAccountActivity.class, null)));
    }

    @Test
    public void pickSavedAccountOpensProfile() {
        Session.guest();
        saveAccounts(1, 2);
        UserAccountActivity picker = start(UserAccountActivity.class, null);
        item(picker, "Yusuf Karimi").performClick();
        // One second of main-looper time runs the picker's pending work before the launched intent
        // is read.
        idle(1);
        Intent intent = started(picker, MainActivity.class);
        assertTrue(new Settings(context).isCustomerLogin());
        // The saved account's token becomes the session's, after the "bearer " prefix.
        assertEquals("bearer tok-yusuf", new Settings(context).getCustomerTokenBearer());
        MainActivity main = start(MainActivity.class, intent);
        // The name appears only once the profile has loaded, hence the wait.
        Wait.until(() -> "Yusuf Karimi".equals(text(main, R.id.customer_name)));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ProfileFragment);
    }

    @Test
    public void continueAsGuestFromAppStart() {
        // A leftover cart count of 2 must drop to 0 once the user enters as a guest.
        Settings.setCartCount(context, 2);
        MainActivity first = start(MainActivity.class, null);
        LanguageCurrencySelectionActivity language = follow(first, LanguageCurrencySelectionActivity.class);
        language.findViewById(R.id.done).performClick();
        UserAccountActivity picker = follow(language, UserAccountActivity.class);
        // With no saved accounts, only the two fixed entries show.
        assertEquals(asList("Link new user", "Login as guest"), names(picker));
        item(picker, "Login as guest").performClick();
        Intent intent = started(picker, MainActivity.class);
        // Without fragment_name, MainActivity opens on home instead of the profile.
        assertNull(intent.getStringExtra("fragment_name"));
        MainActivity home = start(MainActivity.class, intent);
        // Home (its menu, or the explorer that focus on "explore more" opens from it)
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flContent).getClass().getName()
                .startsWith(HomeMenuFragment.class.getPackage().getName()));
        Settings settings = new Settings(context);
        assertFalse(settings.isCustomerLogin());
        assertTrue(settings.isNotSeenLanguageYet());   // true once seen: the next start skips the first run
        assertEquals(0, Settings.getCartCount(context));
    }

    @Test
    public void loginGateReturnsToTheSameScreen() {
        Session.guest();
        saveAccounts(1);
        MainActivity home = start(MainActivity.class, null);
        // As a guest, the wishlist icon brings the login prompt instead of the wishlist.
        home.findViewById(R.id.toolbarWish).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Please log in to continue", text(prompt, R.id.tv_title));
        prompt.findViewById(R.id.bt_positive).performClick();
        UserAccountActivity picker = follow(home, UserAccountActivity.class);
        item(picker, "Amina Haddad").performClick();
        idle(1);
        // Choosing an account here finishes the picker without starting anything, so home stays
        // underneath for a retry.
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(home.isFinishing());
        // Now logged in, the same icon launches WishlistActivity.
        home.findViewById(R.id.toolbarWish).performClick();
        started(home, WishlistActivity.class);
    }

    @Test
    public void profileShowsNameAndPointsFromServer() {
        Session.loginAs(3, "Layla");
        MainActivity main = profile();
        // Points come from the server's profile for customer 3, shown as the number followed by
        // "Points".
        assertEquals("1200 Points", text(main, R.id.customer_points));
        // After the profile loads, both stores must hold the server's last name: the current
        // customer and the saved customer.
        assertEquals("Nasser", new Settings(context).getCustomerInfo().getLastname());
        assertEquals("Nasser", Settings.getSavedCustomer(context).getLastname());
    }

    @Test
    public void unlinkFromProfileRemovesTheAccountFromThePicker() {
        Session.loginAs(1, "Amina");
        saveAccounts(1, 2);
        MainActivity main = profile();
        main.findViewById(R.id.unlink_tv_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog names the account being unlinked.
        assertEquals("Amina Haddad", text(dialog, R.id.name));
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(new Settings(context).isCustomerLogin());
        // Account 1 is gone from the picker; account 2 and the two fixed entries remain.
        assertEquals(asList("Yusuf Karimi", "Link new user", "Login as guest"),
                names(follow(main, UserAccountActivity.class)));
    }

    @Test
    public void unlinkFromPickerOnlyForRealAccounts() {
        Session.guest();
        saveAccounts(1, 2);
        UserAccountActivity picker = start(UserAccountActivity.class, null);
        // Long clicks on the fixed entries must open no dialog; getLatestDialog is still null
        // because no dialog has been shown in this test.
        item(picker, "Link new user").performLongClick();
        item(picker, "Login as guest").performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        item(picker, "Yusuf Karimi").performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Unlink account (Yusuf Karimi)", text(dialog, R.id.tv_title));
        dialog.findViewById(R.id.bt_positive).performClick();
        assertEquals(asList("Amina Haddad", "Link new user", "Login as guest"), names(picker));
        // One account remains in the stored list, so the fixed entries are not kept there.
        assertEquals(1, Settings.getUsersLogin(context).size());
    }

    @Test
    public void switchProfileClearsTokenAndCounts() {
        Session.loginAs(1, "Amina");
        saveAccounts(1, 2);
        Settings.setCartCount(context, 2);
        Settings.setWishCount(context, 3);
        MainActivity main = profile();
        // The badges reflect the counts seeded into Settings before the screen started.
        assertEquals("2", text(main, R.id.cartCount));
        assertEquals(View.VISIBLE, main.findViewById(R.id.wishCount).getVisibility());
        // Language and currency, left with Back, leave no redirect behind for the picker.
        main.findViewById(R.id.change_language_currency_lay).performClick();
        follow(main, LanguageCurrencySelectionActivity.class).onBackPressed();
        main.findViewById(R.id.switch_profile_lay).performClick();
        // Switching profile must clear the login flag, the token and both counts, and hide both
        // badges.
        assertLoggedOut();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cartCount).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.wishCount).getVisibility());
        UserAccountActivity picker = follow(main, UserAccountActivity.class);
        // MainActivity finishes as the picker opens.
        assertTrue(main.isFinishing());
        item(picker, "Yusuf Karimi").performClick();
        idle(1);
        started(picker, MainActivity.class);
    }

    @Test
    public void revokedTokenLogsOutFromProfile() {
        Session.loginAs(2, "Yusuf");
        // The token stays stored in the app, but the server now rejects it.
        server.get().revokeToken(server.get().token(2));
        MainActivity main = start(MainActivity.class, new Intent().putExtra("fragment_name", "profile"));
        // The redirect depends on the server's answer, so the test waits for any launched intent
        // instead of checking at once.
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        started(main, UserAccountActivity.class);
        assertLoggedOut();
    }

    @Test
    public void registerShowsStoreQrCodes() throws Exception {
        Session.guest();
        RegisterActivity register = start(RegisterActivity.class, null);
        View lay = register.findViewById(R.id.qr_code_image_lay);
        assertEquals(View.GONE, lay.getVisibility());
        register.findViewById(R.id.qr_code_google).performClick();
        assertEquals(View.VISIBLE, lay.getVisibility());
        // Both store buttons swap the code in the same image, and the decoded link tells which
        // store it points to.
        assertTrue(qr(register).startsWith("https://play.google.com/store/apps/details?id="));
        register.findViewById(R.id.qr_code_apple).performClick();
        assertTrue(qr(register).startsWith("https://apps.apple.com/"));
        register.onBackPressed();   // the first back only hides the code
        assertEquals(View.GONE, lay.getVisibility());
        assertFalse(register.isFinishing());
        // The second back leaves for the picker.
        register.onBackPressed();
        started(register, UserAccountActivity.class);
    }

    @Test
    public void loggedInCustomerSkipsRegisterAndLogin() {
        Session.loginAs(1, "Amina");
        // For a logged-in customer, either screen sends the user to MainActivity and finishes
        // itself.
        for (Class<? extends Activity> screen : asList(RegisterActivity.class, LoginActivity.class)) {
            Activity activity = start(screen, null);
            started(activity, MainActivity.class);
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * isCustomerLogin follows only the login flag: a false complete-info flag leaves it true, and
     * a true complete-info flag does not restore a false login flag.
     */
    @Test
    public void anIncompleteProfileKeepsTheCustomerLoggedIn() {
        Settings settings = Session.loginAs(1, "Amina");
        settings.setCustomerCompleteInfo(false);
        assertTrue(settings.isCustomerLogin());
        settings.setCustomerLogin(false);
        settings.setCustomerCompleteInfo(true);
        assertFalse(settings.isCustomerLogin());
        assertTrue(settings.isCustomerCompleteInfo());
    }

    @Test
    public void leavingTheQrLoginStopsItsPolling() throws Exception {
        Session.guest();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // A first poll must reach the server before the test leaves, so polling is known to be
        // running.
        ticking(() -> polls() > 0);
        // A real pause lets that first answer arrive, since the answer does not depend on the
        // looper alone.
        Thread.sleep(300);
        idle(0);                                   // the answer came: the next poll waits 3 s
        controller.get().findViewById(R.id.skip).performClick();
        // Skip and then full teardown; after that the poll count must not grow.
        controller.pause().stop().destroy();
        long polls = polls();
        // Four seconds passes the 3 s interval, so any poll still scheduled would fire, and the
        // real sleep lets its request reach the server.
        idle(4);
        Thread.sleep(500);
        assertEquals(polls, polls());
    }

    private long polls() {
        // Any recorded request whose text contains the QR-check path counts as one poll.
        return server.get().requests().stream().filter(r -> r.contains("check-tv-code?")).count();
    }

    private <T extends Activity> T follow(Activity from, Class<T> to) {
        // Starts the target with the exact intent the previous screen sent, so its extras carry
        // over.
        return start(to, started(from, to));
    }

    private MainActivity profile() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("fragment_name", "profile"));
        // Waits until the name field holds more than one character, showing the profile loaded,
        // before callers read profile views.
        Wait.until(() -> text(main, R.id.customer_name).length() > 1);
        return main;
    }

    /** Saves linked accounts as LoginActivity does: the server's customers with their tokens. */
    private void saveAccounts(int... ids) {
        // Ids index this array from 1, so only ids 1 to 3 are valid; id 1 takes the first pair.
        String[] names = {"Amina Haddad", "Yusuf Karimi", "Layla Nasser"};
        ArrayList<Customer> list = new ArrayList<>();
        for (int id : ids) {
            Customer customer = new Customer();
            customer.setId(id);
            // Each full name splits on its single space into first and last name.
            customer.setFirstname(names[id - 1].split(" ")[0]);
            customer.setLastname(names[id - 1].split(" ")[1]);
            // Each account carries the server's token for that id, so picking it later
            // authenticates as that customer.
            customer.setToken(server.get().token(id));
            list.add(customer);
        }
        // Replaces the stored list with these accounts, in the order given.
        Settings.setUsersLogin(context, list);
    }

    private void assertLoggedOut() {
        // Logged out means: login flag off, bearer reduced to the bare "bearer " prefix, and both
        // counts at zero.
        Settings settings = new Settings(context);
        assertFalse(settings.isCustomerLogin());
        assertEquals("bearer ", settings.getCustomerTokenBearer());
        assertEquals(0, Settings.getCartCount(context));
        assertEquals(0, Settings.getWishCount(context));
    }

    private static List<String> names(UserAccountActivity picker) {
        // Pending looper work runs first so the list reflects the latest change. Only laid-out
        // rows are read, and names are trimmed.
        idle(0);
        ViewGroup list = picker.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().trim());
        }
        return names;
    }

    private static View item(UserAccountActivity picker, String name) {
        ViewGroup list = picker.findViewById(R.id.recyclerview);
        // An absent name gives index -1, and getChildAt then returns null, so the caller's click
        // fails.
        return list.getChildAt(names(picker).indexOf(name));
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs the tasks that fall due; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the app's clock run (LoginActivity polls every 3 s) until condition holds, for at most 10 s. */
    private static void ticking(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, not looper time. Each round moves the looper 250 ms and
        // sleeps 25 ms, so one 3 s poll interval takes about 12 rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
        }
        // The condition is checked once more after the loop, so success at the last moment still
        // passes and a timeout fails here.
        assertTrue(condition.getAsBoolean());
    }

    /** Reads the QR code the screen shows. */
    private static String qr(Activity activity) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        // Pixels are read row by row with stride equal to the width, the layout RGBLuminanceSource
        // takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white; decode throws when no QR code is
        // found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
