/*
 * Each test launches PVRShell, takes the WiGame client it registered, calls PVRShell's static
 * entry points as the engine would or a client callback as WiGame would, runs the main looper, and
 * reads the printed lines and toasts.
 */
package com.telrozo.PVRShell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.dafeimobile.tldenwy.R;
import com.wiyun.game.WiGame;
import com.wiyun.game.WiGameClient;
import com.wiyun.game.model.ItemAttachment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The engine's calls to PVRShell's static methods, and the services' calls back. */
public class ServicesTest extends Host {
	/**
	 * A leaderboard id; scoreToString writes its scores as minutes and seconds.
	 */
	private static final String TIMED_BOARD = "b308456ab1981d66";
	private PVRShell activity;
	private WiGameClient client;

	@Before
	public void launch() {
		activity = Launch.host().setup().get();
		// Host cleared the list before launch, so index 0 is this activity's client.
		client = WiGame.clients.get(0);
	}

	/** The last group of the last line that the pattern finds. */
	private String lastMatch(String pattern) {
		// Keeps the last match, so after several similar calls the newest one is read.
		Matcher m = Pattern.compile(pattern).matcher(printed());
		String found = null;
		while (m.find()) found = m.group(1);
		assertNotNull("no " + pattern + " in:\n" + printed(), found);
		return found;
	}

	@Test
	public void highScoreReachesWiGameWithTheBlobZlibPacked() throws Exception {
		PVRShell.SubmitHighScore(TIMED_BOARD.getBytes(), 125, "blob of the run".getBytes());
		PVRShell.SubmitHighScore(TIMED_BOARD.getBytes(), 126, null);
		idle();
		// The blob arrives zlib-compressed and then Base64-encoded: decode, then inflate, to get
		// the bytes back.
		byte[] packed = Base64.getDecoder().decode(lastMatch("submitScore " + TIMED_BOARD + " 125 blob \\d+ bytes (\\S+)"));
		assertEquals("blob of the run", new String(new InflaterInputStream(new ByteArrayInputStream(packed)).readAllBytes()));
		assertPrinted("WiGame: submitScore " + TIMED_BOARD + " 126 blob null");
	}

	@Test
	public void achievementIsUnlocked() {
		PVRShell.UnlockChallenge("first_blood".getBytes());
		PVRShell.UnlockChallenge("survivor".getBytes());
		idle();
		assertPrinted("WiGame: unlockAchievement first_blood", "WiGame: unlockAchievement survivor");
	}

	@Test
	public void shopAsksWiGameUnpaidAndAPurchaseReachesTheEngine() {
		// For each shop index, the purchase dialog's item id is read back and passed to
		// wyItemPurchased with count 2, which must reach the engine as that index and 2.
		for (int index : new int[] { 1, 2, 3, 4, 15, 16, 17, 18, 20, 21, 22, 23 }) {
			PVRShell.showShopDialog(index);
			idle();
			// endsWith checks only the latest output: the dialog is shown unpaid, with nothing
			// granted yet.
			assertTrue(printed().endsWith(": unpaid, nothing granted\n"));
			client.wyItemPurchased(1, "item", lastMatch("showPurchaseDialog (\\S+) 1"), 2, false);
			assertTrue(printed().endsWith("engine: NotifyItemPurchased " + index + " 2\n"));
		}
		PVRShell.showShopDialog(1);
		PVRShell.showShopDialog(2);
		idle();
		// Index 1 asks for TLD_1 and index 2 for TLD_2, one of each.
		assertTrue(printed().endsWith("TLD_1 1: unpaid, nothing granted\nWiGame: showPurchaseDialog TLD_2 1: unpaid, nothing granted\n"));
		client.wyItemPurchased(1, "item", "NO_SUCH_ITEM", 1, false);
		// An unknown item id reaches the engine as index -1 and is still toasted.
		assertPrinted("engine: NotifyItemPurchased -1 1");
		assertEquals(activity.getString(R.string.toast_item_purchased, "item: NO_SUCH_ITEM, 1"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedGameLoadsBackTheSameBytes() {
		PVRShell.uploadSavedGame("lv 1".getBytes());
		PVRShell.uploadSavedGame("level 7".getBytes());
		idle();
		// "lv 1" is 4 bytes, so this line comes from the first upload.
		assertTrue(printed().contains(" 4 bytes\n"));
		assertEquals(activity.getString(R.string.toast_game_saved), ShadowToast.getTextOfLatestToast());
		client.wySaveGameFailed("a save");
		assertEquals(activity.getString(R.string.toast_game_save_failed), ShadowToast.getTextOfLatestToast());
		PVRShell.showLoadGameDialog();
		idle();
		// Loading brings back the latest save, "level 7" at 7 bytes, not the first.
		assertPrinted("engine: LoadGame 7 bytes " + Base64.getEncoder().encodeToString("level 7".getBytes()));
		assertEquals(activity.getString(R.string.toast_game_loaded, 7), ShadowToast.getTextOfLatestToast());
		// The loaded file is deleted once read.
		assertFalse(new File(lastMatch("showLoadGameDialog loads (\\S+)")).exists());
	}

	@Test
	public void gameCentreScreensOpen() {
		PVRShell.startWiGameUI();
		PVRShell.openLeaderboards();
		idle();
		assertPrinted("WiGame: startUI, the game centre screen opens", "WiGame: openLeaderboards, the leaderboard screen opens");
	}

	@Test
	public void wiGameNoticesAreToasted() throws Exception {
		File blob = File.createTempFile("blob", ".bin");
		Files.write(blob.toPath(), new byte[] { 1, 2, 3 });
		client.wyScoreBlobGot(1, "score", blob.getPath());
		// The blob file's bytes are shown as Arrays.toString writes them, and the file is then
		// deleted.
		assertEquals("[1, 2, 3]", ShadowToast.getTextOfLatestToast());
		assertFalse(blob.exists());
		HashMap<String, String> properties = new HashMap<String, String>();
		client.wyItemUsed("TLD_1", "item", properties);
		assertEquals(activity.getString(R.string.toast_item_used, "TLD_1", "item", "{}"), ShadowToast.getTextOfLatestToast());
		client.wyItemAttachmentsGot(Arrays.asList(new ItemAttachment(), new ItemAttachment()));
		assertEquals(activity.getString(R.string.toast_item_attachment_downloaded, 2), ShadowToast.getTextOfLatestToast());
		client.wyGetLeaderboardListFailed(1);
		assertEquals("Failed to get leaderboard list", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offerWallsOpen() {
		PVRShell.showTapjoy();
		PVRShell.showWiOffer();
		idle();
		assertPrinted("Tapjoy: showOffers, the offer wall opens", "WiOffer: showOffers, the offer wall opens");
	}

	@Test
	public void onlyARiseInTapjoyPointsGivesCoins() {
		// 25 points, more than before, give 25 coins and a dialog.
		activity.getUpdatePoints("points", 25);
		idle();
		assertPrinted("engine: DirectAddGameCoins 25");
		assertEquals(activity.getString(R.string.tapjoy_getcoins, 25), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A drop to 20 gives nothing and leaves the kept count at 25, so 30 then gives 5, not 10.
		activity.getUpdatePoints("points", 20);
		activity.getUpdatePoints("points", 30);
		assertPrinted("engine: DirectAddGameCoins 25", "engine: DirectAddGameCoins 5");
		assertFalse(printed().contains("DirectAddGameCoins -"));
	}

	@Test
	public void screenshotNoticeShowsFourDigitsOrFails() {
		// 42 is padded to four digits, 0042; 10000 needs five and gives the failure notice
		// instead.
		PVRShell.ShowMsg(42, false);
		idle();
		assertEquals(activity.getString(R.string.toast_save_screenshot_successed, "0042"), ShadowToast.getTextOfLatestToast());
		PVRShell.ShowMsg(10000, false);
		idle();
		assertEquals(activity.getString(R.string.toast_save_screenshot_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void giftDialogShowsTheGiftText() {
		PVRShell.showGiftDialog();
		idle();
		assertEquals(activity.getString(R.string.toast_gift_coins), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void scoreTextIsMinutesAndSecondsOnlyOnTheTimedBoard() {
		// 125 seconds is 2 minutes 5 seconds, 02:05, on TIMED_BOARD; any other board shows the
		// plain number.
		assertEquals("02:05", activity.scoreToString(TIMED_BOARD, 125));
		assertEquals("125", activity.scoreToString("another board", 125));
	}
}
