/*
 * Drives SigmobImp as the game would and reads what reaches the game. The printing UnityPlayer
 * writes each message as name.OnMessage plus JSON, so System.out is captured and parsed. Tests
 * stock the shared WindMillAd inventory and idle the main looper so posted loads finish. They then
 * compare ret codes: 0 played, -1 an on-demand load failed, -3 a play failed, -4 a preload failed.
 */
package com.solsario.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velrilio.sdk.WindMillAd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SigmobImp as the game calls it, over the ad SDK stand-in, reading what reaches the game object.
 */
@RunWith(RobolectricTestRunner.class)
public class SigmobImpTest {
    private static final String GAME_OBJECT = "AdGo";
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Activity activity;
    private SigmobImp imp;

    @Before
    public void setUp() {
        stdout = System.out;
        // Swapped in before Init so nothing printed after it is missed; autoflush keeps the buffer
        // current, and tearDown must restore the real stream.
        System.setOut(new PrintStream(printed, true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        imp = new SigmobImp();
        imp.Init(activity, GAME_OBJECT, "");
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    /** The messages that reached the game object's OnMessage, in order. */
    private List<JSONObject> messages() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        // Every line after this prefix must be one JSON object, or parsing throws and fails the
        // test.
        String prefix = GAME_OBJECT + ".OnMessage ";
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith(prefix)) {
                messages.add(new JSONObject(line.substring(prefix.length())));
            }
        }
        return messages;
    }

    /** The ret of each message that reached the game object, in order. */
    private List<String> rets() throws Exception {
        List<String> rets = new ArrayList<>();
        for (JSONObject message : messages()) {
            rets.add(message.getString("ret"));
        }
        return rets;
    }

    private static void put(String placementId, String eCPM) {
        // With failAtPlay false this also clears a failing flag left on the same id.
        WindMillAd.sharedAds().putPlacement(placementId, eCPM, false);
    }

    /** Lets the ad loads that are under way finish. */
    private static void idle() {
        // Loads are posted to the main looper; until it is idled, their outcomes, and any message
        // they lead to, have not arrived.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initStartsTheSdkWithTheConfiguredAppId() {
        // Clears the app id left by setUp's Init, so the check sees only what this new Init sets.
        WindMillAd.sharedAds().startWithAppId(activity, "", null);
        new SigmobImp().Init(activity, GAME_OBJECT, "");
        assertEquals("10000", WindMillAd.sharedAds().getAppId());
    }

    @Test
    public void preparedRewardedAdPaysOut() throws Exception {
        put("reward1", "100");
        imp.PrepareGameLoadAd("[\"reward1\"]", "");
        idle();
        imp.ShowVideoAD("{\"CodeId\":\"reward1\"}");
        assertEquals("[{\"ret\":\"0\",\"msg\":\"{\\\"CodeId\\\":\\\"reward1\\\"}\"}]", messages().toString());
    }

    @Test
    public void higherEcpmIsShownAndATieGoesToTheRewardedAd() throws Exception {
        put("reward2", "100");
        put("reward3", "120");
        put("reward9", "120.5");
        put("inter2", "150");
        put("inter3", "120");
        put("inter9", "120");
        // Pairs by eCPM: 100 against 150 shows inter2, the 120 tie shows reward3, and 120.5
        // against 120 shows reward9.
        imp.PrepareGameLoadAd("[\"reward2\",\"reward3\",\"reward9\"]", "[\"inter2\",\"inter3\",\"inter9\"]");
        idle();
        imp.ShowVideoAD("{\"CodeId\":\"reward2\",\"InterstitialCodeId\":\"inter2\"}");
        imp.ShowVideoAD("{\"CodeId\":\"reward3\",\"InterstitialCodeId\":\"inter3\"}");
        imp.ShowVideoAD("{\"CodeId\":\"reward9\",\"InterstitialCodeId\":\"inter9\"}");
        List<JSONObject> messages = messages();
        assertEquals(3, messages.size());
        // The flag is the string True and is absent when the rewarded ad played.
        assertEquals("True", messages.get(0).getString("isInterstitialAD"));
        assertEquals("{\"CodeId\":\"reward2\",\"InterstitialCodeId\":\"inter2\"}", messages.get(0).getString("msg"));
        assertFalse(messages.get(1).has("isInterstitialAD"));
        assertEquals("0", messages.get(1).getString("ret"));
        // A decimal eCPM is compared too.
        assertFalse(messages.get(2).has("isInterstitialAD"));
        assertEquals("{\"CodeId\":\"reward9\",\"InterstitialCodeId\":\"inter9\"}", messages.get(2).getString("msg"));
    }

    @Test
    public void anIdNotPreparedIsLoadedOnDemand() throws Exception {
        put("reward4", "100");
        imp.ShowVideoAD("{\"CodeId\":\"reward4\"}");
        idle();
        // Nothing was prepared, so each show loads its own id; unfilled4 is not in the inventory,
        // so its load fails with -1.
        imp.ShowVideoAD("{\"CodeId\":\"unfilled4\"}");
        idle();
        assertEquals(Arrays.asList("0", "-1"), rets());
    }

    @Test
    public void preloadWithNoFillAndPlayFailureReportTheirCodes() throws Exception {
        // inter5 loads, but every show of it fails, giving -3.
        WindMillAd.sharedAds().putPlacement("inter5", "100", true);
        imp.PrepareGameLoadAd("[\"unfilled5\"]", "[\"inter5\"]");
        idle();
        imp.ShowVideoAD("{\"CodeId\":\"unfilled5\",\"InterstitialCodeId\":\"inter5\"}");
        // -4 comes first, from unfilled5's preload failing during the idle; -3 follows from
        // showing inter5, the only ready ad.
        assertEquals(Arrays.asList("-4", "-3"), rets());
    }

    @Test
    public void aPreloadFailingWhileAShowLoadsIsAPreloadFailureAndLeavesTheShowItsParameter() throws Exception {
        put("reward8", "100");
        imp.PrepareGameLoadAd("[\"unfilled8\"]", "");
        // Both loads are now pending and finish in posting order, so the preload's failure (-4)
        // arrives before reward8 plays (0).
        imp.ShowVideoAD("{\"CodeId\":\"reward8\"}");
        idle();
        List<JSONObject> messages = messages();
        assertEquals(Arrays.asList("-4", "0"), rets());
        assertEquals("{\"CodeId\":\"reward8\"}", messages.get(1).getString("msg"));
    }

    @Test
    public void afterDestroyAShowLoadsOnDemand() throws Exception {
        put("reward6", "100");
        put("inter6", "200");
        imp.PrepareGameLoadAd("[\"reward6\"]", "[\"inter6\"]");
        idle();
        imp.onDestroy();
        // With the SDK restarted without an app id, a preloaded ad would still play, but a load fails.
        WindMillAd.sharedAds().startWithAppId(activity, "", null);
        imp.ShowVideoAD("{\"CodeId\":\"reward6\",\"InterstitialCodeId\":\"inter6\"}");
        idle();
        // Only one -1 arrives: neither preloaded ad is used, and the single on-demand load fails.
        assertEquals(Arrays.asList("-1"), rets());
    }

    @Test
    public void showWithoutCodeIdSendsNothing() throws Exception {
        imp.ShowVideoAD("{\"InterstitialCodeId\":\"inter7\"}");
        // Without a CodeId nothing reaches the game, even when an interstitial id is given.
        assertEquals(Arrays.asList(), rets());
    }

    @Test
    public void geteCPMTakesTheFirstObjectWithAnEcpm() {
        // The first object holding eCPM wins, so 70 is never read; an array with none gives the
        // empty string.
        assertEquals("50", imp.geteCPM("[{\"id\":1},{\"eCPM\":\"50\"},{\"eCPM\":\"70\"}]"));
        assertEquals("", imp.geteCPM("[{\"id\":1}]"));
    }
}
