/*
 * Shows a quest's intro or completion conversation as a series of speech-bubble pages, each spoken
 * by an announcer image that slides in from the left or right. The constructor filters and sorts
 * the dialogs for the chosen phase, the first draw shows page one, and each NEXT click advances
 * currentDialogIndex. Animations chain through completed(), which switches on
 * dialogAnimationState: announcer entry leads to bubble fade-in and then idle, and fade-out leads
 * to exit and then the next entry. lastLeftDialog and lastRightDialog record which dialog's
 * announcer holds each side. When the pages run out, or skip or back is pressed, it opens the
 * quest task popup or the quest complete popup and stashes itself.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself both as the click listener of its dialog table and as the completion listener
 * of its own actions, so button presses and animation ends meet in this one object.
 */
public class QuestIntroPopup extends PopUp implements IClickListener,
		OnActionCompleted {

	/**
	 * -1 means no page is shown yet; showNextDialog increments before reading, so its first call
	 * shows index 0.
	 */
	private int currentDialogIndex = -1;
	Cell<Button> nextButtonCell;
	/**
	 * Set when both sides exit at the end of the conversation, so that one DIALOG_EXIT callback is
	 * absorbed and only a later one opens the next popup.
	 */
	private boolean firstExitAnimation = false;
	Table skipContent;
	private List<QuestDialog> dialogList;
	private TextButton nextButton;

	Cell<Label> descLabelCell, titleLabelCell;
	private Label descLabel;
	private DialogAnimationState dialogAnimationState;

	TextureAssetImage questDialogAsset;

	/**
	 * Side whose announcer is sliding out mid-conversation because of exitPrevious; while it is
	 * non-null, NEXT clicks are ignored.
	 */
	private QuestDialog.DialogAlignment inbetweenExitAnimation = null;

	Group dialogGroup;
	VerticalContainer dialogTable;

	/**
	 * Design coordinates scaled by RES_SCALE; completed() centres dialogGroup on (xTemp, yTemp),
	 * e.g. at scale 1 its x is 330 - 532/2 = 64.
	 */
	int xTemp = (int) (Config.RES_SCALE * 330);
	int yTemp = (int) (Config.RES_SCALE * 215);
	int wTemp = (int) (Config.RES_SCALE * 532);
	int hTemp = (int) (Config.RES_SCALE * 372);

	private QuestDialog lastLeftDialog, lastRightDialog;
	/**
	 * Multiplier for every animation duration, e.g. announcer moves take 0.25 * 1.75 = 0.4375 s
	 * and the bubble fade-in 0.2 * 1.75 = 0.35 s.
	 */
	float time = 1.75f;
	private boolean firstTime = true;
	/**
	 * Mirrors the flip state of questDialogAsset, because flip() toggles and must be called only
	 * when the wanted orientation differs.
	 */
	private boolean dialogImageFlipped = false;
	/**
	 * Only the first announcer to enter is passed to setRequiredImage.
	 */
	boolean firstEntryAnimation = true;

	private Quest quest;
	private boolean isIntro;
	private OverlayContainer mainContainer;


	public QuestIntroPopup(Quest quest, boolean isIntro) {
		super(UiAsset.BACKGROUND_FULLSCREEN.getWidth(), UiAsset.BACKGROUND_FULLSCREEN.getHeight(), WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));

		TextureAssetImage dialogueBubbleImage = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
		setRequiredImage(dialogueBubbleImage);

		this.quest = quest;
		this.isIntro = isIntro;

		// The list must exist first, since initializeDialogueBox reads it for the button text and
		// the first description, and the main container must exist before the dialog box is added
		// to it.
		initializeDialogList();
		initializeMainContainer();
		initializeDialogueBox();

		// With no matching dialogs the popup moves straight to the next popup, and initializePopup
		// never runs, so dialogGroup stays null.
		if (dialogList.size() == 0) {
			showNextPopup();
		} else {
			initializePopup();
		}
	}

	private void initializeDialogueBox() {
		questDialogAsset = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
		dialogTable = new VerticalContainer(Config.scale(409), Config.scale(279));
		dialogTable.addActor(questDialogAsset);
		// Kept hidden until the first announcer has finished entering.
		dialogTable.visible = false;

		Label titleLabel = Utility.getOptimizedLabel(null, quest.name, Config.scale(28),
				CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.BLACK, 0, Config.scale(390));
		// These paddings match the unflipped case of alignTextAfterFlip.
		titleLabelCell = dialogTable.add(titleLabel).top().padTop(Config.scale(7)).center().expandX()
				.padLeft(Config.scale(30)).padRight(Config.scale(15));

		if (quest.subtitle != null) {
			Label subTitle = new Label(quest.subtitle, skin.getStyle(LabelStyleName.BOLD_18_BLACK));
			subTitle.setWrap(true);
			subTitle.setAlignment(1, 1);
			dialogTable.add(subTitle).top().padTop(Config.scale(-12)).width(Config.scale(410)).center().expandX().padLeft(Config.scale(10));
		}

		Label.LabelStyle descStyle = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);
		descLabel = new Label("", descStyle);
		descLabel.setWrap(true);
		descLabel.setAlignment(4, 2);
		descLabelCell = dialogTable.add(descLabel).expandX().top().center()
				.padTop(Config.scale(5)).padLeft(Config.scale(20)).padRight(Config.scale(0));
		// Gives the description a fixed wrap width 70 scaled units narrower than the bubble.
		descLabelCell.width((int)dialogTable.width - Config.scale(70));

		TextButton.TextButtonStyle nextButtonStyle = skin.getStyle(
				Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		nextButtonCell = dialogTable.addTextButton(UiAsset.GENERIC_BUTTON_SMALL, UiAsset.GENERIC_BUTTON_SMALL_H,
				WidgetId.QUEST_INTRO_NEXT_BUTTON, "NEXT", nextButtonStyle)
					.expand().center().bottom()
					.padBottom(Config.scale(24)).padLeft(Config.scale(20)).padRight(Config.scale(0));
		// Kept so setNextButtonText can switch the caption between NEXT and OKAY.
		nextButton = (TextButton) nextButtonCell.getWidget();
		((Cell) nextButton.getCells().get(0)).padBottom(Config.scale(4));

		// Here currentDialogIndex is -1, so even a one-page list reads NEXT; it becomes OKAY once
		// index 0 is shown, since 0 < 1 - 1 fails.
		setNextButtonText();

		// Pre-fills the first page's text; showNextDialog sets it again when that page is shown.
		if (dialogList.size() > 0) {
			descLabel.setText(dialogList.get(0).description);
		}

		dialogTable.setListener(this);
		mainContainer.add(dialogTable, Config.scale(131), Config.scale(132));
	}

	private void initializeMainContainer() {
		mainContainer = new OverlayContainer();
		mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
		add(mainContainer).expand().bottom().left();
	}

	/**
	 * Keeps only dialogs whose isIntro matches this popup and whose dialogOrder is positive, then
	 * sorts them with QuestDialogComparator.
	 */
	private void initializeDialogList() {
		dialogList = new ArrayList<QuestDialog>();
		for (QuestDialog qd : quest.questDialogs) {
			if (isIntro == qd.isIntro && qd.dialogOrder > 0) {
				dialogList.add(qd);
			}
		}
		Collections.sort(dialogList, new QuestDialogComparator());
	}

	private void initializePopup() {
		// A blank quest name drops the top padding of the cell named intro_dialog_table.
		if (quest.name == null || quest.name.trim().length() <= 0) {
			((Table) this.getCell("intro_dialog_table").getWidget()).padTop(0);
		}

		dialogTable.visible = false;

		// dialogGroup holds the bubble; announcer images are inserted ahead of it in the child
		// order.
		dialogGroup = new Group();
		dialogGroup.visible = false;
		addActor(dialogGroup);
	}

	/**
	 * For three pages it is true at indices -1, 0 and 1 and false at 2.
	 */
	private boolean hasNextDialog() {
		return currentDialogIndex < dialogList.size() - 1;
	}

	/**
	 * Moving past the last page makes getCurrentDialog return null, which sends the else branch to
	 * run the exit animations of both sides.
	 */
	private void showNextDialog() {
		currentDialogIndex++;
		QuestDialog nextDialog = getCurrentDialog();
		if (nextDialog != null) {
			setDescription(nextDialog);
			updateAnnouncer(nextDialog);
			setNextButtonText();

			// exitPrevious slides out the announcer on the opposite side while the new one takes
			// its own side; completed() clears that side when the move ends.
			if (nextDialog.exitPrevious) {
				QuestDialog.DialogAlignment oppositeAlignment = getOppositeAlignment(nextDialog.getAlignment());
				QuestDialog lastDialog = getLastDialog(oppositeAlignment);
				if (lastDialog != null) {
					inbetweenExitAnimation = oppositeAlignment;
					performExitAnnouncerAnimation(lastDialog);
				}
			}
		} else {
			// With both sides occupied, firstExitAnimation stays true; with only the left one, it
			// is reset to false.
			if (lastLeftDialog != null) {
				firstExitAnimation = true;
				performExitAnimation(lastLeftDialog);
			}
			if (lastRightDialog != null) {
				performExitAnimation(lastRightDialog);
			} else {
				firstExitAnimation = false;
			}
		}
	}

	private QuestDialog getLastDialog(QuestDialog.DialogAlignment aType) {
		QuestDialog dialog = null;
		switch (aType) {
		case LEFT:
			dialog = lastLeftDialog;
			break;
		case RIGHT:
			dialog = lastRightDialog;
			break;
		}
		return dialog;
	}

	private QuestDialog.DialogAlignment getOppositeAlignment(
			QuestDialog.DialogAlignment aType) {
		QuestDialog.DialogAlignment alignment = null;
		switch (aType) {
		case LEFT:
			alignment = QuestDialog.DialogAlignment.RIGHT;
			break;
		case RIGHT:
			alignment = QuestDialog.DialogAlignment.LEFT;
			break;
		}
		return alignment;
	}

	/**
	 * Any alignment other than LEFT is stored as the right-hand dialog.
	 */
	private void setLastDialog(QuestDialog currentDialog) {
		if (currentDialog.getAlignment() == QuestDialog.DialogAlignment.LEFT) {
			lastLeftDialog = currentDialog;
		} else {
			lastRightDialog = currentDialog;
		}
	}

	private QuestDialog getCurrentDialog() {
		return (currentDialogIndex >= 0 && currentDialogIndex < dialogList
				.size()) ? dialogList.get(currentDialogIndex) : null;
	}

	/**
	 * Points the bubble the right way for the speaker's side and moves the padding to the opposite
	 * edge so the text stays inside the tail-free part.
	 */
	private void setDescription(QuestDialog currentDialog) {
		if (currentDialog != null) {
			descLabel.setText(currentDialog.description);
			if (currentDialog.getAlignment() == QuestDialog.DialogAlignment.RIGHT) {
				if (!dialogImageFlipped) {
					questDialogAsset.flip();
					dialogImageFlipped = true;
				}
				alignTextAfterFlip(true);
			} else {
				if (dialogImageFlipped) {
					questDialogAsset.flip();
					dialogImageFlipped = false;
				}
				alignTextAfterFlip(false);
			}
		}

		// A new speaker hides the bubble until its entry animation completes; the same speaker
		// keeps it visible.
		if (announcerChanged(currentDialog)) {
			dialogTable.visible = false;
		}
	}

	private void alignTextAfterFlip(boolean flipped) {
		if (flipped) {
			titleLabelCell.padLeft(Config.scale(15)).padRight(Config.scale(30));
			descLabelCell.padLeft(Config.scale(0)).padRight(Config.scale(20));
			nextButtonCell.padLeft(Config.scale(0)).padRight(Config.scale(20));
		} else {
			titleLabelCell.padLeft(Config.scale(30)).padRight(Config.scale(15));
			descLabelCell.padLeft(Config.scale(20)).padRight(Config.scale(0));
			nextButtonCell.padLeft(Config.scale(20)).padRight(Config.scale(0));
		}
	}

	/**
	 * True when the dialog's side is empty or held by an announcer with a different name; false
	 * for a null dialog.
	 */
	private boolean announcerChanged(QuestDialog dialog) {
		boolean changed = true;
		if (dialog != null) {
			QuestDialog lastDialog = getLastDialog(dialog.getAlignment());
			if (lastDialog != null && lastDialog.name.equals(dialog.name)) {
				changed = false;
			}
		} else {
			changed = false;
		}
		return changed;
	}

	/**
	 * The dialog's side can be held by another speaker, whose exit then leads to this one's entry
	 * from the DIALOG_EXIT callback. It can hold the same speaker, whose image is swapped in place
	 * at the end position with the bubble shown at once. Or it can be empty, and the new speaker
	 * slides in.
	 */
	private void updateAnnouncer(QuestDialog dialog) {
		if (dialog != null) {
			boolean showDialog = true;
			QuestDialog lastDialog = getLastDialog(dialog.getAlignment());
			if (lastDialog != null) {
				if (!lastDialog.name.equals(dialog.name)) {
					performExitAnimation(lastDialog);
					showDialog = false;
				} else {
					removeActor(lastDialog.getAnnouncerImage());
					dialog.getAnnouncerImage().x = dialog.getEndX();
					dialog.getAnnouncerImage().y = dialog.getEndY();

					addActorBefore(dialogGroup, dialog.getAnnouncerImage());
					setLastDialog(dialog);
				}
			} else if (dialog != null) {
				performEntryAnimation(dialog);
				showDialog = false;
			}
			if (showDialog) {
				dialogTable.visible = true;
			}
		}
	}

	private void setNextButtonText() {
		String text = "NEXT";
		if (!hasNextDialog()) {
			text = "OKAY";
		}
		nextButton.setText(text);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case QUEST_INTRO_NEXT_BUTTON:
			// NEXT works only when no animation is running, so a page cannot be skipped
			// mid-transition; while dialogAnimationState is still null no click is accepted.
			if (dialogAnimationState == DialogAnimationState.NO_ACTION
					&& inbetweenExitAnimation == null) {
				showNextDialog();
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
			}
			break;
		// Skip leaves at once, whatever animation is running.
		case QUEST_INTRO_SKIP_BUTTON:
			showNextPopup();
			QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fades the whole bubble group to transparent while the announcer slides back to its start;
	 * the fade's completion drives completed() through DIALOG_DISAPPEARING.
	 */
	private void performExitAnimation(QuestDialog lastDialog) {
		dialogAnimationState = DialogAnimationState.DIALOG_DISAPPEARING;
		Action scaleAction = FadeTo.$(0f, 0.2f * time);
		scaleAction.setCompletionListener(this);
		dialogGroup.action(scaleAction);
		performExitAnnouncerAnimation(lastDialog);
	}

	private void performExitAnnouncerAnimation(QuestDialog lastDialog) {
		Action moveAction = MoveTo.$(lastDialog.getStartX(), lastDialog.getStartY(), 0.25f * time);
		// The move reports back only for in-between exits; an ordinary exit reports back through
		// the fade.
		if (inbetweenExitAnimation != null) {
			moveAction.setCompletionListener(this);
		}
		lastDialog.getAnnouncerImage().action(moveAction);
	}

	/**
	 * Places the announcer at its start point and moves it to its end point; its completion runs
	 * the ANIMATOR_ENTERING branch of completed().
	 */
	public void performEntryAnimation(QuestDialog dialog) {
		addActorBefore(dialogGroup, dialog.getAnnouncerImage());
		if (firstEntryAnimation) {
			setRequiredImage(dialog.getAnnouncerImage());
			firstEntryAnimation = false;
		}
		dialogAnimationState = DialogAnimationState.ANIMATOR_ENTERING;
		dialog.getAnnouncerImage().x = dialog.getStartX();
		dialog.getAnnouncerImage().y = dialog.getStartY();
		int finalX = dialog.getEndX();
		if (dialog.getAlignment() == QuestDialog.DialogAlignment.RIGHT) {
			finalX = dialog.getEndX();
		}
		Action moveAction = MoveTo.$(finalX, dialog.getEndY(), 0.25f * time);
		moveAction.setCompletionListener(this);
		dialog.getAnnouncerImage().action(moveAction);
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	/**
	 * States read by completed() to choose the next step; the field holding one is null until the
	 * first animation starts.
	 */
	public enum DialogAnimationState {
		ANIMATOR_ENTERING, DIALOG_APPEARING1, DIALOG_DISAPPEARING, DIALOG_EXIT, NO_ACTION
	}

	@Override
	public void completed(Action action) {
		if (dialogAnimationState == DialogAnimationState.ANIMATOR_ENTERING) {
			Group dialogGroup = this.dialogGroup;

			this.dialogGroup.scaleY = 1.0f;
			dialogGroup.scaleX = 1.0f;
			// The near-instant fade-out makes the group start from transparent before the fade-in.
			Action scaleAction = Sequence.$(FadeOut.$(0.001f), FadeIn.$(0.2f * time));
			this.dialogGroup.x = xTemp  - wTemp/2;

			// Also subtracts half the viewport height beyond RES_SCALE * VIEWPORT_DEFAULT_HEIGHT,
			// keeping the bubble placed when the viewport is taller than the default.
			this.dialogGroup.y = yTemp  - hTemp/2 - ((Config.UI_VIEWPORT_HEIGHT - Config.RES_SCALE * Config.VIEWPORT_DEFAULT_HEIGHT) / 2);
			Gdx.app.log("QuestIntroPopupLayout", "Initial intro (x : y) = ("+this.dialogGroup.x+", "+this.dialogGroup.y+")");

			// Sets the bubble orientation again from the current page, since this branch also runs
			// after exits that followed other pages.
			if (getCurrentDialog()
					.getAlignment() == QuestDialog.DialogAlignment.LEFT) {
				if (dialogImageFlipped) {
					questDialogAsset.flip();
					dialogImageFlipped = false;
				}
			} else {
				if (!dialogImageFlipped) {
					questDialogAsset.flip();
					dialogImageFlipped = true;
				}
			}

			this.dialogGroup.visible = true;
			scaleAction.setCompletionListener(this);
			dialogAnimationState = DialogAnimationState.DIALOG_APPEARING1;
			this.dialogGroup.action(scaleAction);
			// The table joins dialogGroup here so it fades together with the group.
			this.dialogGroup.addActor(dialogTable);
			dialogTable.visible = true;
		} else if (dialogAnimationState == DialogAnimationState.DIALOG_APPEARING1) {
			// Only after the bubble has fully appeared does the page count as its side's last
			// dialog.
			setLastDialog(getCurrentDialog());
			dialogAnimationState = DialogAnimationState.NO_ACTION;
		} else if (dialogAnimationState == DialogAnimationState.DIALOG_DISAPPEARING) {
			// Removes the departing announcer and detaches the table; the 0.01 s zero-distance
			// MoveBy then acts as a short delay whose completion arrives in DIALOG_EXIT.
			QuestDialog lastDialog = getLastExitDialog();
			if (lastDialog != null) {
				removeActor(lastDialog.getAnnouncerImage());
				dialogTable.visible = false;
				dialogGroup.removeActor(dialogTable);
			}
			dialogAnimationState = DialogAnimationState.DIALOG_EXIT;

			Action scaleAction = MoveBy.$(0F, 0F, 0.01f);
			scaleAction.setCompletionListener(this);
			dialogGroup.action(scaleAction);

		} else if (dialogAnimationState == DialogAnimationState.DIALOG_EXIT) {
			// Enters the next page's announcer if there is one; at the end, one callback is
			// absorbed while firstExitAnimation is set, and a later one opens the next popup.
			if (getCurrentDialog() != null) {
				performEntryAnimation(getCurrentDialog());
			} else if (firstExitAnimation) {
				firstExitAnimation = false;
			} else {
				showNextPopup();
			}
		} else if (inbetweenExitAnimation != null) {
			QuestDialog lastDialog = null;
			switch (inbetweenExitAnimation) {
			case LEFT:
				lastDialog = lastLeftDialog;
				lastLeftDialog = null;
				break;
			case RIGHT:
				lastDialog = lastRightDialog;
				lastRightDialog = null;
				break;
			}
			if (lastDialog != null) {
				removeActor(lastDialog.getAnnouncerImage());
			}
			inbetweenExitAnimation = null;
		} else {
			// Any other completion clears the side opposite the current page.
			if (getCurrentDialog().getAlignment().equals(QuestDialog.DialogAlignment.LEFT))
				lastRightDialog = null;
			else
				lastLeftDialog = null;
		}
	}

	private QuestDialog getLastExitDialog() {
		// At the end of the conversation it hands out the left dialog first, then the right,
		// clearing each, so two fade callbacks remove both announcers; during it, it returns the
		// current side's dialog without clearing it.
		QuestDialog dialog = getCurrentDialog();
		QuestDialog lastDialog;
		if (dialog == null) {
			if (lastLeftDialog != null) {
				lastDialog = lastLeftDialog;
				lastLeftDialog = null;
			} else {
				lastDialog = lastRightDialog;
				lastRightDialog = null;
			}
		} else {
			lastDialog = getLastDialog(dialog.getAlignment());
		}
		return lastDialog;
	}

	private void showNextPopup() {
		// An intro opens the quest task popup, and a closing conversation opens the quest complete
		// popup with 0; either way this popup is then stashed.
		if (isIntro) {
			quest.getQuestUI().showQuestTaskPopup();
		} else {
			quest.getQuestUI().showQuestCompletePopup(0);
		}
		stash();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (this.isDrawable()) {
			// The first time the dialog is drawn, we need to show the first
			// (and possibly only) dialog
			if (firstTime) {
				// Checked so an empty list does not advance into the end-of-conversation exit
				// path.
				if (hasNextDialog()) {
					showNextDialog();
				}
				firstTime = false;
			}

			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the skip button.
		click(WidgetId.QUEST_INTRO_SKIP_BUTTON);
	}

	@Override
	public void deactivate(boolean kill) {
		super.deactivate(kill);
	}

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
