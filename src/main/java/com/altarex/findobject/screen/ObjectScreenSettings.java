/*
 * Builds a settings dialog over a dimmed background: a title, an OK button, and one
 * checkbox-and-label row for each ObjectSettingType value. Clicking a checkbox or its label writes
 * that checkbox's state to prefsManager. onScreenInitialized then copies the stored preferences
 * into the checkboxes. That step depends on showInner having already built the checkbox array.
 * Both the OK button and the back key lead to the main menu screen.
 */
package com.altarex.findobject.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectAnalyticsEventType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.model.type.ObjectSettingType;
import com.altarex.findobject.screen.other.ObjectButtonWithText;
import com.altarex.findobject.screen.other.ObjectDefaultDialog;
import com.altarex.findobject.util.ObjectUtil;

public class ObjectScreenSettings extends ObjectBaseScreen {

	/**
	 * Both arrays are indexed by ObjectSettingType ordinal and are only created in showInner.
	 */
	private Label[] settingLabels;
	private Button[] btnCheckBox;
	private ObjectButtonWithText okButton;
	
	private final GlyphLayout glyphLayout = new GlyphLayout();

	public ObjectScreenSettings (ObjectGame objectGame) {
		super (objectGame, ObjectScreenType.SETTINGS);
	}

	@Override
	public void showInner () {
		objectGame.adsManager.hideBanner();
		
		// The back-key handler is added before the stage, so it sees key events first.
		final InputMultiplexer multiplexer = new InputMultiplexer();  
		multiplexer.addProcessor(objectGame.backKeyHandler);
		multiplexer.addProcessor(mainStage);
		Gdx.input.setInputProcessor(multiplexer);
		
		final Image background = new Image(objectGame.texManager.commonMountainBkg);
		background.setSize(getScreenWidth(), getScreenHeight());
		background.setPosition(0, 0);
		mainStage.addActor(background);

		final Image darkBkg = new Image(objectGame.texManager.commonDarkBkg);
		darkBkg.setSize(getScreenWidth(), getScreenHeight());
		darkBkg.setPosition(0, 0);
		// Only alpha changes (to 0.85) while the texture's own RGB is kept, so the mountain image
		// shows faintly through.
		darkBkg.setColor(darkBkg.getColor().r, darkBkg.getColor().g, darkBkg.getColor().b, 0.85f);
		mainStage.addActor(darkBkg);

		final Image imgDialogBkg = new Image(objectGame.texManager.commonDialogBkg);
		// Height is derived from width (0.94 of it), so the dialog's shape does not depend on
		// screen height.
		imgDialogBkg.setSize(getScreenWidth() * 0.80f, getScreenWidth() * 0.80f * 0.94f);
		imgDialogBkg.setPosition((getScreenWidth() - imgDialogBkg.getWidth()) / 2, (getScreenHeight() - imgDialogBkg.getHeight()) / 2);
		mainStage.addActor(imgDialogBkg);

		final Label.LabelStyle titleLabelStyle = new Label.LabelStyle(objectGame.texManager.fontHauraBig, Color.WHITE);
		final Label titleLabel = new Label(objectGame.translationManager.getSettingsTitleString(), titleLabelStyle);
		titleLabel.setSize(imgDialogBkg.getWidth(), imgDialogBkg.getHeight() * 0.1f);
		titleLabel.setPosition(imgDialogBkg.getX(), imgDialogBkg.getY() + imgDialogBkg.getHeight() * 0.765f);
		titleLabel.setAlignment(Align.center);
		mainStage.addActor(titleLabel);
		ObjectUtil.forceFontScaleToRect(titleLabel, glyphLayout);

		final float btnWidth = 180 * screenSizeFactor * 0.9f;
		final float btnHeight = 60 * screenSizeFactor * 0.9f;
		okButton = new ObjectButtonWithText("OK", "OK", objectGame.texManager.commonGreenBtn, btnWidth, btnHeight, 0.7f, 0.4f, objectGame.texManager.fontHauraSmall, 0.50f, 0.58f, 0.53f, true);
		okButton.setPosition((getScreenWidth() - okButton.getWidth()) / 2, imgDialogBkg.getY() + imgDialogBkg.getHeight() * 0.30f);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				objectGame.setCurrentScreen(ObjectScreenType.MAIN_MENU);
			}
		});
		mainStage.addActor(okButton);
		
		final Label.LabelStyle settingsLabelStyle = new Label.LabelStyle(objectGame.texManager.fontHauraSmall, Color.WHITE);

		final int settCount = ObjectSettingType.values().length;
		btnCheckBox = new Button[settCount];
		settingLabels = new Label[settCount];

		// The rows share the vertical band between the OK button's top and the title's bottom.
		// Starting 5% up and using 90% of that band leaves a 5% margin at each end. For example, a
		// 200 px gap starts the rows 10 px above the button.
		final float startPos = ((titleLabel.getY() - okButton.getTop()) * 0.05f) + okButton.getTop();
		
		// Each row gets an equal slice of the band. A 200 px gap with 3 settings gives 180 / 3 =
		// 60 px per row.
		final float positionHeightUnit = ((titleLabel.getY() - okButton.getTop()) * 0.9f) / settCount;
		// Half the space left after the checkbox (6% of dialog width) centres the checkbox
		// vertically in its row.
		final float posAdjust = (positionHeightUnit - imgDialogBkg.getWidth() * 0.06f) / 2;
				
		float defaultScale = 0.85f * screenSizeFactor;
		
		for (int i = 0; i < settCount; i++) {
			// Copied into a final local so the click listeners capture this iteration's value.
			final int index = i;
			// Frame 0 is the up drawable; frame 1 serves as both the down and the checked
			// drawable.
			btnCheckBox[i] = new Button(new Image(objectGame.texManager.commonCheckBox.get(0)).getDrawable(), new Image(objectGame.texManager.commonCheckBox.get(1)).getDrawable(), new Image(objectGame.texManager.commonCheckBox.get(1)).getDrawable());
			btnCheckBox[i].setSize(imgDialogBkg.getWidth() * 0.06f, imgDialogBkg.getWidth() * 0.06f);
			// (settCount - i - 1) stacks rows downward, so index 0 is at the top. With 3 settings,
			// i = 0 sits at 2 row units above startPos and i = 2 sits at startPos.
			btnCheckBox[i].setPosition(imgDialogBkg.getX() + imgDialogBkg.getWidth() * 0.10f, (settCount - i - 1) * positionHeightUnit + startPos + posAdjust);
			btnCheckBox[i].addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					objectGame.soundManager.playButtonSound();
					readSettingsCheckboxAndSaveToPrefs(index);
				}
			});
			mainStage.addActor(btnCheckBox[i]);

			settingLabels[i] = new Label(objectGame.translationManager.getSettingsTextString(ObjectSettingType.values()[i]), settingsLabelStyle);
			settingLabels[i].setSize(imgDialogBkg.getWidth() * 0.75f, btnCheckBox[i].getHeight());
			settingLabels[i].setPosition(btnCheckBox[i].getRight() + (btnCheckBox[i].getWidth() * 0.3f), btnCheckBox[i].getY() + btnCheckBox[i].getHeight() * 0.06f);
			settingLabels[i].setAlignment(Align.left);

			// The label's font is first fitted to its rectangle. It is then capped at 0.85 ×
			// screenSizeFactor so short texts do not grow larger than that.
			ObjectUtil.forceFontScaleToRect(settingLabels[i], glyphLayout);
			
			if (settingLabels[i].getFontScaleX() > 0.85f * screenSizeFactor) {
				settingLabels[i].setFontScale(0.85f * screenSizeFactor);
			}
			
			// Tracks the smallest scale among all labels so they can be unified after the loop.
			if (settingLabels[i].getFontScaleX() < defaultScale) {
				defaultScale = settingLabels[i].getFontScaleX();
			}
		
			settingLabels[i].addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					objectGame.soundManager.playButtonSound();
					// A label click toggles the checkbox by hand, then saves it exactly as a
					// direct checkbox click would.
					btnCheckBox[index].setChecked(!btnCheckBox[index].isChecked());
					
					readSettingsCheckboxAndSaveToPrefs(index);
				}
			});
			mainStage.addActor(settingLabels[i]);
		}
		
		// If any label had to shrink, every label gets that smallest scale so all rows use one
		// text size.
		if (defaultScale < 0.85f * screenSizeFactor) {
			for (int i = 0; i < settingLabels.length; i++) {
				settingLabels[i].setFontScale(defaultScale);
			}
		}
	}
	
	@Override
	public void sendAnalyticsScreen () {
		
	}

	@Override
	public void renderInner (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mainStage.act(delta);
		mainStage.draw();
	}
	
	@Override
	public void onScreenInitialized() {
		// This must run after showInner, because btnCheckBox is only allocated there.
		readSettingsPrefsAndSetToCheckbox();
		objectGame.runtimeManager.notifyAnalyticsEvent(ObjectAnalyticsEventType.SCREEN_SETTINGS);
	}

	@Override
	public void resize(int width, int height) {
		mainStage.getViewport().update(width, height, true);
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		mainStage.dispose();
		messageStage.dispose();
	}

	@Override
	public boolean onBackPressed() {
		// The first back press closes an open dialog; only when none was open does it leave for
		// the main menu.
		if (!closeShowingDialogIfOpen()) {
			objectGame.setCurrentScreen(ObjectScreenType.MAIN_MENU);			
		}
		// Always returns true, so the back event counts as handled.
		return true;
	}

	@Override
	public void onIapPurchaseUpdated() {
		
	}

	public void showDialog(final ObjectDefaultDialog dialogToShow) {
		// A new dialog is ignored while another one is still visible.
		if (currentShowingDialog == null || !currentShowingDialog.isVisible()) {
			currentShowingDialog = dialogToShow;
			currentShowingDialog.show(mainStage);
		}
	}
	
	private void readSettingsCheckboxAndSaveToPrefs(final int index) {
		// The checkbox index maps to the setting of the same ordinal.
		objectGame.prefsManager.setSettingOn(btnCheckBox[index].isChecked(), ObjectSettingType.values()[index]);
	}
	
	private void readSettingsPrefsAndSetToCheckbox() {
		final int settCount = ObjectSettingType.values().length;
		// Assumes btnCheckBox holds one button per setting, as built in showInner.
		for (int i = 0; i < settCount; i++) {
			btnCheckBox[i].setChecked(objectGame.prefsManager.isSettingOn(ObjectSettingType.values()[i]));
		}
	}

}
