/*
 * Returns the on-screen text for the UI in English, Portuguese, Spanish, French or German. Every
 * method reads a language from the shared ObjectGame on each call and picks a string literal with
 * a switch or an if chain. Nothing is cached, so a change to the game's language or difficulty
 * shows up on the next call. Some methods also take an enum to choose the message and an isTitle
 * flag to choose between a title and a body text. When no branch matches, the fallback differs by
 * method: English text, an empty string, "not found", or "EASY" with a log entry.
 */
package com.altarex.findobject.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectEndMatchTextType;
import com.altarex.findobject.model.type.ObjectFirstTimeMsgType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.model.type.ObjectSettingType;

public class ObjectTranslationManager {

	/**
	 * Shared game state: selectedLangType, selectedDiffType and runtimeManager are read through
	 * this reference on every call, never copied into this class.
	 */
	private final ObjectGame objectGame;

	/**
	 * The reference is stored without a check, so a null game only fails later, with a
	 * NullPointerException on the first getter call.
	 */
	public ObjectTranslationManager(ObjectGame objectGame) {
		this.objectGame = objectGame;
	}

	/**
	 * Uses the device language from runtimeManager, not selectedLangType. So do
	 * getFirstTimeInsaneToastText, both rate-game methods and getFirstTimeMsg. The two sources can
	 * differ, so these texts may appear in a different language from the rest of the UI.
	 */
	public String getFirstTimeHardToastText() {
		String toastString;
		// Java throws a NullPointerException when a switch gets a null enum, so a null device
		// language fails here rather than falling to English. EN shares its branch with default,
		// so any other enum constant also gets the English text.
		switch (objectGame.runtimeManager.getDeviceLanguage()) {
			case PT:
				toastString = "Arraste a tela para ver todos os objetos.";
				break;
			case FR:
				toastString = "Faites glisser l'écran pour voir tous les objets.";
				break;
			case ES:
				toastString = "Arrastre la pantalla para ver todos los objetos.";
				break;
			case DE:
				toastString = "Ziehen Sie den Bildschirm, um alle Objekte zu sehen.";
				break;
			case EN:
			default:
				toastString = "Drag the screen to see all objects.";
				break;
		}
		return toastString;
	}

	/**
	 * Uses the same device-language switch as the hard toast. Only the wording differs: these
	 * texts also mention zooming, which the hard-mode texts leave out.
	 */
	public String getFirstTimeInsaneToastText() {
		String toastString;
		switch (objectGame.runtimeManager.getDeviceLanguage()) {
			case PT:
				toastString = "Arraste a tela e mude o zoom para ver todos os objetos.";
				break;
			case FR:
				toastString = "Faites glisser l'écran et modifier le zoom pour voir tous les objets.";
				break;
			case ES:
				toastString = "Arrastre la pantalla y cambiar el zoom para ver todos los objetos.";
				break;
			case DE:
				toastString = "Ziehen Sie den Bildschirm und ändern Sie den Zoom, um alle Objekte zu sehen.";
				break;
			case EN:
			default:
				toastString = "Use Drag & Zoom to find hidden objects!";
				break;
		}
		return toastString;
	}

	/**
	 * Body text for the rating prompt. It uses the same device-language switch as
	 * getRateGameTitle, so the title and the body always come out in the same language as each
	 * other.
	 */
	public String getRateGameText() {
		String rateGameStr;
		switch (objectGame.runtimeManager.getDeviceLanguage()) {
			case PT:
				rateGameStr = "Quer avaliar o jogo?";
				break;
			case FR:
				rateGameStr = "Voulez-vous évaluer le jeu?";
				break;
			case ES:
				rateGameStr = "¿Quieres calificar el juego?";
				break;
			case DE:
				rateGameStr = "Möchten Sie das Spiel ein?";
				break;
			case EN:
			default:
				rateGameStr = "Do you want to rate the game?";
				break;
		}
		return rateGameStr;
	}

	public String getRateGameTitle() {
		String rateGameTitleStr;
		switch (objectGame.runtimeManager.getDeviceLanguage()) {
			case PT:
				rateGameTitleStr = "Avalie o jogo";
				break;
			case FR:
				rateGameTitleStr = "Noter le jeu";
				break;
			case ES:
				rateGameTitleStr = "Valorar el juego";
				break;
			case DE:
				rateGameTitleStr = "Bewerten Sie das Spiel";
				break;
			case EN:
			default:
				rateGameTitleStr = "Rate the game";
				break;
		}
		return rateGameTitleStr;
	}

	/**
	 * Each difficulty is shown one step up from its constant name: VERYEASY shows as EASY, EASY as
	 * MEDIUM, MEDIUM as HARD and HARD as INSANE. For example, PT with EASY returns "MÉDIO", and FR
	 * with HARD returns "FOU".
	 */
	public String getDifficultyName() {
		ObjectLanguageType lang = objectGame.selectedLangType;
		ObjectDifficultyType diff = objectGame.selectedDiffType;

		// The language test uses == in an if chain, so a null language skips every block and
		// reaches the log line without an exception. A null difficulty inside a matching block
		// throws in the switch. A difficulty constant with no case leaves the switch and, because
		// no later language test can match, also ends at the log line.
		if (lang == ObjectLanguageType.EN) {
			switch (diff) {
				case VERYEASY:
					return "EASY";
				case EASY:
					return "MEDIUM";
				case MEDIUM:
					return "HARD";
				case HARD:
					return "INSANE";
			}
		}
		if (lang == ObjectLanguageType.PT) {
			switch (diff) {
				case VERYEASY:
					return "FÁCIL";
				case EASY:
					return "MÉDIO";
				case MEDIUM:
					return "DIFÍCIL";
				case HARD:
					return "INSANO";
			}
		}
		if (lang == ObjectLanguageType.ES) {
			switch (diff) {
				case VERYEASY:
					return "FÁCIL";
				case EASY:
					return "MEDIO";
				case MEDIUM:
					return "DIFÍCIL";
				case HARD:
					return "INSANO";
			}
		}
		if (lang == ObjectLanguageType.FR) {
			switch (diff) {
				case VERYEASY:
					return "FACILE";
				case EASY:
					return "MOYENNE";
				case MEDIUM:
					return "DIFFICILE";
				case HARD:
					return "FOU";
			}
		}
		if (lang == ObjectLanguageType.DE) {
			switch (diff) {
				case VERYEASY:
					return "LEICHT";
				case EASY:
					return "MITTEL";
				case MEDIUM:
					return "SCHWER";
				case HARD:
					return "VERRÜCKT";
			}
		}
		// The fallback is the English word "EASY" whatever language is selected, and the log line
		// records both values so the missing pair can be found.
		Gdx.app.log(this.getClass().getName(), "getDifficultyName: ERROR - Diff / Lang not found: " + diff + " / " + lang);
		return "EASY";
	}

	/**
	 * The blocks are separate ifs, not else-ifs, but the language can equal only one constant, so
	 * at most one assignment runs. A null or unlisted language keeps the empty starting value.
	 */
	public String getUnfinishedString() {
		String unfinishedStr = "";

		if (objectGame.selectedLangType == ObjectLanguageType.EN) {
			unfinishedStr = "Unfinished";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.PT) {
			unfinishedStr = "Inacabado";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.ES) {
			unfinishedStr = "Inconcluso";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.FR) {
			unfinishedStr = "Inachevé";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.DE) {
			unfinishedStr = "Unvollendet";
		}
		return unfinishedStr;
	}

	public String getSettingsTitleString() {
		// The English default means a null or unlisted language shows "Settings" instead of an
		// empty title. The EN block only writes the same value again.
		String titleStr = "Settings";

		if (objectGame.selectedLangType == ObjectLanguageType.EN) {
			titleStr = "Settings";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.PT) {
			titleStr = "Ajustes";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.ES) {
			titleStr = "Ajustes";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.FR) {
			titleStr = "Réglages";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.DE) {
			titleStr = "Einstellungen";
		}
		return titleStr;
	}

	public String getYesString() {
		// Same overwrite pattern as the settings title, with "YES" as the result for a null or
		// unlisted language.
		String yesStr = "YES";

		if (objectGame.selectedLangType == ObjectLanguageType.EN) {
			yesStr = "YES";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.PT) {
			yesStr = "SIM";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.ES) {
			yesStr = "SÍ";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.FR) {
			yesStr = "OUI";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.DE) {
			yesStr = "JA";
		}
		return yesStr;
	}

	public String getNoString() {
		// Same pattern again; ES and EN both give "NO", and that is also the result when no
		// language matches.
		String noStr = "NO";

		if (objectGame.selectedLangType == ObjectLanguageType.EN) {
			noStr = "NO";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.PT) {
			noStr = "NÃO";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.ES) {
			noStr = "NO";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.FR) {
			noStr = "NON";
		}
		if (objectGame.selectedLangType == ObjectLanguageType.DE) {
			noStr = "NEIN";
		}
		return noStr;
	}

	/**
	 * The language is picked with an if chain and the setting with a switch. A null setting throws
	 * only when the language matches one of the five blocks. Any unmatched pair returns the
	 * literal "not found", which a caller would show as is.
	 */
	public String getSettingsTextString(ObjectSettingType setting) {
		ObjectLanguageType lang = objectGame.selectedLangType;

		if (lang == ObjectLanguageType.EN) {
			switch (setting) {
				case SHAKE_OBJECT:
					return "Shake objects";
				case FIND_ALL_OBJECTS:
					return "Find all objects every match";
			}
		}
		if (lang == ObjectLanguageType.PT) {
			switch (setting) {
				case SHAKE_OBJECT:
					return "Agitar objetos";
				case FIND_ALL_OBJECTS:
					return "Encontrar todos objetos das partidas";
			}
		}
		if (lang == ObjectLanguageType.ES) {
			switch (setting) {
				case SHAKE_OBJECT:
					return "Agitar objetos";
				case FIND_ALL_OBJECTS:
					return "Encuentra todos los objetos das partidas";
			}
		}
		if (lang == ObjectLanguageType.FR) {
			switch (setting) {
				case SHAKE_OBJECT:
					return "Secousse des objets";
				case FIND_ALL_OBJECTS:
					return "Trouvez tous les objets à chaque match";
			}
		}
		if (lang == ObjectLanguageType.DE) {
			switch (setting) {
				case SHAKE_OBJECT:
					return "Objekte schütteln";
				case FIND_ALL_OBJECTS:
					return "Alle Objekte in jedem Match finden";
			}
		}
		return "not found";
	}

	public String getContinueMatchText(boolean isTitle) {
		ObjectLanguageType lang = objectGame.selectedLangType;

		String msg;
		// Unlike the if chains, this switch throws a NullPointerException when selectedLangType is
		// null. When isTitle is true it gives a short heading, otherwise a question; for example,
		// DE with isTitle false returns the German question about playing on.
		switch (lang) {
			case PT:
				msg = isTitle ? "Continuar Jogando" : "Deseja continuar jogando ate achar todos os itens?";
				break;
			case FR:
				msg = isTitle ? "Continuez de jouer" : "Voulez-vous continuer à jouer jusqu'à ce que vous trouviez tous les objets?";
				break;
			case ES:
				msg = isTitle ? "Sigue jugando" : "¿Quieres seguir jugando hasta que encuentres todos los objetos?";
				break;
			case DE:
				msg = isTitle ? "Weiterspielen" : "Möchtest du weiterspielen bis du alle Objekte gefunden hast?";
				break;
			case EN:
				msg = isTitle ? "Keep playing" : "Do you want to continue playing until you find all the objects?";
				break;
			// This default is a separate branch from EN: it gives the same English title, but its
			// body ends with "items" where the EN body ends with "objects".
			default:
				msg = isTitle ? "Keep playing" : "Do you want to continue playing until you find all the items?";
				break;
		}
		return msg;
	}

	public String getShopTitle() {
		String titleText;
		// Switching directly on the field throws for a null language. DE and EN both return
		// "Shop", and default shares the EN branch.
		switch (objectGame.selectedLangType) {
			case PT:
				titleText = "Loja";
				break;
			case FR:
				titleText = "Magasin";
				break;
			case ES:
				titleText = "Tienda";
				break;
			case DE:
				titleText = "Shop";
				break;
			case EN:
			default:
				titleText = "Shop";
				break;
		}
		return titleText;
	}

	public String getBuyBtnText() {
		ObjectLanguageType lang = objectGame.selectedLangType;

		String buyText;
		// Same switch shape as the shop title: PT and ES both return "Comprar", and any other
		// constant shares the English "Buy".
		switch (lang) {
			case PT:
				buyText = "Comprar";
				break;
			case FR:
				buyText = "Acheter";
				break;
			case ES:
				buyText = "Comprar";
				break;
			case DE:
				buyText = "Kaufen";
				break;
			case EN:
			default:
				buyText = "Buy";
				break;
		}
		return buyText;
	}

	public String getNoStarsErrorText() {
		ObjectLanguageType lang = objectGame.selectedLangType;

		String noStarsErrorText;
		// Message for when the player's stars do not cover a purchase. A null language throws, and
		// any other constant shares the English text.
		switch (lang) {
			case PT:
				noStarsErrorText = "Não possui estrelas suficientes.";
				break;
			case FR:
				noStarsErrorText = "Vous n'avez pas assez d'étoiles!";
				break;
			case ES:
				noStarsErrorText = "¡No tienes las suficientes estrellas!";
				break;
			case DE:
				noStarsErrorText = "Du hast nicht genügend Sterne!";
				break;
			case EN:
			default:
				noStarsErrorText = "You don't have enough stars!";
				break;
		}
		return noStarsErrorText;
	}

	public String getBuyPrizeErrorText() {
		ObjectLanguageType lang = objectGame.selectedLangType;

		String errorText;
		// EN and default are separate branches, but they return the same English sentence.
		switch (lang) {
			case PT:
				errorText = "Não foi possível efetuar a compra. Tente novamente mais tarde.";
				break;
			case FR:
				errorText = "L'acchat n'a pas pu être effectué, veuillez essayer plus tard.";
				break;
			case ES:
				errorText = "No se puede acompletar la compra, por favor intentalo mas tarde.";
				break;
			case DE:
				errorText = "Einkauf konnte nicht beendet werden, bitte versuche es später erneut.";
				break;
			case EN:
				errorText = "Could not complete purchase, please try again later.";
				break;
			default:
				errorText = "Could not complete purchase, please try again later.";
				break;
		}
		return errorText;
	}

	/**
	 * isTitle chooses between the dialog heading and its confirmation question. For example, FR
	 * with isTitle true returns "Acheter Objet", and EN with isTitle false returns the English
	 * question.
	 */
	public String getBuyDialogText(boolean isTitle) {
		ObjectLanguageType lang = objectGame.selectedLangType;

		String dialogText;
		switch (lang) {
			case PT:
				dialogText = isTitle ? "Comprar Objeto" : "Tem certeza que deseja comprar o objeto?";
				break;
			case FR:
				dialogText = isTitle ? "Acheter Objet" : "Êtes-vous sûr de vouloir acheter l'objet?";
				break;
			case ES:
				dialogText = isTitle ? "Comprar Objeto" : "¿Estas seguro de que quieres comprar el objeto?";
				break;
			case DE:
				dialogText = isTitle ? "Objekte kaufen" : "Sicher dass du das Objekt kaufen möchtest?";
				break;
			case EN:
			default:
				dialogText = isTitle ? "Buy Object" : "Are you sure you want to buy the object?";
				break;
		}
		return dialogText;
	}

	/**
	 * These are end-of-match labels. DIFF_ADJUST and TOTAL end with a colon and a space, ready for
	 * a value to follow. EARNED_STARS ends with a colon and no space in every language.
	 */
	public String getEndMatchText(ObjectEndMatchTextType msgType) {
		ObjectLanguageType lang = objectGame.selectedLangType;

		// The language test uses ==, so a null language goes straight to the log line. The msgType
		// switch throws only when the language matches and msgType is null.
		if (lang == ObjectLanguageType.EN) {
			switch (msgType) {
				case CONGRATULATIONS:
					return "Congratulations";
				case EARNED_STARS:
					return "Earned Stars:";
				case FINISHED_MATCH:
					return "Finished match";
				case ALL_OBJECTS:
					return "Found all objects";
				case FIRST_MATCH:
					return "First match of the day";
				case DIFF_ADJUST:
					return "Difficulty: ";
				case TOTAL:
					return "Total: ";
				case CHALLENGE:
					return "Challenge Completed";
			}
		}
		if (lang == ObjectLanguageType.PT) {
			switch (msgType) {
				case CONGRATULATIONS:
					return "Parabéns";
				case EARNED_STARS:
					return "Estrelas conquistadas:";
				case FINISHED_MATCH:
					return "Partida finalizada";
				case ALL_OBJECTS:
					return "Encontrou todos os objetos";
				case FIRST_MATCH:
					return "Primeira partida do dia";
				case DIFF_ADJUST:
					return "Dificuldade: ";
				case TOTAL:
					return "Total: ";
				case CHALLENGE:
					return "Desafio concluído";
			}
		}
		if (lang == ObjectLanguageType.ES) {
			switch (msgType) {
				case CONGRATULATIONS:
					return "Felicidades";
				case EARNED_STARS:
					return "Estrellas ganadas:";
				case FINISHED_MATCH:
					return "Partida finalizada";
				case ALL_OBJECTS:
					return "Encontró todos los objetos";
				case FIRST_MATCH:
					return "Primera partida del dia";
				case DIFF_ADJUST:
					return "Dificultad: ";
				case TOTAL:
					return "Total: ";
				case CHALLENGE:
					return "Reto completado";
			}
		}
		if (lang == ObjectLanguageType.FR) {
			switch (msgType) {
				case CONGRATULATIONS:
					return "Félicitations";
				case EARNED_STARS:
					return "Étoiles obtenues:";
				case FINISHED_MATCH:
					return "Match fini";
				case ALL_OBJECTS:
					return "Vous avez trouvé tous les objets";
				case FIRST_MATCH:
					return "Premier match du jour";
				case DIFF_ADJUST:
					return "Difficulté: ";
				case TOTAL:
					return "Total: ";
				case CHALLENGE:
					return "Défi relevé";
			}
		}
		if (lang == ObjectLanguageType.DE) {
			switch (msgType) {
				case CONGRATULATIONS:
					return "Herzlichen Glückwunsch";
				case EARNED_STARS:
					return "Verdiente Sterne:";
				case FINISHED_MATCH:
					return "Beendetes Match";
				case ALL_OBJECTS:
					return "Alle Objekte gefunden";
				case FIRST_MATCH:
					return "Erstes Match des Tages";
				case DIFF_ADJUST:
					return "Schwierigkeitsgrad: ";
				case TOTAL:
					return "Insgesamt: ";
				case CHALLENGE:
					return "Herausforderung vervollständigt";
			}
		}
		// The fallback is an empty string, not English text, so an unmatched pair shows as a blank
		// label; the log entry names both values.
		Gdx.app.log(this.getClass().getName(), "getEndMatchText: ERROR - Msg / Lang not found: " + msgType + " / " + lang);
		return "";
	}

	public String getFirstTimeMsg(ObjectFirstTimeMsgType message, boolean isTitle) {
		// Unlike the other message lookups, this one reads the device language, like the toast and
		// rate-game methods. isTitle chooses between the dialog heading and the longer
		// explanation. For example, PT, FIRST_CHALLENGE and isTitle true return "Desafio".
		ObjectLanguageType lang = objectGame.runtimeManager.getDeviceLanguage();

		if (lang == ObjectLanguageType.EN) {
			switch (message) {
				case VISIT_STORE:
					return isTitle ? "Visit Store" : "Hey! Visit our store on the menu screen. Use the stars you earned at the end of each match to buy new objects.";
				case FIRST_CHALLENGE:
					return isTitle ? "Challenge" : "Hey! Now all matches have a challenge for you. On each match find the squirrel before the time is up to earn extra stars to buy new objects.";
			}
		}
		if (lang == ObjectLanguageType.PT) {
			switch (message) {
				case VISIT_STORE:
					return isTitle ? "Visite a Loja" : "Ei! Visite nossa loja na tela de menu. Use as estrelas que ganhou no final das partidas para comprar novos objetos.";
				case FIRST_CHALLENGE:
					return isTitle ? "Desafio" : "Ei! Agora todas as partidas têm um desafio para você. Encontre o esquilo antes do tempo acabar e ganhe estrelas extras para comprar novos objetos.";
			}
		}
		if (lang == ObjectLanguageType.ES) {
			switch (message) {
				case VISIT_STORE:
					return isTitle ? "Visita la Tienda" : "¡Hola! Visita nuestra tienda en la pantalla del menu. Usa las estrellas que has ganado al final de cada juego para comprar nuevos objetos";
				case FIRST_CHALLENGE:
					return isTitle ? "Reto" : "Ahora todas las partidas tienen un reto para ti. Encuentra la ardilla antes de que el tiempo se agote para ganar estrellas extras para comprar nuevos objetos.";
			}
		}
		if (lang == ObjectLanguageType.FR) {
			switch (message) {
				case VISIT_STORE:
					return isTitle ? "Visiter le magasin" : "Hey! Visitez notre magasin sur l'écran du menu. Utilisez les étoiles que vous avez remporté à la fin des niveaux pour acheter des objets.";
				case FIRST_CHALLENGE:
					return isTitle ? "Défi" : "Hey! Maintenant, tous les matchs ont un défi pour vous. À chaque match, trouvez l'éccureil avant la fin du temps imparti pour obtenir des étoiles bonus afin d'acheter plus d'objets.";
			}
		}
		if (lang == ObjectLanguageType.DE) {
			switch (message) {
				case VISIT_STORE:
					return isTitle ? "Besuche Store" : "Hey! Besuche unseren Store im Menü. Nutze die am Ende eines jeden Spiels verdienten Sterne um neue Objekte zu kaufen.";
				case FIRST_CHALLENGE:
					return isTitle ? "Herausforderung" : "Hey! Nun umfasst jedes Match eine Herausforderung für dich. Finde in jedem Match das Eichhörnchen bevor die Zeit abgelaufen ist, und verdiene dir extra Sterne um neue Objekte zu kaufen.";
			}
		}
		// A language or message with no matching case reaches this point; the empty result is
		// returned after the log entry, just as in getEndMatchText.
		Gdx.app.log(this.getClass().getName(), "getFirstTimeMsg: ERROR - Msg / Lang not found: " + message + " / " + lang);
		return "";
	}
}
