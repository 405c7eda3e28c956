package org.torbenix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startBringsUpAppAndPluginsAndAnswersDart() throws Exception {
        DartSide dart = DartSide.launch(new Intent(Intent.ACTION_MAIN).putExtra("wechatExtInfo", "ext-1"));
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("Android 15", dart.callLine("duel_card_box_plugin getPlatformVersion"));
        assertEquals("ext-1", dart.callLine("org.torbenix.game/wechat_pull_up getInitialExtInfo"));
    }
}
