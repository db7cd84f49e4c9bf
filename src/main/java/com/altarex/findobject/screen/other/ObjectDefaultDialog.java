/*
 * Builds a modal dialog as one full-screen group: a translucent dark backdrop, a centred panel
 * sized from the screen width, an optional image overhanging the panel's top-left corner, an
 * upper-case title and a wrapped body text. The constructor lays out the backdrop, panel and
 * labels; one of the add…Button methods then places buttons and shrinks the body label into the
 * space between the buttons and the title. show() puts the dialog on a stage and records it in a
 * static field, so showing another dialog first removes the previous one.
 * hideCloseButtonOnFirstSecond only has an effect after addCloseButton or addOkButton has stored a
 * button.
 */
package com.altarex.findobject.screen.other;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.screen.ObjectBaseScreen;
import com.altarex.findobject.util.ObjectUtil;

public class ObjectDefaultDialog extends Group {

	private enum ObjectDialogButtonType {
		GREEN, RED
	}

	/**
	 * The one dialog that show() last put on a stage, shared by all instances; it is cleared when
	 * that dialog is hidden or replaced.
	 */
	private static ObjectDefaultDialog currentShownDialog;

	private final ObjectGame objectGame;
	private final ObjectBaseScreen parentScreen;
	private final GlyphLayout fontGlyphLayout = new GlyphLayout();

	private Image dialogBkg;
	public final Label titleLabel;
	public final Label bodyLabel;
	private Image subtitleImage;
	private ObjectButtonWithText closeBtn;

	public ObjectDefaultDialog(ObjectGame objectGameParam, String titleString, String centerString) {
		this(objectGameParam, false, titleString, centerString, null, 0);
	}

	public ObjectDefaultDialog(ObjectGame objectGameParam, boolean isTutorialMsg, String titleString, String centerString, TextureRegion subtitleImageTex,
			float subtitleImageBaseHeight) {
		this.objectGame = objectGameParam;
		// The game's current screen must be an ObjectBaseScreen, or this cast throws
		// ClassCastException; its size and scale factor drive the whole layout.
		this.parentScreen = (ObjectBaseScreen) objectGameParam.getScreen();
		final float screenSizeFactor = parentScreen.screenSizeFactor;

		// Must run first, because the image, the labels and later the buttons are all positioned
		// relative to dialogBkg.
		setDialogBkg();
		setDialogImageIfNeeded(subtitleImageTex);

		LabelStyle titleLabelStyle = new LabelStyle(objectGame.texManager.fontHauraBig, Color.WHITE);
		// Upper limit applied after fitting; with a screenSizeFactor of 1.5 the title is never
		// scaled above 1.38.
		float maxTitleFontScale = 0.92f * screenSizeFactor;
		titleLabel = new Label(titleString.toUpperCase(), titleLabelStyle);
		titleLabel.setSize(dialogBkg.getWidth(), dialogBkg.getHeight() * 0.100f);
		titleLabel.setPosition(dialogBkg.getX(), dialogBkg.getY() + dialogBkg.getHeight() * 0.765f);
		titleLabel.setAlignment(Align.center);
		addActor(titleLabel);

		if (isTutorialMsg) {
			// Tutorial titles get a narrower box, 70% of the panel width, whose top edge sits 20%
			// of the panel height below the panel's top.
			titleLabel.setSize(dialogBkg.getWidth() * 0.70f, dialogBkg.getWidth() * 0.10f);
			titleLabel.setPosition(dialogBkg.getX() + (dialogBkg.getWidth() - titleLabel.getWidth()) / 2, dialogBkg.getTop() - dialogBkg.getHeight() * 0.2f);
		}

		// Scales the font so the text fits the label's box, then clamps it to the cap, so short
		// titles do not grow too large.
		ObjectUtil.forceFontScaleToRect(titleLabel, fontGlyphLayout);
		if (titleLabel.getFontScaleX() > maxTitleFontScale) {
			titleLabel.setFontScale(maxTitleFontScale);
		}

		LabelStyle bodyLabelStyle = new LabelStyle(objectGame.texManager.fontHauraSmall, Color.WHITE);
		bodyLabel = new Label(centerString, bodyLabelStyle);
		bodyLabel.setAlignment(Align.center);
		bodyLabel.setWrap(true);
		bodyLabel.setSize(dialogBkg.getWidth() * 0.82f, dialogBkg.getHeight() * 0.80f);
		// Initial placement only: every add…Button method resets the body label's height and Y to
		// fit above its buttons.
		bodyLabel.setPosition(dialogBkg.getX() + (dialogBkg.getWidth() - bodyLabel.getWidth()) / 2, titleLabel.getY() - bodyLabel.getHeight() * 1.15f);
		addActor(bodyLabel);
		// Applied after setWrap, so wrapping is worked out with the scaled font.
		bodyLabel.setFontScale(0.75f * screenSizeFactor);
	}

	private void setDialogImageIfNeeded(TextureRegion subtitleImageTex) {
		// A null texture skips the image entirely; the image is 30% of the panel width and sticks
		// out 20% of its width past the left edge and 20% of its height above the top.
		if (subtitleImageTex != null) {
			Image subtitleImage = new Image(subtitleImageTex);
			subtitleImage.setSize(dialogBkg.getWidth() * 0.30f, dialogBkg.getWidth() * 0.30f * 0.867f);
			subtitleImage.setPosition(dialogBkg.getX() - subtitleImage.getWidth() * 0.20f, dialogBkg.getTop() - subtitleImage.getHeight() * 0.80f);
			addActor(subtitleImage);
		}
	}

	private void setDialogBkg() {
		float screenWidth = parentScreen.getScreenWidth();
		float screenHeight = parentScreen.getScreenHeight();

		this.setSize(screenWidth, screenHeight);
		this.setPosition(0, 0);

		Image bkgDarkImage = new Image(objectGame.texManager.commonDarkBkg);
		bkgDarkImage.setSize(screenWidth, screenHeight);
		bkgDarkImage.setPosition(0, 0);
		// Tints the backdrop black at 60% opacity, which dims the screen behind the panel.
		bkgDarkImage.setColor(0, 0, 0, 0.6f);
		addActor(bkgDarkImage);

		dialogBkg = new Image(objectGame.texManager.commonDialogBkg);
		// Height follows width, so on a 480-wide screen the panel is 384 × 360.96 regardless of
		// screen height, and it is then centred on both axes.
		dialogBkg.setSize(parentScreen.getScreenWidth() * 0.80f, parentScreen.getScreenWidth() * 0.80f * 0.940f);
		dialogBkg.setPosition((parentScreen.getScreenWidth() - dialogBkg.getWidth()) / 2, (parentScreen.getScreenHeight() - dialogBkg.getHeight()) / 2);
		addActor(dialogBkg);
	}

	private ObjectButtonWithText getDialogButton(ObjectDialogButtonType btnType, String btnText) {
		Array<TextureAtlas.AtlasRegion> buttonStates = null;
		// Maps the colour choice to the atlas regions used for the button's states.
		switch (btnType) {
			case GREEN:
				buttonStates = objectGame.texManager.commonGreenBtn;
				break;
			case RED:
				buttonStates = objectGame.texManager.commonRedBtn;
				break;
		}

		float screenSizeFactor = parentScreen.screenSizeFactor;
		// Size scales with the screen: 180 × 60 reduced by 0.8, giving 144 × 48 at a
		// screenSizeFactor of 1.
		return new ObjectButtonWithText(btnText, "Abbrechen", buttonStates, 180 * screenSizeFactor * 0.8f, 60 * screenSizeFactor * 0.8f, 0.70f, 0.40f,
				objectGame.texManager.fontHauraSmall, 0.50f, 0.58f, 0.53f, true);
	}

	/**
	 * Places the red "no" button centred at 30% of the panel width and the green "yes" button at
	 * 70%, both with their bottom at 30% of the panel height, and returns this for chaining before
	 * show().
	 */
	public ObjectDefaultDialog addYesNoButtons(ClickListener yesListener, ClickListener noListener) {
		ObjectButtonWithText leftBtn = getDialogButton(ObjectDialogButtonType.RED, objectGame.translationManager.getNoString());
		leftBtn.setPosition(dialogBkg.getX() + dialogBkg.getWidth() * 0.30f - leftBtn.getWidth() / 2, dialogBkg.getY() + dialogBkg.getHeight() * 0.300f);
		leftBtn.addListener(noListener);
		addActor(leftBtn);

		ObjectButtonWithText rightBtn = getDialogButton(ObjectDialogButtonType.GREEN, objectGame.translationManager.getYesString());
		rightBtn.setPosition(dialogBkg.getX() + dialogBkg.getWidth() * 0.70f - rightBtn.getWidth() / 2, dialogBkg.getY() + dialogBkg.getHeight() * 0.300f);
		rightBtn.addListener(yesListener);
		addActor(rightBtn);

		// The body now spans from the top of the buttons up to the bottom of the title, e.g. a
		// title at y 500 and a button top at 300 give a body 200 high.
		float centerLabelSize = titleLabel.getY() - leftBtn.getTop();
		bodyLabel.setHeight(centerLabelSize);
		bodyLabel.setY(leftBtn.getTop());

		return this;
	}

	public ObjectDefaultDialog addCloseButton(ClickListener closeListener) {
		// Stored in closeBtn so hideCloseButtonOnFirstSecond can reach it.
		this.closeBtn = getDialogButton(ObjectDialogButtonType.RED, "CLOSE");
		closeBtn.setPosition(dialogBkg.getX() + (dialogBkg.getWidth() - closeBtn.getWidth()) / 2, dialogBkg.getY() + dialogBkg.getHeight() * 0.300f);
		closeBtn.addListener(closeListener);
		addActor(closeBtn);

		float centerLabelSize = titleLabel.getY() - closeBtn.getTop();
		bodyLabel.setHeight(centerLabelSize);
		bodyLabel.setY(closeBtn.getTop());

		return this;
	}

	public ObjectDefaultDialog addOkButton(ClickListener okListener) {
		this.closeBtn = getDialogButton(ObjectDialogButtonType.GREEN, "OK");
		// Sits slightly lower than the close button, at 28.5% of the panel height instead of 30%,
		// and also replaces any stored closeBtn.
		closeBtn.setPosition(dialogBkg.getX() + (dialogBkg.getWidth() - closeBtn.getWidth()) / 2, dialogBkg.getY() + dialogBkg.getHeight() * 0.285f);
		closeBtn.addListener(okListener);
		addActor(closeBtn);

		float centerLabelSize = titleLabel.getY() - closeBtn.getTop();
		bodyLabel.setHeight(centerLabelSize);
		bodyLabel.setY(closeBtn.getTop());

		return this;
	}

	public ObjectDefaultDialog show(Stage mainStage) {
		// Removes the earlier tracked dialog before attaching this one; if this dialog is itself
		// the tracked one it is removed and then added again.
		hidePreviouslyShownDialog();

		mainStage.addActor(this);
		currentShownDialog = this;
		this.setVisible(true);
		return this;
	}

	/**
	 * Both hides and detaches the tracked dialog from its stage and clears the static field.
	 */
	private void hidePreviouslyShownDialog() {
		if (currentShownDialog != null) {
			currentShownDialog.setVisible(false);
			currentShownDialog.remove();
			currentShownDialog = null;
		}
	}

	/**
	 * A dialog that is not the tracked one is only made invisible and stays attached to its stage.
	 */
	public void hide() {
		this.setVisible(false);
		if (currentShownDialog == this) {
			hidePreviouslyShownDialog();
		}
	}

	public void hideCloseButtonOnFirstSecond() {
		if (closeBtn != null) {
			closeBtn.setVisible(false);
			// Hides the button now and makes it visible again after 2.5 seconds of stage time, as
			// the action advances only while the stage is acting.
			closeBtn.addAction(Actions.sequence(Actions.delay(2.5f), Actions.visible(true)));
		}
	}

}
