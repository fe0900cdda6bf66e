/*
 * Tests the login screen that WelcomeActivity opens when there is no cached login. It covers
 * password login against the backend, the remembered-accounts list (prefill, pick, delete, and a
 * cap of six), and the server switches that change which registration fields show. It also covers
 * the kick-out dialog, the password eye, the sex spinner, the avatar picker, the birthday range
 * and the error toasts. Server switches are changed with setSeed and take effect once the screen
 * is started again.
 */
package com.norvarex.dingdatacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.netease.nim.uikit.business.preference.UIkitUserPreferences;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.norvarex.dingdatacontact.login.LoginActivity;
import com.norvarex.dingdatacontact.main.activity.MainActivity;
import com.norvarex.dingdatacontact.main.activity.WelcomeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import core.app.base.util.cache.DomainCache;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    /** The login screen as WelcomeActivity opens it once a line answers. */
    private LoginActivity openLogin() throws Exception {
        // With no cached account, the welcome screen moves on to login once a line answers; the
        // settle waits up to 30 seconds for that.
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        return (LoginActivity) driver.settle(3000, 30000);
    }

    private Activity login(LoginActivity screen, String account, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.edit_login_account)).setText(account);
        ((EditText) screen.findViewById(R.id.edit_login_password)).setText(password);
        screen.findViewById(R.id.bt_commit).performClick();
        // Whatever is current after the settle: MainActivity when login succeeds, the login screen
        // when it fails.
        return driver.settle(2000, 20000);
    }

    @Test
    public void passwordLoginSavesTokenRemembersAccountAndOpensMain() throws Exception {
        LoginActivity screen = openLogin();
        assertEquals(MainActivity.class, login(screen, "demo", "123456").getClass());
        assertTrue(screen.isFinishing());
        // The cached account is the id the server returns, not the name that was typed.
        assertEquals("10001", DomainCache.getAccount());
        assertFalse(DomainCache.getSdkToken().isEmpty());
        assertFalse(UIkitUserPreferences.getToken().isEmpty());
        // A successful login is saved to the remembered list as account and password.
        assertEquals("[{\"account\":\"demo\",\"pwd\":\"123456\"}]", DomainCache.getRememberedAccounts());
    }

    @Test
    public void rememberedAccountsAreListedFilledDeletedAndTheLastIsPrefilled() throws Exception {
        DomainCache.setRememberedAccounts("[{\"account\":\"old\",\"pwd\":\"111111\"},{\"account\":\"demo\",\"pwd\":\"123456\"}]");
        LoginActivity screen = openLogin();
        EditText account = screen.findViewById(R.id.edit_login_account);
        EditText password = screen.findViewById(R.id.edit_login_password);
        // The last remembered entry fills both fields when the screen opens.
        assertEquals("demo", account.getText().toString());
        assertEquals("123456", password.getText().toString());

        ListView list = openAccounts(screen);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("old", list.getAdapter().getItem(0).toString());
        // Picking a row fills both fields from that entry.
        list.performItemClick(null, 0, 0);
        assertEquals("old", account.getText().toString());
        assertEquals("111111", password.getText().toString());

        list = openAccounts(screen);
        // Deleting the first row removes "old" from the cache and closes the dialog.
        list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        assertEquals("[{\"account\":\"demo\",\"pwd\":\"123456\"}]", DomainCache.getRememberedAccounts());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private ListView openAccounts(LoginActivity screen) throws Exception {
        screen.findViewById(R.id.more_account).performClick();
        driver.settle(300, 2000);
        // The accounts dialog is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return findList(dialog.getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        // Depth-first search; returns the first ListView found, or null when the tree has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void serverSwitchesSettingsKickOutEyeSexAndAvatar() throws Exception {
        LoginActivity screen = openLogin();
        // seed: security question on, avatar/must-mobile/invite code/WeChat off, registration open
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_forget_question).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.register_pwd_tip).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.edit_forget_question)).getText().toString().endsWith("？"));
        assertEquals(View.GONE, screen.findViewById(R.id.register_head).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.re_code).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lin_invite_code).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.register_login_tip).getVisibility());
        assertEquals("请输入账号/手机号", ((TextView) screen.findViewById(R.id.edit_login_account)).getHint().toString());

        for (String key : new String[]{"isavatar", "ismustmobile", "isinvitecode", "isweixinlogin"}) {
            server.setSeed("switches", key, 1);
        }
        // Turns off the security question and registration, the reverse of the seed.
        server.setSeed("switches", "issecret", 0);
        server.setSeed("switches", "canregister", 0);
        // Restarts the login screen with the kick-out flag, so the new screen reads the changed
        // switches and shows the sign-out dialog.
        LoginActivity.startActivityWithKickOut(screen, true);
        screen = (LoginActivity) driver.settle(2000, 20000);
        AlertDialog kicked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(kicked.isShowing());
        assertEquals("下线通知", shadowOf(kicked).getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.lin_forget_question).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.register_pwd_tip).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.register_head).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.re_code).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_invite_code).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_channel_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.register_login_tip).getVisibility());

        ImageView eye = screen.findViewById(R.id.ivPwdEye);
        EditText password = screen.findViewById(R.id.edit_login_password);
        // Each tap flips the password between shown and hidden, and swaps the eye icon to match.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.icon_login_pwd_on, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.icon_login_pwd_off, shadowOf(eye.getDrawable()).getCreatedFromResId());

        ((Spinner) screen.findViewById(R.id.user_info_sex)).setSelection(1);
        driver.settle(300, 2000);
        // Picking index 1 in the spinner sets the screen's sex field to 1.
        assertEquals(1, (int) ReflectionHelpers.getField(screen, "sex"));

        // the avatar: the picker screen, the system's image chooser, and the picked copy back to the login screen
        File image = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 80×40 PNG, so the picked copy has some content.
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.register_head).performClick();
        Activity picker = driver.settle(300, 2000);
        // The picker screen asks the system chooser for an image; the test answers with the file's
        // URI.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(picker.isFinishing());
        // The picker finishes, and its result is handed to the login screen as the host would do.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        driver.settle(500, 5000);
        assertNotNull(((ImageView) screen.findViewById(R.id.register_head)).getDrawable());
        // The avatar shows, and the file kept by the screen is not empty.
        assertTrue(((File) ReflectionHelpers.getField(screen, "avatarFile")).length() > 0);
    }

    @Test
    public void birthdayPickerKeepsTheYearWithin1900To2015() throws Exception {
        LoginActivity screen = openLogin();
        screen.findViewById(R.id.user_info_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        picker.updateDate(2016, 0, 1);
        // Years past 2015 or before 1900 are reset to 1990; a year within the range is kept.
        assertEquals(1990, picker.getYear());
        picker.updateDate(1899, 0, 1);
        assertEquals(1990, picker.getYear());
        picker.updateDate(2015, 4, 6);
        assertEquals(2015, picker.getYear());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(300, 2000);
        // The month is zero-based, so (2015, 4, 6) is shown as 2015-05-06.
        assertEquals("2015-05-06", ((TextView) screen.findViewById(R.id.user_info_date)).getText().toString());
    }

    @Test
    public void rememberedListReplacesAnExistingAccountAndKeepsSix() throws Exception {
        // "demo" is already in the list; after login the list still has six entries, and "demo" is
        // moved to the end with the new password.
        DomainCache.setRememberedAccounts(accounts("a1", "demo", "a3", "a4", "a5", "a6"));
        assertEquals(MainActivity.class, login(openLogin(), "demo", "123456").getClass());
        JSONArray list = new JSONArray(DomainCache.getRememberedAccounts());
        assertEquals(6, list.length());
        assertEquals("a1", list.getJSONObject(0).getString("account"));
        assertEquals("demo", list.getJSONObject(5).getString("account"));
        assertEquals("123456", list.getJSONObject(5).getString("pwd"));

        // A full list without "demo": the oldest entry, a1, is dropped, so a2 comes first and
        // "demo" is last.
        DomainCache.setRememberedAccounts(accounts("a1", "a2", "a3", "a4", "a5", "a6"));
        // The login screen is opened directly, because the welcome screen would now go to the main
        // screen with the cached login.
        LoginActivity again = driver.start(LoginActivity.class, new Intent(AppDriver.app(), LoginActivity.class));
        driver.settle(1000, 10000);
        assertEquals(MainActivity.class, login(again, "demo", "123456").getClass());
        list = new JSONArray(DomainCache.getRememberedAccounts());
        assertEquals(6, list.length());
        assertEquals("a2", list.getJSONObject(0).getString("account"));
        assertEquals("demo", list.getJSONObject(5).getString("account"));
    }

    private static String accounts(String... names) throws Exception {
        JSONArray list = new JSONArray();
        for (String name : names) {
            // Every seeded entry gets the password "old".
            list.put(new org.json.JSONObject().put("account", name).put("pwd", "old"));
        }
        return list.toString();
    }

    @Test
    public void emptyFieldsWrongPasswordAndNetworkFailureAreTold() throws Exception {
        LoginActivity screen = openLogin();
        login(screen, "", "123456");
        // Each empty field is reported before any request is sent, and a wrong password is
        // reported from the server's answer.
        assertEquals("请输入账号", driver.lastToast());
        login(screen, "demo", "");
        assertEquals("请输入密码", driver.lastToast());
        login(screen, "demo", "654321");
        assertEquals("密码错误", driver.lastToast());
        // With the server down, the network-failure toast shows, the screen stays, and the
        // progress dialog is closed.
        server.stop();
        login(screen, "demo", "123456");
        assertEquals("登录失败,请切换线路后再试", driver.lastToast());
        assertEquals(screen, driver.current());
        assertFalse(DialogMaker.isShowing());
    }
}
