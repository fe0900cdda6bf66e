/*
 * Drives the login screen as a user would, by typing into fields, clicking views and letting the
 * app settle, then checks the toasts, view visibility and saved line settings that result. Each
 * test first seeds server switches where needed, then reaches the login screen by launching the
 * welcome screen, and from there the register form. Every view helper works on the one activity
 * kept in the login field, so openLogin must run before any of them. The line tests write the
 * domain cache and Host's base url, trigger a probe and check which url is chosen and saved. The
 * @After hook restores the static nickname flag that one test turns off.
 */
package com.norvarex.dingdatacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.rest.Host;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.login.LoginActivity;
import com.norvarex.dingdatacontact.main.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import core.app.base.util.cache.DomainCache;

/** The login screen's register, SMS code, security question and line jobs, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends AppTestBase {

    /**
     * The tests expect requests to LIVE to be answered and those to port 18766 to fail; OTHER_DEAD
     * differs from DEAD only in host name, so the two count as separate urls in the line lists.
     */
    private static final String LIVE = "http://127.0.0.1:18765";
    private static final String DEAD = "http://127.0.0.1:18766";
    private static final String OTHER_DEAD = "http://localhost:18766";
    /**
     * Set by openLogin and read by click, type and text; it stays null until a test opens the
     * screen.
     */
    private LoginActivity login;

    @After
    public void resetStatics() {
        // The flag is static and outlives a test in the same process, so without this reset the
        // Chinese-only nickname filter would leak into later tests.
        AppConstant.NICKNAME_TYPE = true;
    }

    /** Starts the app as the launcher does and returns the login screen it reaches. */
    private LoginActivity openLogin() throws Exception {
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        // The cast fails with ClassCastException if start-up settles on any screen other than
        // login, which stops the test at once.
        login = (LoginActivity) driver.settle(1500, 30000);
        return login;
    }

    private LoginActivity openRegister() throws Exception {
        openLogin();
        // The tip switches the same activity into register mode rather than starting a new one,
        // which is why login stays valid afterwards.
        click(R.id.register_login_tip);
        assertTrue(LoginActivity.isRegisterMode(login));
        return login;
    }

    private void click(int id) throws Exception {
        // performClick runs the listener right away; settling afterwards lets posted work and
        // network replies finish before the caller reads toasts or fields.
        login.findViewById(id).performClick();
        driver.settle(800, 20000);
    }

    /**
     * setText passes through the field's input filters, so the nickname test reads back the
     * filtered text.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    private void fillRegister(String account, String nick, String password) {
        type(R.id.edit_register_account, account);
        type(R.id.edit_register_nickname, nick);
        type(R.id.edit_register_password, password);
    }

    /**
     * Searches every toast recorded since the last clear, unlike lastToast, because one click can
     * raise several toasts in a row.
     */
    private boolean toasted(String text) {
        return driver.toasts.contains(text);
    }

    /**
     * Reads the whole response over a plain URL connection, outside the app, so uploaded bytes can
     * be compared with the local file.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // 2c (with 2d's code and 2e's question): every switch on, the user fills each row, then is back on login
    @Test
    public void registerWithEverySwitchOnReturnsToLoginFilled() throws Exception {
        // With all three switches on, the form shows the phone code, invite code and avatar rows
        // that the next asserts check.
        server.setSeed("switches", "ismustmobile", 1);
        server.setSeed("switches", "isinvitecode", 1);
        server.setSeed("switches", "isavatar", 1);
        openRegister();
        assertEquals(View.VISIBLE, login.findViewById(R.id.re_code).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lin_invite_code).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lin_forget_answer).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.register_head).getVisibility());

        // The ten-digit account is rejected by the phone format check before any other field is
        // looked at.
        fillRegister("1391234567", "小明", "secret1");
        click(R.id.bt_commit);
        assertEquals("请输入正确的手机号", driver.lastToast());
        type(R.id.edit_register_account, "13912345678");
        click(R.id.tv_code);
        // The typed code always differs from the one the server issued (000000 becomes 111111,
        // anything else becomes 000000), so the later commit is sure to fail on the code.
        type(R.id.edit_code, "000000".equals(server.smsCode("13912345678")) ? "111111" : "000000");
        type(R.id.edit_register_invite_code, "D10001");
        type(R.id.edit_forget_answer, "北京");
        click(R.id.bt_commit);
        // The avatar is demanded before the code is checked, so this toast comes first even though
        // the code is also wrong.
        assertEquals("请上传头像！", driver.lastToast());
        File avatar = new File(login.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the picked file straight to the activity as a result with request code 1020 and a
        // file_path extra, without opening the picker.
        login.onActivityResult(1020, Activity.RESULT_OK, new Intent().putExtra("file_path", avatar.getPath()));
        click(R.id.bt_commit);
        assertEquals("验证码错误", driver.lastToast());
        // Typing the real issued code lets the next commit pass every check.
        type(R.id.edit_code, server.smsCode("13912345678"));
        click(R.id.bt_commit);

        assertTrue(driver.toasts.toString(), toasted("注册成功"));
        assertFalse(LoginActivity.isRegisterMode(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
        assertEquals("13912345678", text(R.id.edit_login_account));
        assertEquals("secret1", text(R.id.edit_login_password));
        // The account and password carry over to the login fields, while the register password
        // field is emptied.
        assertEquals("", text(R.id.edit_register_password));
        // The bytes the server serves under /upload/10002.jpg must match the local JPEG exactly,
        // so the avatar was uploaded unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(avatar.toPath()), get(LIVE + "/upload/10002.jpg")));
    }

    // 2d: the phone rules, the server's answer and the 60 s countdown on the label
    @Test
    public void sendCodeChecksThePhoneThenCountsDown() throws Exception {
        openRegister();
        // The cases are empty, starting with 2 and only ten digits; c[0] is the assert message, so
        // a failing case names its input.
        for (String[] c : new String[][]{{"", "请输入账号"}, {"23912345678", "请输入正确的手机号码"}, {"1391234567", "请输入正确的手机号码"}}) {
            type(R.id.edit_register_account, c[0]);
            click(R.id.tv_code);
            assertEquals(c[0], c[1], driver.lastToast());
        }
        type(R.id.edit_register_account, "13800000000");
        click(R.id.tv_code);
        // The server answers this number as already registered, so no code is sent.
        assertEquals("该手机号已注册", driver.lastToast());

        type(R.id.edit_register_account, "13912345678");
        click(R.id.tv_code);
        assertEquals("发送成功", driver.lastToast());
        assertNotNull(server.smsCode("13912345678"));
        // Right after sending, the label counts down from 60; any value from 50 to 59 is also
        // accepted, since seconds may pass while the test settles.
        assertTrue(text(R.id.tv_code), text(R.id.tv_code).matches("(5\\d|60)s"));
        assertFalse(login.findViewById(R.id.tv_code).isEnabled());
        // Moves the main looper's clock on by 61 seconds, which runs every countdown tick, so the
        // label turns to resend and the view is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(R.id.tv_code));
        assertTrue(login.findViewById(R.id.tv_code).isEnabled());
    }

    // 2e: a question is loaded into the row, and the dialog's pick replaces it
    @Test
    public void securityQuestionIsLoadedAndPicked() throws Exception {
        openRegister();
        List<String> seeded = Arrays.asList("你的出生地是哪里？", "你母亲的名字是什么？", "你的小学叫什么？");
        // The question loaded first may be any of the three seeded ones, so the check is
        // membership rather than equality.
        assertTrue(text(R.id.edit_forget_question), seeded.contains(text(R.id.edit_forget_question)));

        click(R.id.register_select_question);
        // The dialog's list has no id to look it up by, so it is found by walking the dialog's
        // view tree.
        ListView items = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(3, items.getAdapter().getCount());
        // Picking position 2, the third seeded question, must put that text in the row and close
        // the dialog.
        items.performItemClick(null, 2, 2);
        assertEquals("你的小学叫什么？", text(R.id.edit_forget_question));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first search that returns the first ListView in tree order, or null when the tree
     * holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // 2f: the bottom button probes a line, saves the fetched lists and opens the popup; a pick is probed and saved
    @Test
    public void changeLineButtonAndPopupSaveTheChosenLine() throws Exception {
        openLogin();
        // A one-line list on LIVE gives the button's probe a line that answers.
        DomainCache.setLines("[{\"id\":1,\"name\":\"线路1\",\"url\":\"" + LIVE + "\"}]");
        click(R.id.login_bottom_changedemon);
        assertTrue(driver.toasts.toString(), toasted("线路设置成功"));
        PopupWindow popup = LoginActivity.getPopupWindow(login);
        assertTrue(popup.isShowing());
        // the merge: the CDN line first, then the probed line's local list, url1, url2 and the second-way
        // lines (url1's port added), each url once, renumbered from 1
        List<DomainBean.DataBean> saved = JSON.parseArray(DomainCache.getLines(), DomainBean.DataBean.class);
        assertEquals(Arrays.asList(LIVE, "http://localhost:18765", DEAD, "http://127.0.0.2:18765"), urls(saved));
        for (int i = 0; i < saved.size(); i++) {
            // Names and ids are renumbered from 1 in merged order, whatever the source lists
            // numbered them.
            assertEquals("线路" + (i + 1), saved.get(i).getName());
            assertEquals(i + 1, saved.get(i).getId());
        }

        // Clearing ensures the next success toast comes from the popup pick, not from the button.
        driver.toasts.clear();
        ListView list = popup.getContentView().findViewById(R.id.domain_listview);
        assertEquals(4, list.getAdapter().getCount());
        // Position 1 is the localhost line; once probed, it becomes the base url and is stored as
        // lastline in the domain_cache preferences.
        list.performItemClick(null, 1, 1);
        driver.settle(800, 20000);
        assertTrue(driver.toasts.toString(), toasted("线路设置成功"));
        assertEquals("http://localhost:18765", baseUrl());
        assertEquals("http://localhost:18765", login.getSharedPreferences("domain_cache", 0).getString("lastline", ""));
    }

    // 2g: a register that fails on a dead line picks the fastest answering line, the next one the cloud
    // table's lines, and when every cloud line fails the search ends in the line-settings fallback
    @Test
    public void failedRegisterPicksTheFastestLineThenTheCloudLines() throws Exception {
        // With issecret off, the form passes its checks without a security answer, so the click
        // reaches the network request.
        server.setSeed("switches", "issecret", 0);
        openRegister();
        fillRegister("xiaoming", "小明", "secret1");
        // The cached lines hold only OTHER_DEAD and the base url is DEAD, so the first register
        // request fails.
        DomainCache.setLines(JSON.toJSONString(Collections.singletonList(line(OTHER_DEAD))));
        Host.setBaseUrl(DEAD);
        click(R.id.bt_commit);
        assertTrue(driver.toasts.toString(), toasted("注册失败,网络异常"));
        assertTrue(driver.toasts.toString(), toasted("网络正在连接中~已自动选择优质线路，请重新点击注册！"));
        assertEquals(LIVE, baseUrl());
        // The first failure checks three lines; only one answers and becomes the base url.
        assertEquals(3, login.checkedLines.size());
        assertEquals(1, login.bestLines.size());

        driver.toasts.clear();
        Host.setBaseUrl(DEAD);
        click(R.id.bt_commit);
        assertTrue(driver.toasts.toString(), toasted("网络正在连接中~已自动选择云端线路，请重新点击注册！"));
        // The second failure loads the cloud table's lines in this order and checks all four; two
        // answer, and the first in bestLines becomes the base url.
        assertEquals(Arrays.asList(OTHER_DEAD, DEAD, LIVE, "http://localhost:18765"), urls(login.domains));
        assertEquals(4, login.checkedLines.size());
        // Either answering url is accepted, since which one replies first can vary.
        assertTrue(LIVE.equals(baseUrl()) || "http://localhost:18765".equals(baseUrl()));
        assertEquals(2, login.bestLines.size());
        assertEquals(login.bestLines.get(0).getUrl(), baseUrl());

        driver.toasts.clear();
        // With the cloud table cut to the dead line alone, the third search finds no working line
        // and the base url stays DEAD.
        server.setSeed("cloud", "UrlsData", Collections.singletonList(Map.of("name", "叮达通讯", "url1", DEAD)));
        Host.setBaseUrl(DEAD);
        click(R.id.bt_commit);
        assertTrue(driver.toasts.toString(), toasted("线路不可用，请联系客服自定义线路"));
        assertEquals(DEAD, baseUrl());
    }

    /**
     * Builds a line with the given url and the first line name; the id keeps its default.
     */
    private static DomainBean.DataBean line(String url) {
        DomainBean.DataBean bean = new DomainBean.DataBean();
        bean.setUrl(url);
        bean.setName("线路1");
        return bean;
    }

    /**
     * Returns the urls in list order, so asserts compare order as well as content.
     */
    private static List<String> urls(List<DomainBean.DataBean> lines) {
        List<String> urls = new ArrayList<>();
        for (DomainBean.DataBean bean : lines) {
            urls.add(bean.getUrl());
        }
        return urls;
    }

    // checkRegisterContentValid and the answer rule, each told by its toast; with the switches off the
    // register goes through without code, invite code or avatar
    @Test
    public void registerRulesAreToldThenSwitchesOffRegisterGoesThrough() throws Exception {
        openRegister();
        // Each case breaks a single rule, listed in the order the code checks them: account
        // length, nickname length, password length, account equal to password, then a missing
        // answer.
        String[][] cases = {
                {"", "小明", "secret1", "账号为1-20位字符"},
                {"xiaoming", "", "secret1", "昵称为1-10位字符"},
                {"xiaoming", "小明", "12345", "密码为6-20位字符"},
                {"xiaoming", "小明", "xiaoming", "账号和密码不可相同,请重新输入密码"},
                {"xiaoming", "小明", "secret1", "请填写密保答案！"}};
        for (String[] c : cases) {
            fillRegister(c[0], c[1], c[2]);
            click(R.id.bt_commit);
            assertEquals(Arrays.toString(c), c[3], driver.lastToast());
            // The password field is cleared only when the account and password are equal; on every
            // other failure it keeps what was typed.
            assertEquals(c[0].equals(c[2]) ? "" : c[2], text(R.id.edit_register_password));
        }
        // With no switches seeded, the code and invite rows are hidden.
        assertEquals(View.GONE, login.findViewById(R.id.re_code).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.lin_invite_code).getVisibility());

        fillRegister("xiaoming", "小明", "secret1");
        type(R.id.edit_forget_answer, "北京");
        click(R.id.bt_commit);
        assertEquals("注册成功", driver.lastToast());
        assertEquals("xiaoming", text(R.id.edit_login_account));
    }

    // isChinese and the nickname filter that rests on it (when NICKNAME_TYPE is off): a chunk with one
    // non-Chinese character is dropped whole, Chinese text and punctuation pass, at most 10 characters
    @Test
    public void nicknameFilterTakesChineseOnly() throws Exception {
        // Chinese characters and full-width punctuation count as Chinese, while Latin letters,
        // digits, a space and katakana do not.
        for (char c : "中文，。“".toCharArray()) {
            assertTrue(String.valueOf(c), LoginActivity.isChinese(c));
        }
        for (char c : "aZ1 ア".toCharArray()) {
            assertFalse(String.valueOf(c), LoginActivity.isChinese(c));
        }
        // The flag is set before the register screen is opened.
        AppConstant.NICKNAME_TYPE = false;
        openRegister();
        // The whole typed chunk is dropped because one of its characters, the a, is not Chinese.
        type(R.id.edit_register_nickname, "张a");
        assertEquals("", text(R.id.edit_register_nickname));
        type(R.id.edit_register_nickname, "张三，你好");
        assertEquals("张三，你好", text(R.id.edit_register_nickname));
        // Eleven characters are cut to the first ten.
        type(R.id.edit_register_nickname, "一二三四五六七八九十百");
        assertEquals("一二三四五六七八九十", text(R.id.edit_register_nickname));
    }
}
