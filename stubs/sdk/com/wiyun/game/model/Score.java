// Stand-in for the WiGame SDK's model class Score, which the game only passes along.
package com.wiyun.game.model;

public class Score {
}
