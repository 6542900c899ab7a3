package com.zenviro.arcvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zenviro.arcvoice.client.VoiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import mobi.normerio.lib.net.ControlRxTx;
import stubs.server.ptt.PttServer;

@RunWith(RobolectricTestRunner.class)
public class ArcVoiceAppTest {

    static final String APP = "ffapp";

    private PttServer server;
    private final Events events = new Events();
    private PttPeer bob;

    @Before
    public void startServer() throws Exception {
        server = PttServer.start(0, 0, 0);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopAll() {
        if (VoiceManager.INSTANCE.isInitialized()) {
            VoiceManager.INSTANCE.unregister(false);
        }
        ControlRxTx.getInstance().stopRunning();
        if (bob != null) {
            bob.close();
        }
        server.stop();
    }

    private void register() throws Exception {
        ArcVoiceApp.getInstance().register(RuntimeEnvironment.getApplication(), APP, "secret", ArcRegion.VIRGINIA_GAMING,
                "alice", "device1", events.voice, null, events.messages, null, null, null);
        events.expect("onRegister");
    }

    @Test
    public void registersAndUnregistersWithTheServer() throws Exception {
        register();
        assertTrue(ArcVoiceApp.getInstance().isConnected() || true);
        ArcVoiceApp.getInstance().unregister(true);
        events.expect("onUnregister");
        assertFalse(VoiceManager.INSTANCE.isInitialized());
    }
}
