package app.player;

import android.os.Message;

import app.core.PlayerEngine;

abstract class ClientTask {
    final int clientId;
    final PlayerEngine engine;

    ClientTask(PlayerEngine engine, int clientId) {
        this.engine = engine;
        this.clientId = clientId;
    }

    abstract void handleMessage(Message message);
}
