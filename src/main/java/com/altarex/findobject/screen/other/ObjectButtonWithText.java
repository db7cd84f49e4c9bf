/*
 * A scene2d group that stacks a two-state image button, a translucent shadow label and a text
 * label; both labels ignore touches, so input reaches the button. Label size and position are
 * fractions of the button size. The button listener moves both labels between an unpressed and a
 * pressed vertical centre as touches go down, drag, lift and click. setButtonSize recomputes the
 * whole layout and font scale and can cap the scale at the one computed for another text. The
 * shadow copies the main label's size and scale and sits 12% of the label's height below it.
 */
package com.altarex.findobject.screen.other;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.altarex.findobject.util.ObjectUtil;

public class ObjectButtonWithText extends Group {

	/**
	 * Shadow drop as a fraction of label height; a 40 px label puts the shadow 4.8 px lower.
	 */
	private static final float SHADOW_ADJ_PARAM = 0.12f;
	private float buttonWidth;
	private float buttonHeight;
	private final GlyphLayout glyphLayout = new GlyphLayout();
	private final String buttonText;
	private final String otherTextForSize;
	private final Array<TextureAtlas.AtlasRegion> buttonStates;
	private final float labelWidthFactor;
	private final float labelHeightFactor;
	private final float labelCenterFactorX;
	private final float labelCenterFactorYUnpressed;
	private final float labelCenterFactorYPressed;
	private ObjectOnClickHandler clickHandler;

	private final Button refButton;
	public final Label shadowLabel;
	public final Label refLabel;

	public ObjectButtonWithText(final String buttonTextParam, final String otherTextForSize, final Array<TextureAtlas.AtlasRegion> buttonStates, final float initialWidth,
	                            final float initialHeight,
	                            float labelWidthFactor, float labelHeightFactor, BitmapFont refFontToUse,
	                            float labelCenterFactorX, float labelCenterFactorYUnpressedParam, float labelCenterFactorYPressedParam, boolean shadow) {
		super();

		buttonText = buttonTextParam;
		this.otherTextForSize = otherTextForSize;
		this.buttonStates = buttonStates;

		this.labelWidthFactor = labelWidthFactor;
		this.labelHeightFactor = labelHeightFactor;

		this.labelCenterFactorX = labelCenterFactorX;
		this.labelCenterFactorYUnpressed = labelCenterFactorYUnpressedParam;
		this.labelCenterFactorYPressed = labelCenterFactorYPressedParam;

		// Region 0 is the up image and region 1 the down image, so buttonStates needs at least two
		// entries.
		refButton = new Button(new TextureRegionDrawable(buttonStates.get(0)), new TextureRegionDrawable(buttonStates.get(1)));
		refButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The label fields are assigned only after this listener is built, so every
				// handler checks for null before moving them.
				if (refLabel != null) {
					//define new position for label for pressed state
					refLabel.setY(buttonHeight * labelCenterFactorYPressed - refLabel.getHeight() / 2);
					shadowLabel.setY(refLabel.getY() - refLabel.getHeight() * SHADOW_ADJ_PARAM);
				}
				// Calling super keeps ClickListener's own press tracking, which touchDragged
				// relies on through isPressed.
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// Super runs first so that isPressed reflects whether the pointer is still over
				// the button after this move.
				super.touchDragged(event, x, y, pointer);
				if (refLabel != null) {
					if (this.isPressed()) {
						//defines new position for label for pressed state
						refLabel.setY(buttonHeight * labelCenterFactorYPressed - refLabel.getHeight() / 2);
						shadowLabel.setY(refLabel.getY() - refLabel.getHeight() * SHADOW_ADJ_PARAM);
					} else {
						//defines new position for label for unpressed state
						refLabel.setY(buttonHeight * labelCenterFactorYUnpressed - refLabel.getHeight() / 2);
						shadowLabel.setY(refLabel.getY() - refLabel.getHeight() * SHADOW_ADJ_PARAM);
					}
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (refLabel != null) {
					//defines new position for label for unpressed state
					refLabel.setY(buttonHeight * labelCenterFactorYUnpressed - refLabel.getHeight() / 2);
					shadowLabel.setY(refLabel.getY() - refLabel.getHeight() * SHADOW_ADJ_PARAM);
				}
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// This runs when a release lands on the button; the labels are reset again before
				// the handler, if one is set, is called.
				if (refLabel != null) {
					//defines new position for label for unpressed state
					refLabel.setY(buttonHeight * labelCenterFactorYUnpressed - refLabel.getHeight() / 2);
					shadowLabel.setY(refLabel.getY() - refLabel.getHeight() * SHADOW_ADJ_PARAM);
				}
				if (clickHandler != null) {
					clickHandler.handleClick();
				}
			}
		});
		addActor(refButton);
		shadowLabel = new Label(buttonText, new Label.LabelStyle(refFontToUse, Color.WHITE));
		shadowLabel.setTouchable(Touchable.disabled);
		shadowLabel.setAlignment(Align.center);
		shadowLabel.setColor(0, 0, 0, .4f);
		shadowLabel.setVisible(shadow);
		addActor(shadowLabel);
		refLabel = new Label(buttonText, new Label.LabelStyle(refFontToUse, Color.WHITE));
		refLabel.setTouchable(Touchable.disabled);
		refLabel.setAlignment(Align.center);
		addActor(refLabel);

		// This call comes last because it sizes and scales both labels, which must already exist.
		setButtonSize(initialWidth, initialHeight);
	}

	public void setButtonSize(final float newWidth, final float newHeight) {
		buttonWidth = newWidth;
		buttonHeight = newHeight;
		setSize(buttonWidth, buttonHeight);
		refButton.setSize(buttonWidth, buttonHeight);
		// The label is sized and positioned before the font-scaling call, which takes this label
		// and the shared layout.
		refLabel.setSize(buttonWidth * labelWidthFactor, buttonHeight * labelHeightFactor);
		// For example, a width of 200, factorX 0.5 and a label width of 160 give x = 100 − 80 =
		// 20.
		refLabel.setPosition(buttonWidth * labelCenterFactorX - refLabel.getWidth() / 2, buttonHeight * labelCenterFactorYUnpressed - refLabel.getHeight() / 2);
		ObjectUtil.forceFontScaleToRect(refLabel, glyphLayout);
		adjustLabelToMakeEqualToOtherTextSize();

		//adjust shadow text size and position
		shadowLabel.setSize(refLabel.getWidth(), refLabel.getHeight());
		shadowLabel.setFontScale(refLabel.getFontScaleX(), refLabel.getFontScaleY());
		shadowLabel.setPosition(refLabel.getX(), refLabel.getY() - refLabel.getHeight() * SHADOW_ADJ_PARAM);
	}

	private void adjustLabelToMakeEqualToOtherTextSize() {
		// With no other text, the scale computed for this button's own text is kept.
		if (otherTextForSize != null) {
			//keep current font scale of the button text
			float correctLabelFontScale = refLabel.getFontScaleX();

			//get label font scale for other label
			refLabel.setText(otherTextForSize);
			ObjectUtil.forceFontScaleToRect(refLabel, glyphLayout);
			float otherLabelFontScale = refLabel.getFontScaleX();

			//define new size for label based on other label and reset to label text;
			refLabel.setText(otherTextForSize);
			// The smaller scale wins; e.g. 1.2 for the own text and 0.9 for the other gives 0.9,
			// and the button's own text is then restored.
			refLabel.setFontScale(Math.min(correctLabelFontScale, otherLabelFontScale));
			refLabel.setText(buttonText);
		}
	}

	/**
	 * Replaces any earlier handler; passing null means clicks still move the labels but call
	 * nothing.
	 */
	public void setClickHandler(ObjectOnClickHandler clickHandlerParam) {
		clickHandler = clickHandlerParam;
	}
}
