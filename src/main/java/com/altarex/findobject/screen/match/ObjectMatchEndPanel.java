/*
 * Builds the match-end overlay: a dimmed full-screen backdrop, a panel with a title, one row per
 * star reward, a total line and an OK button that goes to board selection. The group stays hidden
 * until showMatchEndPanel is called. On the first call it builds the HUD, guarded by panelBkgImage
 * being null. While building, calculateEarnedStars decides the reward reasons and the star total,
 * stores the last match date and credits the stars. animateStarPrizes then reveals the rows one
 * after another, half a second apart, with a click sound. starBonusLbls and starImgs are parallel
 * lists, indexed together, and the total line is the last entry in each.
 */
package com.altarex.findobject.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectEndMatchTextType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.model.type.ObjectSettingType;
import com.altarex.findobject.screen.ObjectScreenMatch;
import com.altarex.findobject.screen.other.ObjectButtonWithText;
import com.altarex.findobject.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ObjectMatchEndPanel extends Group {
	protected final ObjectGame objectGame;
	protected final ObjectScreenMatch parentScreenMatch;
	
	private Image fullScreenDarkBkg;
	private Image panelBkgImage;
	private Label titleLabel;
	private Label titleShadow;
	private Label totalStarsLbl;
	private ObjectButtonWithText okButton;
	
	/**
	 * Reward reasons in the order they were earned; each one becomes a row of star image plus
	 * label.
	 */
	private List<ObjectEndMatchTextType> earnedStarsLabels = new ArrayList<ObjectEndMatchTextType>();
	/**
	 * Parallel to starImgs. Label i is revealed with image i. The total label is appended last, so
	 * both lists hold earnedStarsLabels.size() + 1 entries.
	 */
	private List<Label> starBonusLbls = new ArrayList<Label>();
	private List<Image> starImgs = new ArrayList<Image>();
	
	/**
	 * Sum of one star per reason, then multiplied by the difficulty multiplier when that exceeds
	 * 1.
	 */
	private int earnedStars = 0;
	/**
	 * One scratch GlyphLayout shared by every ObjectUtil font-fitting call in this panel.
	 */
	private final GlyphLayout glyphLayout = new GlyphLayout();
	
	public ObjectMatchEndPanel(final ObjectGame pObjectGame, final ObjectScreenMatch pParentScreen) {
		this.objectGame = pObjectGame;
		this.parentScreenMatch = pParentScreen;
		// The group spans the whole parent screen so the backdrop can cover it.
		this.setSize(pParentScreen.getScreenWidth(), pParentScreen.getScreenHeight());
		this.setPosition(0, 0);
		// A null value means the HUD has not been built yet; populateEndPanelHud checks it.
		this.panelBkgImage = null;
		this.setVisible(false);
	}
	
	private void populateEndPanelHud() {
		// The guard makes the build, and therefore the star calculation and crediting, happen once
		// per panel instance.
		if (this.panelBkgImage == null) {
			final float screenSizeFactor = this.parentScreenMatch.screenSizeFactor;
			
			// full screen dark bkg image
			this.fullScreenDarkBkg = new Image(this.objectGame.texManager.commonDarkBkg);
			this.fullScreenDarkBkg.setColor(1, 1, 1, 0.85f);
			this.fullScreenDarkBkg.setSize(this.parentScreenMatch.getScreenWidth(), this.parentScreenMatch.getScreenHeight());
			this.fullScreenDarkBkg.setPosition(0, 0);
			// Touchable, so touches on the dimmed area hit this image instead of the match actors
			// drawn beneath it.
			this.fullScreenDarkBkg.setTouchable(Touchable.enabled);
			this.addActor(fullScreenDarkBkg);
			
			// panel bkg image
			this.panelBkgImage = new Image(objectGame.texManager.matchEndPanelBkg);
			// Panel is 80% of the screen width and 1.25 times that tall, centred. On a 480-wide
			// screen it is 384x480.
			this.panelBkgImage.setSize((this.parentScreenMatch.getScreenWidth() * 0.80f), (this.parentScreenMatch.getScreenWidth() * 0.80f * 1.25f));
			this.panelBkgImage.setPosition((this.parentScreenMatch.getScreenWidth() - this.panelBkgImage.getWidth()) / 2, (this.parentScreenMatch.getScreenHeight() - this.panelBkgImage.getHeight()) / 2);
			this.addActor(this.panelBkgImage);
			
			// title label
			final Label.LabelStyle titleLabelStyle = new Label.LabelStyle(this.objectGame.texManager.fontHauraBig, Color.WHITE);
			this.titleLabel = new Label(this.objectGame.translationManager.getEndMatchText(ObjectEndMatchTextType.CONGRATULATIONS), titleLabelStyle);
			this.titleLabel.setSize(this.panelBkgImage.getWidth() * 0.75f, this.panelBkgImage.getHeight() * 0.06f);
			// Title is centred horizontally, with its bottom at 83% of the panel height.
			this.titleLabel.setPosition(panelBkgImage.getX() + (this.panelBkgImage.getWidth() - titleLabel.getWidth()) / 2, this.panelBkgImage.getY() + this.panelBkgImage.getHeight() * 0.83f);
			this.titleLabel.setAlignment(Align.center);
			ObjectUtil.forceFontScaleToRect(this.titleLabel, glyphLayout);
			// title label shadow
			this.titleShadow = new Label(titleLabel.getText(), titleLabelStyle);
			titleShadow.setSize(this.titleLabel.getWidth(), this.titleLabel.getHeight());
			titleShadow.setPosition(this.titleLabel.getX(), this.titleLabel.getY() - this.titleLabel.getHeight() * 0.06f);
			titleShadow.setAlignment(Align.center);
			titleShadow.setColor(0f, 0f, 0f, 0.4f);
			titleShadow.setFontScale(this.titleLabel.getFontScaleX());
			this.addActor(titleShadow);
			this.addActor(titleLabel);
			
			// ok button
			this.okButton = new ObjectButtonWithText("OK", "OK", this.objectGame.texManager.commonGreenBtn, 180 * screenSizeFactor * 0.8f, 60 * screenSizeFactor * 0.8f, 0.7f, 0.4f, this.objectGame.texManager.fontHauraSmall, 0.5f, 0.58f, 0.53f, true);
			this.okButton.setPosition((this.parentScreenMatch.getScreenWidth() - this.okButton.getWidth()) / 2, this.panelBkgImage.getY() + this.panelBkgImage.getHeight() * 0.23f);
			this.okButton.addListener(new ClickListener() {
				@Override
				public void clicked(final InputEvent event, final float x, final float y) {
					objectGame.soundManager.playButtonSound();
					objectGame.setCurrentScreen(ObjectScreenType.SELECT_BOARD);
				}
			});
			this.addActor(this.okButton);
			
			//calculate earned stars
			this.calculateEarnedStars();
			
			// earned stars title label
			final Label.LabelStyle bodyLabelStyle = new Label.LabelStyle(this.objectGame.texManager.fontHauraSmall, Color.WHITE);
			final Label earnedStarsLbl = new Label(this.objectGame.translationManager.getEndMatchText(ObjectEndMatchTextType.EARNED_STARS), bodyLabelStyle);
			earnedStarsLbl.setSize(this.panelBkgImage.getWidth() * 0.75f, this.panelBkgImage.getHeight() * 0.05f);
			earnedStarsLbl.setAlignment(Align.center);
			ObjectUtil.forceFontScaleToRect(earnedStarsLbl, glyphLayout);
			ObjectUtil.forceFontSizeToTextRect(earnedStarsLbl, glyphLayout);
			// Placed below the title shadow by 1.7 times its own height.
			earnedStarsLbl.setPosition(this.panelBkgImage.getX() + (this.panelBkgImage.getWidth() - earnedStarsLbl.getWidth()) / 2, this.titleShadow.getY() - earnedStarsLbl.getHeight() * 1.7f);
			this.addActor(earnedStarsLbl);
			
			//loop all star gain labels
			for (int i = 0; i < earnedStarsLabels.size(); i++) {
				//star image
				final Image starImg = new Image(this.objectGame.texManager.commonSmallStar);
				starImg.setSize(this.panelBkgImage.getHeight() * 0.04f, this.panelBkgImage.getHeight() * 0.04f);
				// Rows stack downward from just under the heading, each 1.5 star-heights lower.
				// With a 480-high panel the star is 19.2, so row 0 sits 28.8 below and row 1 sits
				// 57.6 below.
				starImg.setPosition(this.panelBkgImage.getX() + this.panelBkgImage.getWidth() * 0.1f, earnedStarsLbl.getY() - earnedStarsLbl.getHeight() * 0.3f - starImg.getHeight() * (i + 1) * 1.5f);
				this.addActor(starImg);
				// Hidden until animateStarPrizes reveals it.
				starImg.setVisible(false);
				this.starImgs.add(starImg);
				
				//reason label
				String addInfo = "";
				// Only the difficulty row shows the multiplier, for example "x2" after its text.
				if (this.earnedStarsLabels.get(i) == ObjectEndMatchTextType.DIFF_ADJUST)
					addInfo = "x" + this.objectGame.selectedDiffType.starsMultiplier;
				final Label starBonusLbl = new Label(this.objectGame.translationManager.getEndMatchText(this.earnedStarsLabels.get(i)) + addInfo, bodyLabelStyle);
				starBonusLbl.setSize(this.panelBkgImage.getWidth() * 0.75f, this.panelBkgImage.getHeight() * 0.04f);
				starBonusLbl.setPosition(starImg.getRight() + starImg.getWidth() * 0.2f, earnedStarsLbl.getY() - earnedStarsLbl.getHeight() * 0.3f - starBonusLbl.getHeight() * (i + 1) * 1.5f);
				starBonusLbl.setAlignment(Align.left);
				ObjectUtil.forceFontScaleToRect(starBonusLbl, glyphLayout);
				this.addActor(starBonusLbl);
				starBonusLbl.setVisible(false);
				this.starBonusLbls.add(starBonusLbl);
			}
			
			// total stars label (text + number)
			this.totalStarsLbl = new Label(this.objectGame.translationManager.getEndMatchText(ObjectEndMatchTextType.TOTAL) + this.earnedStars + "x", bodyLabelStyle);
			totalStarsLbl.setSize(earnedStarsLbl.getWidth(), earnedStarsLbl.getHeight());
			totalStarsLbl.setAlignment(Align.left);
			totalStarsLbl.setPosition(earnedStarsLbl.getX(), okButton.getTop() + earnedStarsLbl.getHeight() * 0.6f);
			totalStarsLbl.setFontScale(earnedStarsLbl.getFontScaleX());
			ObjectUtil.forceFontSizeToTextRect(totalStarsLbl, glyphLayout);
			this.addActor(totalStarsLbl);
			totalStarsLbl.setVisible(false);
			// Added to starBonusLbls so the total is revealed last, paired with the total star
			// image added to starImgs below.
			this.starBonusLbls.add(totalStarsLbl);
			// image of total stars
			final Image starImg = new Image(this.objectGame.texManager.commonSmallStar);
			starImg.setSize(this.totalStarsLbl.getHeight(), this.totalStarsLbl.getHeight());
			starImg.setPosition(this.totalStarsLbl.getRight(), this.totalStarsLbl.getY() - this.totalStarsLbl.getHeight() * 0.05f);
			this.addActor(starImg);
			starImg.setVisible(false);
			this.starImgs.add(starImg);
		}
	}
	
	/**
	 * Example: finished match (1), FIND_ALL_OBJECTS on (2), first match of the day (3), no
	 * challenge, multiplier 2 gives 6 stars. The rows are FINISHED_MATCH, ALL_OBJECTS, FIRST_MATCH
	 * and DIFF_ADJUST.
	 */
	private void calculateEarnedStars() {
		
		//first we calculate the stars and the labels for the prizes
		//finished the match
		this.earnedStarsLabels.add(ObjectEndMatchTextType.FINISHED_MATCH);
		// Finishing the match always earns one star and its row.
		this.earnedStars++;
		//find all objects setting is on
		if (this.objectGame.prefsManager.isSettingOn(ObjectSettingType.FIND_ALL_OBJECTS)) {
			this.earnedStarsLabels.add(ObjectEndMatchTextType.ALL_OBJECTS);
			this.earnedStars++;
		}
		//first match of the day
		if (this.objectGame.prefsManager.isFirstMatchOfDay()) {
			this.earnedStarsLabels.add(ObjectEndMatchTextType.FIRST_MATCH);
			this.earnedStars++;
		}
		//set today as the last match date
		this.objectGame.prefsManager.setLastMatchDate(new Date());
		//found the challenge rarity
		if (this.objectGame.currentMatch.hasFoundChallenge) {
			this.earnedStarsLabels.add(ObjectEndMatchTextType.CHALLENGE);
			this.earnedStars++;
		}
		//apply the difficulty stars multiplier when it is greater than one
		if (this.objectGame.selectedDiffType.starsMultiplier > 1) {
			this.earnedStarsLabels.add(ObjectEndMatchTextType.DIFF_ADJUST);
			this.earnedStars *= this.objectGame.selectedDiffType.starsMultiplier;
		}
		
		//register new stars
		this.objectGame.starManager.incrementStarsObtained(this.earnedStars);
	}
	
	
	//
	// stars gain animation methods down here ------------------------------
	public void showMatchEndPanel() {
		// Builds the HUD only on the first call; later calls reuse it.
		this.populateEndPanelHud();
		this.setVisible(true);
		
		//animate stars earned now
		animateStarPrizes();
	}
	
	private void animateStarPrizes() {
		for (int i = 0; i < this.starBonusLbls.size(); i++) {
			// Reveal times are 0.5 s, 1.0 s and so on; the total line, last in the list, appears
			// at (rows + 1) * 0.5 s.
			final float delayTime = (i + 1) * 0.5f;
			// Each label becomes visible and plays the click sound at the same moment. The star
			// image with the same index becomes visible after the same delay.
			this.starBonusLbls.get(i).addAction(Actions.sequence(
					Actions.delay(delayTime),
					Actions.parallel(Actions.visible(true), 
							Actions.run(new Runnable() {
								public void run() {
									objectGame.soundManager.playClickIconSound();
								}}))));
			
			this.starImgs.get(i).addAction(Actions.sequence(
					Actions.delay(delayTime),
					Actions.visible(true)
					));
		}
	}

}
