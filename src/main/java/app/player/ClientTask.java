/*
 * Pairs an engine and its id with a callback that MessageHandler invokes for messages whose arg2
 * equals clientId.
 */
package app.player;

import android.os.Message;

abstract class ClientTask {
    final int clientId;
    final player.core.BasePlayer engine;

    ClientTask(player.core.BasePlayer engine, int clientId) {
        this.engine = engine;
        this.clientId = clientId;
    }

    abstract void handleMessage(Message message);
}
