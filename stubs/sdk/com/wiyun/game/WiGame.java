// Stand-in for the WiGame online game service, which can't be had here: it keeps the clients
// added and the latest save, prints each call it gets, and answers every purchase unpaid.
package com.wiyun.game;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class WiGame {
	public static final List<WiGameClient> clients = new ArrayList<WiGameClient>();
	private static byte[] latestSave = null;

	public static void addWiGameClient(WiGameClient client) {
		clients.add(client);
		System.out.println("WiGame: client added");
	}

	public static void startUI() {
		System.out.println("WiGame: startUI, the game centre screen opens");
	}

	public static void openLeaderboards() {
		System.out.println("WiGame: openLeaderboards, the leaderboard screen opens");
	}

	public static void submitScore(String leaderboardId, int score, byte[] blob, boolean notify) {
		System.out.println("WiGame: submitScore " + leaderboardId + " " + score + " blob "
				+ (blob == null ? "null" : blob.length + " bytes " + Base64.getEncoder().encodeToString(blob)));
	}

	public static void unlockAchievement(String achievementId) {
		System.out.println("WiGame: unlockAchievement " + achievementId);
	}

	public static void showPurchaseDialog(String alias, int count) {
		System.out.println("WiGame: showPurchaseDialog " + alias + " " + count + ": unpaid, nothing granted");
	}

	public static void saveGame(String name, String description, byte[] data, String imagePath) {
		System.out.println("WiGame: saveGame " + name + " " + (data == null ? "no data" : data.length + " bytes"));
		if (data != null) latestSave = data.clone();
		for (WiGameClient client : clients) {
			if (data == null) client.wySaveGameFailed(name);
			else client.wyGameSaved(name);
		}
	}

	public static void showLoadGameDialog() {
		if (latestSave == null) {
			System.out.println("WiGame: showLoadGameDialog, no game saved");
			return;
		}
		try {
			File f = File.createTempFile("wigame", ".sav");
			Files.write(f.toPath(), latestSave);
			System.out.println("WiGame: showLoadGameDialog loads " + f);
			for (WiGameClient client : clients) client.wyLoadGame(f.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
