/*
 * Exercises the wish SMS screen and the screens it opens for results. Covered paths are sending to
 * the SMS app, importing a contact, choosing wish texts, WeChat sharing, and timed SMS kept by a
 * separate plugin app through its content provider. start() builds the screen from an intent whose
 * extras select the mode. Results from child screens are handed back by hand with receiveResult,
 * since Robolectric does not pass them between activities. The plugin is simulated by registering
 * PluginSmsProvider and installing a package of a chosen version, which decides whether the screen
 * treats it as current, outdated or missing.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.open;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvito.constellation.Activity.ImportContactActivity;
import com.telvito.constellation.Activity.WebActivity;
import com.telvito.constellation.entity.BirthDate;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.model.Contact;
import com.telvito.smsplugin.PluginSmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.ApiServer;
import server.SmsRoutes;

/** The wish SMS screen: send now, pick a contact, wish texts, WeChat, the plugin's timed SMS. */
@RunWith(RobolectricTestRunner.class)
public class SendSmsTest {
    /**
     * Queries on this URI reach the PluginSmsProvider that installPlugin registers under the same
     * authority.
     */
    private static final Uri SMS = Uri.parse("content://com.telvito.provider.SMS/sms");

    /**
     * setClass keeps the caller's extras on the same intent and only adds the component.
     */
    private static SendSmsActivity start(Intent extras) {
        return Robolectric.buildActivity(SendSmsActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), SendSmsActivity.class)).setup().get();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Installs the SMS plugin app of this version with its provider. */
    private static void installPlugin(int version) {
        // The provider is created under the plugin's authority, so resolver calls on SMS reach it.
        // The package carries the given versionCode; below, version 1 gets the too-old prompt and
        // version 2 is accepted.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.telvito.provider.SMS";
        provider.packageName = PluginSmsProvider.PACKAGE;
        provider.name = PluginSmsProvider.class.getName();
        Robolectric.buildContentProvider(PluginSmsProvider.class).create(provider);
        PackageInfo app = new PackageInfo();
        app.packageName = PluginSmsProvider.PACKAGE;
        app.versionCode = version;
        app.providers = new ProviderInfo[]{provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * setChecked runs the toggle's change listener as a tap would, which is what brings up the
     * plugin dialogs in later tests.
     */
    private static void timing(Activity screen) {
        ((ToggleButton) screen.findViewById(R.id.timingToggle)).setChecked(true);
    }

    private static ListView list(Activity screen) {
        // Finds the list by type: the first ListView that TestHelper.views returns under the decor
        // view.
        return TestHelper.views(screen.getWindow().getDecorView(), ListView.class).get(0);
    }

    @Test
    public void typedAndPickedNumbersGoToTheSmsAppAndTheTextIsKept() {
        SendSmsActivity screen = start(new Intent().putExtra("sms_body", "生日快乐"));
        type(screen, R.id.tv_phone_number, "13800000001");
        // The typed number goes into an smsto: URI, and the body from the sms_body extra is passed
        // on.
        Intent sms = tap(screen, R.id.btn_action);
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals("生日快乐", sms.getStringExtra("sms_body"));
        // The sent text must be recorded in the SMS_SENDED preferences; all entries are searched
        // through their string form.
        assertTrue(screen.getSharedPreferences("SMS_SENDED", 0).getAll().toString().contains("生日快乐"));

        // The import row starts ImportFromContactActivity, which starts the contact list in turn.
        // Each hop's result is handed back by hand, innermost first.
        Intent pick = tap(screen, R.id.importcontact);
        ImportFromContactActivity importer = open(ImportFromContactActivity.class, pick);
        Intent contacts = shadowOf(importer).getNextStartedActivity();
        assertEquals(ImportContactActivity.class.getName(), contacts.getComponent().getClassName());
        Contact friend = new Contact();
        friend.setName("小红");
        friend.setPhone("13900000002");
        shadowOf(importer).receiveResult(contacts, Activity.RESULT_OK, new Intent().putExtra("data", friend));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
        // The picked number is appended after the typed one, joined by a semicolon.
        assertEquals("smsto:13800000001;13900000002", tap(screen, R.id.btn_action).getDataString());
    }

    @Test
    public void wishTextsComeFromCategoriesFavouritesAndBuiltIns() {
        Person person = new Person();
        person.setName("小红");
        person.setPhone("13900000002");
        person.setBirthDate(new BirthDate(1992, 3, 8));
        // Extras type 2 with a person open the screen for that person's birthday.
        SendSmsActivity screen = start(new Intent().putExtra("type", 2).putExtra("person", person));

        Intent pick = tap(screen, R.id.btn_tosms);
        SmsCategoryActivity category = open(SmsCategoryActivity.class, pick);
        assertEquals("生日祝福", category.getTitle().toString());
        ListView texts = list(category);
        // Row 1 is long-pressed before row 0 is chosen; the favourites screen opened below then
        // has a text at row 0.
        texts.getOnItemLongClickListener().onItemLongClick(texts, null, 1, 1);
        texts.performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(category).getResultIntent());
        assertTrue(text(screen, R.id.smscontent).startsWith("生日快乐！愿新的一岁里"));

        pick = tap(screen, R.id.favorLayout);
        FavoriteActivity favourites = open(FavoriteActivity.class, pick);
        list(favourites).performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(favourites).getResultIntent());
        assertTrue(text(screen, R.id.smscontent).startsWith("又长大了一岁"));

        // changeWords swaps the content for a built-in text without opening another screen.
        click(screen, R.id.changeWords);
        assertTrue(text(screen, R.id.smscontent).startsWith("一句小小的问候"));
    }

    @Test
    public void shareGoesThroughTheWeChatSdkWhichFindsNoWeChat() {
        // Robolectric has no WeChat installed, so the SDK logs sendReq failed under its own tag
        // and the screen shows a toast asking to install it.
        click(start(new Intent().putExtra("sms_body", "生日快乐")), R.id.btn_weixin);
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertEquals("分享失败，请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduledSmsIsKeptByThePluginShownAndCancelled() throws Exception {
        // Version 2 is accepted as current, so timing can be switched on without a prompt.
        installPlugin(2);
        SendSmsActivity screen = start(new Intent().putExtra("sms_body", "生日快乐"));
        type(screen, R.id.tv_phone_number, "13800000001");
        timing(screen);
        // With timing on, sending stores a row in the plugin's provider instead of opening the SMS
        // app.
        click(screen, R.id.btn_action);
        assertEquals("定时短信保存成功！", ShadowToast.getTextOfLatestToast());
        Cursor row = screen.getContentResolver().query(SMS, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("生日快乐", row.getString(row.getColumnIndex("message")));
        // yearly is 0 here, a one-off message.
        assertEquals(0, row.getInt(row.getColumnIndex("yearly")));
        long id = row.getLong(row.getColumnIndex("_id"));
        row.close();

        // The row id, passed as localid with type 3, opens the stored SMS as a card showing its
        // text.
        SendSmsActivity card = start(new Intent().putExtra("type", 3).putExtra("localid", id));
        assertEquals("生日快乐", text(card, R.id.sendcontent));
        WebActivity help = open(WebActivity.class, tap(card, R.id.notic));
        assertEquals("file:///android_asset/timing_sms_help.html", help.getIntent().getStringExtra("url"));

        // Cancelling asks for confirmation; accepting deletes the provider row, so the count drops
        // to 0.
        click(screen, R.id.cancle);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, screen.getContentResolver().query(SMS, null, null, null, null).getCount());
        assertEquals("取消定时短信成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePluginItIsDownloadedFromTheServerAndInstalled() throws Exception {
        ApiServer server = TestHelper.startServer();
        SendSmsActivity screen = start(new Intent());
        // With no plugin installed, the screen fetches the plugin's download URL in the
        // background; await polls the private pluginUrl field until it is set.
        await(() -> ReflectionHelpers.getField(screen, "pluginUrl") != null);
        timing(screen);
        // The timing toggle then offers to enable the feature. Accepting downloads the file and
        // starts an installer intent with the APK MIME type.
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("开启定时短信功能"));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data path is the downloaded file, whose bytes must equal the content
        // served by the route.
        assertEquals(SmsRoutes.of(server).content, new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
        server.stop();
    }

    @Test
    public void oldPluginAsksForTheNewOneAndAnEmptyWishIsNotScheduled() {
        installPlugin(1);
        SendSmsActivity screen = start(new Intent());
        timing(screen);
        // With the plugin at version 1, the timing toggle raises the too-old prompt instead of
        // switching on.
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("您当前使用的短信插件版本过低"));

        installPlugin(2);
        screen = start(new Intent());
        type(screen, R.id.tv_phone_number, "13800000001");
        timing(screen);
        // With version 2, a number and an empty wish, sending shows a toast asking for the wish
        // text.
        click(screen, R.id.btn_action);
        assertEquals("你还没有写祝福的话语呢", ShadowToast.getTextOfLatestToast());
    }
}
