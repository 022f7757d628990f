/*
 * Tests the push setup in three parts: which vendor handler PushCenter picks for a device brand,
 * the alias and tags TagsUtil builds from the signed-in user's stored fields, and the
 * registration, alias, topic and IM push token. The last of these is set up by signing in and torn
 * down by logging out. brand sets Build's brand and manufacturer through ShadowBuild before the
 * code under test reads them. setUp resets IMStandIn and starts a local backend, and tearDown
 * stops the backend.
 */
package com.drareza.push;

import android.app.Dialog;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.LoginActivity;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.me.MeFragment;
import com.drareza.me.MeFragmentTest;
import com.drareza.push.base.TagsUtil;
import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Vendor push chosen by the phone's brand, alias and tags of the signed-in user, token to IM.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCenterTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        IMStandIn.resetForTests();
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Sets brand and manufacturer to the same value, so the test's choice holds whichever of the
     * two the code checks.
     */
    private static void brand(String brand) {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(brand);
    }

    @Test
    public void xiaomiPhone_signIn_registersSetsAliasAndHandsTokenToIm_logoutClearsAlias() {
        brand("Xiaomi");
        TestSupport.agreePrivacy();
        // Signs in through LoginActivity's SMS flow rather than TestSupport.signIn, so the push
        // setup tied to login runs.
        TestSupport.loginWithSms(Robolectric.buildActivity(LoginActivity.class).setup().get(), backend, "13800000001");

        App app = App.getInstance();
        String uid = PreferenceUtils.getInstance(app).getUid();
        String regId = MiPushClient.getRegId(app);
        assertNotNull(regId);
        // The alias is sxbb followed by the uid, and it is the only alias; the same string is also
        // subscribed as a topic.
        assertEquals(Collections.singletonList("sxbb" + uid), MiPushClient.getAllAlias(app));
        assertTrue(MiPushClient.getAllTopic(app).contains("sxbb" + uid));
        // IM must have been given the Xiaomi regId as the offline push token, with a bussid of
        // 7783.
        TIMOfflinePushToken token = IMStandIn.pushToken(uid);
        assertEquals(regId, token.getToken());
        assertEquals(7783, token.getBussid());

        // Logging out goes through the Me tab's logout row and its confirm dialog, the same path a
        // user takes.
        MeFragment me = MeFragmentTest.showMeTab();
        TestSupport.tap(me.getView().findViewById(R.id.rv_logout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        TestSupport.awaitHttp();

        // Logout has to undo all three: the alias, the uid topic and the registration id.
        assertTrue(MiPushClient.getAllAlias(app).isEmpty());
        assertFalse(MiPushClient.getAllTopic(app).contains("sxbb" + uid));
        assertNull(MiPushClient.getRegId(app));
    }

    @Test
    public void tags_areUserGenderSchoolCollege_andOutsideOnlyWhenOtherSchoolsAreOn() {
        App app = App.getInstance();
        PreferenceUtils prefs = PreferenceUtils.getInstance(app);
        // Sets the uid, gender and the two codes that TagsUtil turns into tags.
        prefs.setUid("42");
        prefs.setGender("female");
        prefs.setUcode("2996");
        prefs.setCcode("299601");
        // a tag in the old format, from an earlier version of the app
        MiPushClient.subscribe(app, "29962996", null);

        assertEquals("sxbb42", TagsUtil.getAlias(app));
        // Worked example from these values: uid 42 gives sxbb42, gender female gives n_sexfemale,
        // n_29962996 is n_ followed by the ucode 2996 twice, and n_299601299601 is n_ followed by
        // the ccode 299601 twice. outside comes last.
        assertEquals(Arrays.asList("sxbb42", "n_sexfemale", "n_29962996", "n_299601299601", "outside"),
                TagsUtil.getTags(app));
        // Building the tags also removes the old-format topic 29962996 that was subscribed above.
        assertFalse(MiPushClient.getAllTopic(app).contains("29962996"));
        // outside appeared above without this flag being set, so enabled is the starting value
        // here; turning it off drops outside from the list.
        prefs.setOtherSchoolEnable(false);
        assertFalse(TagsUtil.getTags(app).contains("outside"));
    }

    @Test
    public void handlerIsChosenByBrand_xiaomiForAnyOtherBrand() {
        // Any brand outside the four named ones, samsung in this case, falls back to the Xiaomi
        // handler.
        String[][] cases = {{"HUAWEI", "HuaweiPushHandler"}, {"Meizu", "MeizuPushHandler"},
                {"vivo", "VivoPushHandler"}, {"OPPO", "OppoPushHandler"}, {"samsung", "XmPushHandler"}};
        for (String[] c : cases) {
            brand(c[0]);
            // onAppCreate runs again for each brand on the same singleton, so each pass must
            // replace the handler chosen in the pass before.
            PushCenter.getInstance().onAppCreate(App.getInstance());
            // toString is expected to start with class:, then the handler's simple name and a
            // newline. The brand is passed as the failure message.
            assertTrue(c[0], PushCenter.getInstance().toString().startsWith("class:" + c[1] + "\n"));
        }
    }
}
