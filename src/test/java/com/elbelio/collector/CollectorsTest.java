/*
 * Checks what the Facebook and Firebase collectors pass on, by comparing the exact, ordered lines
 * logged under the tags Facebook, Firebase and Crashlytics against expected lists. Parameter
 * values go in as type#value strings and come out as the bare value, and a fresh CustomActivity
 * before each test supplies the context the collectors are initialised with.
 */
package com.elbelio.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elbelio.channels.CustomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CollectorsTest {
    private Activity activity;

    @Before
    public void startTheGame() {
        activity = Robolectric.setupActivity(CustomActivity.class);
    }

    private static List<String> logs(String tag) {
        // Returns the messages in logged order, so the assertions below also check the order of
        // calls.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void facebookGetsTheUserAndEventsWithTheirParameters() {
        FaceBookCollector facebook = new FaceBookCollector();
        facebook.init(activity);
        facebook.setUserId("player-42");
        facebook.singleFaceBookEvent(activity, "tutorial_done");
        facebook.multipFaceBookEvent(activity, "buy_gems", 2.5f, Collections.singletonMap("count", "int#3"));
        facebook.multipFaceBookEvent(activity, "open_shop", Collections.singletonMap("tab", "string#gems"));
        // singleFaceBookEvent and the valued multipFaceBookEvent are each followed by a flush
        // while the call without a value is not; int#3 arrives as 3 and string#gems as gems.
        assertEquals(
                List.of("newLogger com.dalvidor.worldwarfare.gp", "setUserID player-42", "logEvent tutorial_done", "flush",
                        "logEvent buy_gems 2.5 Bundle[{count=3}]", "flush", "logEvent open_shop Bundle[{tab=gems}]"),
                logs("Facebook"));
    }

    @Test
    public void facebookEventWithAValueThatIsNotTypeHashValueIsNotLogged() {
        FaceBookCollector facebook = new FaceBookCollector();
        facebook.init(activity);
        Map<String, String> params = new HashMap<>();
        params.put("count", "int#3");
        params.put("price", "0.99");
        facebook.multipFaceBookEvent(activity, "buy_gems", 0.99f, params);
        // One value without a type prefix, 0.99, drops the whole event, the valid count included,
        // and no flush is logged either.
        assertEquals(List.of("newLogger com.dalvidor.worldwarfare.gp"), logs("Facebook"));
    }

    @Test
    public void firebaseGetsTheUserPropertiesAndEvents() {
        FirebaseCollector firebase = new FirebaseCollector();
        firebase.init(activity);
        firebase.setUserId("player-42");
        firebase.setFireBaseEvent("tutorial_done");
        Map<String, String> params = new HashMap<>();
        params.put("level", "int#5");
        params.put("hero", "bool#true");
        firebase.D_setFireBaseEvent("battle_won", params);
        firebase.setFireBaseUserProperty("faction", "north");
        firebase.earnVirtualCurrency("gold", "100");
        firebase.spendVirtualCurrency("sword", "gold", "40");
        firebase.levelUp("knight", "6");
        firebase.selectContent("shop", "gem_small");
        // bool#true is missing from battle_won's bundle, so only the int parameter is sent; the
        // currency and level helpers put their arguments under the fixed parameter names shown,
        // and setUserId also reaches Crashlytics.
        assertEquals(
                List.of("getInstance com.dalvidor.worldwarfare.gp", "setUserId player-42", "logEvent tutorial_done Bundle[{}]",
                        "logEvent battle_won Bundle[{level=5}]", "setUserProperty faction=north",
                        "logEvent earn_virtual_currency Bundle[{virtual_currency_name=gold, value=100}]",
                        "logEvent spend_virtual_currency Bundle[{item_name=sword, virtual_currency_name=gold, value=40}]",
                        "logEvent level_up Bundle[{level=6, character=knight}]",
                        "logEvent select_content Bundle[{content_type=shop, item_id=gem_small}]"),
                logs("Firebase"));
        assertTrue(logs("Crashlytics").contains("setUserIdentifier player-42"));
    }

    @Test
    public void crashReportsAreANonFatalOrACrashOnTheUiThread() {
        FirebaseCollector firebase = new FirebaseCollector();
        // ceshiCrash records a RuntimeException as a non-fatal report and returns, while testCrash
        // throws on the calling thread.
        firebase.ceshiCrash();
        assertTrue(logs("Crashlytics").contains("logException java.lang.RuntimeException: Crashlytics test crash"));
        assertThrows(RuntimeException.class, () -> firebase.testCrash(activity));
    }
}
