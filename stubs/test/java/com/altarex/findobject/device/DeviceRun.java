package com.altarex.findobject.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the game on the device stand-in and plays the session file named by -Dsession.
 * Launch options: -Dlocale=pt (device locale), -Dinstaller=com.android.vending (store type).
 * The game-server stand-in is started first.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRun {

    @Test
    public void run() throws Exception {
        final GameServer server = new GameServer(Device.serverUrl(), System.out);
        try {
            final Device device = new Device(System.out);
            device.configure(System.getProperty("locale"), System.getProperty("installer"));
            device.launch();
            Session.play(device, Files.readAllLines(Paths.get(System.getProperty("session"))), System.out);
            System.out.println("[device] session ended");
        } finally {
            server.stop();
        }
    }
}
