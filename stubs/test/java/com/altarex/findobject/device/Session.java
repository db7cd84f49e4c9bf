package com.altarex.findobject.device;

import android.view.KeyEvent;

import java.io.PrintStream;
import java.util.List;

/**
 * Plays a session on the device, one command a line ('#' starts a comment): wait MS, tap X Y,
 * drag X1 Y1 X2 Y2, pinch FACTOR, scroll N, back, menu, esc, pause, resume, restart, screen.
 * Each command is echoed before it runs.
 */
public final class Session {

    private Session() {
    }

    public static void play(Device device, List<String> lines, PrintStream out) {
        for (String rawLine : lines) {
            final String line = rawLine.replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            out.println("> " + line);
            run(device, line.split("\\s+"), out);
        }
    }

    private static void run(Device device, String[] cmd, PrintStream out) {
        switch (cmd[0]) {
            case "wait": device.waitMs(Long.parseLong(cmd[1])); break;
            case "tap": device.tap(Float.parseFloat(cmd[1]), Float.parseFloat(cmd[2])); break;
            case "drag": device.drag(Float.parseFloat(cmd[1]), Float.parseFloat(cmd[2]), Float.parseFloat(cmd[3]), Float.parseFloat(cmd[4])); break;
            case "pinch": device.pinch(Float.parseFloat(cmd[1])); break;
            case "scroll": device.scroll(Integer.parseInt(cmd[1])); break;
            case "back": device.key(KeyEvent.KEYCODE_BACK); break;
            case "menu": device.key(KeyEvent.KEYCODE_MENU); break;
            case "esc": device.key(KeyEvent.KEYCODE_ESCAPE); break;
            case "pause": device.pause(); break;
            case "resume": device.resume(); break;
            case "restart": device.restart(); break;
            case "screen": out.print(ScreenDump.of(device.screen())); break;
            default: throw new IllegalArgumentException("unknown session command: " + cmd[0]);
        }
    }
}
