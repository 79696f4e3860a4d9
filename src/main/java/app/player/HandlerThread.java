/*
 * Runs a background-priority looper and installs the shared MessageHandler, which then processes
 * every player's posted messages.
 */
package app.player;

import android.os.Looper;
import android.os.Process;

final class HandlerThread implements Runnable {

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Looper.prepare();
        BasePlayer.handler = new BasePlayer.MessageHandler();
        Looper.loop();
    }
}
