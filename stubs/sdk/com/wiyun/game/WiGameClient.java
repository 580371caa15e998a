// Stand-in for the WiGame SDK: the callbacks through which WiGame answers its clients.
package com.wiyun.game;

import com.wiyun.game.model.ItemAttachment;

import java.util.HashMap;
import java.util.List;

public interface WiGameClient {
	void wyItemPurchased(long queryId, String itemId, String alias, int totalItems, boolean isHonor);
	void wyItemUsed(String alias, String itemId, HashMap<String, String> properties);
	void wyItemAttachmentsGot(List<ItemAttachment> attachments);
	void wyScoreBlobGot(long queryId, String scoreId, String blobFileName);
	void wyGetLeaderboardListFailed(long queryId);
	void wyLoadGame(String filePath);
	void wyGameSaved(String newGameName);
	void wySaveGameFailed(String filePath);
}
