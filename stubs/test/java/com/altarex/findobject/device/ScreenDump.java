/*
 * Builds a text snapshot of a game screen: the screen type, then each visible, on-screen label,
 * button and image of the main and message stages with its stage bounds, an open dialog's title
 * and body, and on a match screen the find label, zoom and on-screen centres of world elements and
 * of the challenge element. Private match fields are read by reflection, so a renamed field throws
 * IllegalStateException.
 */
package com.altarex.findobject.device;

import com.altarex.findobject.screen.ObjectBaseScreen;
import com.altarex.findobject.screen.ObjectScreenMatch;
import com.altarex.findobject.screen.match.ObjectMatchWorldElement;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * What the device's screen shows, as text: the screen type, each visible label with its text and
 * bounds, each visible button or image with its art's region name and bounds (in the game's
 * 480x800 coordinates, origin bottom left), and an open dialog's title and body.
 */
public final class ScreenDump {

    private ScreenDump() {
    }

    public static String of(ObjectBaseScreen screen) {
        final StringBuilder text = new StringBuilder("screen " + screen.screenType + "\n");
        dumpStage(screen.mainStage, text);
        dumpStage(screen.messageStage, text);
        if (screen.currentShowingDialog != null && screen.currentShowingDialog.isVisible()) {
            text.append("  dialog: ").append(screen.currentShowingDialog.titleLabel.getText())
                    .append(" | ").append(screen.currentShowingDialog.bodyLabel.getText()).append('\n');
        }
        if (screen instanceof ObjectScreenMatch) {
            dumpMatch((ObjectScreenMatch) screen, text);
        }
        return text.toString();
    }

    private static Object field(ObjectScreenMatch match, String name) {
        try {
            final java.lang.reflect.Field field = ObjectScreenMatch.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(match);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Centre of a world element on the screen, or null when it is hidden, falling or off screen. */
    public static Vector2 centreOnScreen(ObjectScreenMatch match, ObjectMatchWorldElement element) {
        if (element == null || !element.isVisible() || element.isFalling()) {
            return null;
        }
        final Vector3 centre = match.cameraMatch.project(new Vector3(element.getX() + element.getWidth() / 2, element.getY() + element.getHeight() / 2, 0));
        // A projected centre below zero or beyond Device.WIDTH or Device.HEIGHT counts as off
        // screen and gives null.
        return centre.x < 0 || centre.y < 0 || centre.x > Device.WIDTH || centre.y > Device.HEIGHT ? null : new Vector2(centre.x, centre.y);
    }

    public static ObjectMatchWorldElement[] worldElements(ObjectScreenMatch match) {
        return (ObjectMatchWorldElement[]) field(match, "worldElements");
    }

    public static ObjectMatchWorldElement challengeSquirrel(ObjectScreenMatch match) {
        return (ObjectMatchWorldElement) field(match, "challengeElement");
    }

    /** Centre on screen of the first visible world element with this element id, or null. */
    public static Vector2 centreOf(ObjectScreenMatch match, int elementId) {
        for (ObjectMatchWorldElement element : worldElements(match)) {
            final Vector2 centre = centreOnScreen(match, element);
            if (element.elementId == elementId && centre != null) {
                return centre;
            }
        }
        return null;
    }

    private static void dumpMatch(ObjectScreenMatch match, StringBuilder text) {
        text.append(String.format("  find \"%s\", zoom %.2f%n", ((Label) field(match, "topElemToFindLabel")).getText(), match.cameraMatch.zoom));
        for (ObjectMatchWorldElement element : worldElements(match)) {
            final Vector2 centre = centreOnScreen(match, element);
            if (centre != null) {
                text.append(String.format("  element %d (icon %d) at %.0f,%.0f%n", element.elementId, element.elemIndex, centre.x, centre.y));
            }
        }
        final Vector2 squirrel = centreOnScreen(match, challengeSquirrel(match));
        if (squirrel != null) {
            text.append(String.format("  challenge squirrel at %.0f,%.0f%n", squirrel.x, squirrel.y));
        }
    }

    private static void dumpStage(Stage stage, StringBuilder text) {
        for (Actor actor : stage.getActors()) {
            dumpActor(actor, text);
        }
    }

    private static void dumpActor(Actor actor, StringBuilder text) {
        if (!actor.isVisible() || actor.getColor().a == 0) {
            return;
        }
        final Vector2 corner = actor.localToStageCoordinates(new Vector2(0, 0));
        final Vector2 far = actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight()));
        final boolean onScreen = far.x > 0 && far.y > 0 && corner.x < Device.WIDTH && corner.y < Device.HEIGHT;
        if (onScreen) {
            String line = null;
            if (actor instanceof Label) {
                line = "label \"" + ((Label) actor).getText() + "\"";
            } else if (actor instanceof Button) {
                line = "button " + regionName(((Button) actor).getStyle().up) + (((Button) actor).isChecked() ? " (checked)" : "");
            } else if (actor instanceof Image) {
                line = "image " + regionName(((Image) actor).getDrawable());
            }
            if (line != null) {
                text.append(String.format("  %s at %.0f,%.0f size %.0fx%.0f%n", line, corner.x, corner.y, far.x - corner.x, far.y - corner.y));
            }
        }
        if (actor instanceof Group && !(actor instanceof Button && ((Group) actor).getChildren().size == 0)) {
            for (Actor child : ((Group) actor).getChildren()) {
                dumpActor(child, text);
            }
        }
    }

    private static String regionName(Drawable drawable) {
        if (drawable instanceof TextureRegionDrawable && ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion) {
            final TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion();
            return region.index >= 0 ? region.name + "[" + region.index + "]" : region.name;
        }
        return drawable == null ? "(none)" : drawable.getClass().getSimpleName();
    }
}
