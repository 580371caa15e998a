// Stand-in for the WiGame SDK's model class ChallengeRequest, which the game only passes along.
package com.wiyun.game.model;

public class ChallengeRequest {
}
