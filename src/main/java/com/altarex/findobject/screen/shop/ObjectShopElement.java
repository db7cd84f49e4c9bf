/*
 * Builds a scene2d group for one element version and, while the version is locked, runs its
 * purchase with stars. The constructor always adds the art, and adds the price label, star icon
 * and buy button only when the version is locked. sizeChanged lays everything out relative to the
 * group's size, so nothing has a usable size until the shop sets one. A buy click checks the
 * balance, opens a yes/no dialog on the current screen, and on yes pays, saves the element as
 * available and refreshes the shop's star label. sizeChanged treats a null buyBtn as an unlocked
 * cell, so a successful purchase nulls it.
 */
package com.altarex.findobject.screen.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.screen.ObjectBaseScreen;
import com.altarex.findobject.screen.ObjectScreenShop;
import com.altarex.findobject.screen.other.ObjectButtonWithText;
import com.altarex.findobject.screen.other.ObjectDefaultDialog;
import com.altarex.findobject.screen.other.ObjectOnClickHandler;

/**
 * One cell of the shop grid: the element version's art, and while it is locked its price in stars
 * and a buy button. The shop sizes and places the cell after building it.
 */
public class ObjectShopElement extends Group {

	private final ObjectGame objectGame;
	private final int elementId;
	private final int versionId;

	private final Image elementImage;
	private Label priceLabel;
	private Image priceStar;
	private ObjectButtonWithText buyBtn;

	public ObjectShopElement(final int elementId, final int versionId, final boolean available) {
		super();
		// Reads the game singleton, so a cell can only be built once the game exists.
		this.objectGame = ObjectGame.getInstance();
		this.elementId = elementId;
		this.versionId = versionId;

		// The texture list is indexed by element id minus one.
		elementImage = new Image(objectGame.texManager.elementTexturesList.get(elementId - 1).getTexture(versionId));
		// The art, the price label and the star never take taps; only the buy button reacts.
		elementImage.setTouchable(Touchable.disabled);
		addActor(elementImage);

		if (!available) {
			//locked: dimmed art, price and buy button
			elementImage.setColor(1, 1, 1, 0.35f);

			// getObjectPrice takes no element, so every locked cell shows the same price; the shop
			// test sees 20.
			priceLabel = new Label(String.valueOf(objectGame.starManager.getObjectPrice()), new Label.LabelStyle(objectGame.texManager.fontHauraSmall, Color.WHITE));
			priceLabel.setAlignment(Align.right);
			priceLabel.setTouchable(Touchable.disabled);
			addActor(priceLabel);

			priceStar = new Image(objectGame.texManager.commonSmallStar);
			priceStar.setTouchable(Touchable.disabled);
			addActor(priceStar);

			buyBtn = new ObjectButtonWithText(objectGame.translationManager.getBuyBtnText(), null, objectGame.texManager.commonGreenBtn, 1, 1, 0.70f, 0.45f,
					objectGame.texManager.fontHauraSmall, 0.50f, 0.58f, 0.53f, true);
			buyBtn.setClickHandler(new ObjectOnClickHandler() {
				@Override
				public void handleClick() {
					onBuyClicked();
				}
			});
			addActor(buyBtn);
		}
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Everything scales with the group. In a 100 by 100 cell the margin is 8, which leaves the
		// art an inset 84 by 84.
		final float margin = getWidth() * 0.08f;
		elementImage.setBounds(margin, margin, getWidth() - 2 * margin, getHeight() - 2 * margin);
		// Only a still-locked cell lays out the price actors; an unlocked or bought cell skips
		// this.
		if (buyBtn != null) {
			buyBtn.setButtonSize(getWidth() * 0.80f, getHeight() * 0.28f);
			buyBtn.setPosition((getWidth() - buyBtn.getWidth()) / 2, margin);
			// The star is a square a quarter of the height tall, starting at the horizontal centre
			// and 55% up. The right-aligned label fills from the margin to the centre at the same
			// height, so the number sits against the star.
			priceStar.setBounds(getWidth() / 2, getHeight() * 0.55f, getHeight() * 0.25f, getHeight() * 0.25f);
			priceLabel.setBounds(margin, priceStar.getY(), getWidth() / 2 - margin, priceStar.getHeight());
		}
	}

	private void onBuyClicked() {
		objectGame.soundManager.playButtonSound();
		// With too few stars the player gets a toast and no dialog. The shop test uses 19 stars
		// against a price of 20.
		if (objectGame.starManager.getCountOfStars() < objectGame.starManager.getObjectPrice()) {
			objectGame.showToast(objectGame.translationManager.getNoStarsErrorText());
			return;
		}

		// Casts the current screen and closes any open dialog first, so currentShowingDialog
		// tracks only this one.
		final ObjectBaseScreen shopScreen = (ObjectBaseScreen) objectGame.getScreen();
		shopScreen.closeShowingDialogIfOpen();
		shopScreen.currentShowingDialog = new ObjectDefaultDialog(objectGame, objectGame.translationManager.getBuyDialogText(true),
				objectGame.translationManager.getBuyDialogText(false))
				.addYesNoButtons(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Both answers play the sound and close the dialog; only yes goes on to
						// buyElement.
						objectGame.soundManager.playButtonSound();
						shopScreen.closeShowingDialogIfOpen();
						buyElement();
					}
				}, new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						objectGame.soundManager.playButtonSound();
						shopScreen.closeShowingDialogIfOpen();
					}
				}).show(getStage());
	}

	/**
	 * Pays first; if the element cannot be saved as available, the stars are given back.
	 */
	private void buyElement() {
		// The price is read once and reused for the refund, so the stars given back equal the
		// stars taken.
		final int price = objectGame.starManager.getObjectPrice();
		// When buyNewObject refuses the payment, nothing is bought and the same toast as the
		// balance check is shown.
		if (!objectGame.starManager.buyNewObject(price)) {
			objectGame.showToast(objectGame.translationManager.getNoStarsErrorText());
			return;
		}

		// On a successful save the cell turns fully opaque and drops its price actors. buyBtn is
		// nulled so later layouts skip them.
		if (objectGame.elementManager.setElementAsAvailable(elementId, versionId)) {
			elementImage.setColor(Color.WHITE);
			priceLabel.remove();
			priceStar.remove();
			buyBtn.remove();
			buyBtn = null;
		} else {
			// On a failed save the stars are credited back: 20 taken, 20 returned, as the shop
			// test checks after dropping the save table.
			objectGame.starManager.incrementStarsObtained(price);
			objectGame.showToast(objectGame.translationManager.getBuyPrizeErrorText());
		}
		((ObjectScreenShop) objectGame.getScreen()).updateStarLabel();
	}
}
