/*
 * Keeps the player's star balance in the prefs manager. Positive amounts are added, a purchase
 * subtracts its cost only when the balance covers it, and every object costs a fixed 20 stars.
 */
package com.altarex.findobject.manager;

import com.altarex.findobject.ObjectGame;

public class ObjectStarManager {
	private final ObjectGame objectGame;

	public ObjectStarManager(ObjectGame objectGame) {
		this.objectGame = objectGame;
	}

	public int getCountOfStars() {
		return objectGame.prefsManager.getStarsCount();
	}

	public void incrementStarsObtained(int pendingAddStars) {
		if (pendingAddStars > 0) {
			int oldStarCount = objectGame.prefsManager.getStarsCount();
			int newStarCount = oldStarCount + pendingAddStars;
			objectGame.prefsManager.setNewStarCount(newStarCount);
		}
	}

	public boolean buyNewObject(int value) {
		boolean bought = false;
		if (value > 0) {
			int oldStarCount = objectGame.prefsManager.getStarsCount();
			// With 25 stars, buying for 20 leaves 5 and returns true; with 15, nothing changes and
			// false is returned.
			if (value <= oldStarCount) {
				int newStarCount = oldStarCount - value;
				objectGame.prefsManager.setNewStarCount(newStarCount);
				bought = true;
			}
		}
		return bought;
	}

	public int getObjectPrice() {
		return 20;
	}
}
