// Stand-in for the WiGame SDK: the client class that a game subclasses.
package com.wiyun.game;

public abstract class WiGameAllClient implements WiGameClient {
}
