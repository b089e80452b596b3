/*
 * Draws a horizontal bar whose middle image stretches between fixed left and right end caps,
 * showing where a value lies between a minimum and a maximum. The stretchable width, totalChunks,
 * is the background width minus both caps. updateProgress maps a value onto that width and only
 * ever grows the bar; initialize resets the range and the growth guard.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class ProgressBar extends Container {
    private int minimumValue;

    /**
     * Replaces the pixel width that the full range maps to; the bar is not redrawn until the next
     * accepted update.
     */
    public void updateTotalChunk(int totalChunk) {
        this.totalChunks = totalChunk;
    }

    private int maximumValue;
    private int totalChunks;

    public float getCurrentProgressValue() {
        return lastValue;
    }

    private int midLevelAssetWidth;
    /**
     * Last accepted value. updateProgress ignores anything not above it, so only initialize can
     * shrink the bar.
     */
    private float lastValue;
    private int lastProgress;

    private Table progressTable;
    private Cell<Table> progressTableCell;
    private Cell<TextureAssetImage> midLevelCell;
    private TextureAssetImage midLevel;
    private Image leftCurve;
    private Image rightCurve;

    public ProgressBar(
            UiAsset progressBarBackgroundAsset,
            UiAsset progressBarValueAsset,
            UiAsset progressBarLeftCurveAsset,
            UiAsset progressBarRightCurveAsset) {
        super(progressBarBackgroundAsset);
        minimumValue = 0;
        maximumValue = 100;
        lastValue = 0;
        lastProgress = 0;
        totalChunks = 0;
        midLevelAssetWidth = 0;
        progressTable = new Container();
        progressTableCell = add(progressTable);
        progressTableCell.expandX().left();
        leftCurve = new TextureAssetImage(progressBarLeftCurveAsset);
        rightCurve = new TextureAssetImage(progressBarRightCurveAsset);
        midLevel = new TextureAssetImage(progressBarValueAsset);
        midLevelAssetWidth = progressBarValueAsset.getWidth();
        totalChunks = progressBarBackgroundAsset.getWidth() - progressBarLeftCurveAsset.getWidth() - progressBarRightCurveAsset.getWidth();
        progressTable.add(leftCurve);
        midLevelCell = progressTable.add(midLevel);
        progressTable.add(rightCurve);
        // Sets a 0 to 100 range and draws an empty bar, leaving lastValue at 0.
        initialize(0, 100);
        touchable = false;
    }

    public ProgressBar(
            UiAsset progressBarBackgroundAsset,
            UiAsset progressBarValueAsset,
            UiAsset progressBarLeftCurveAsset,
            UiAsset progressBarRightCurveAsset,
            int minimumValue,
            int maximumValue,
            int initialValue) {
        this(progressBarBackgroundAsset, progressBarValueAsset, progressBarLeftCurveAsset, progressBarRightCurveAsset);
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
        // lastValue is 0 after the base constructor, so an initialValue of 0 or less leaves the
        // bar at its starting width.
        updateProgress(initialValue);
        touchable = false;
    }

    public void updateProgress(float value) {
        if (value <= lastValue) {
            return;
        }
        // The fraction is computed in float because value is a float. For example, a range of 0 to
        // 100 with totalChunks 200 and value 30 gives 60 pixels; values past the maximum are
        // capped at totalChunks.
        int progress = (int) ((value - minimumValue) / (maximumValue - minimumValue) * totalChunks);
        if (progress > totalChunks) {
            progress = totalChunks;
        }
        midLevelCell.width(progress).fillX();
        // Forces the table to lay out again so the new cell width shows.
        progressTable.invalidateHierarchy();
        lastProgress = progress;
        lastValue = value;
    }

    /**
     * A negative delta is ignored by the guard in updateProgress.
     */
    public void updateProgressBy(float deltaValue) {
        updateProgress(lastValue + deltaValue);
    }

    /**
     * Resets lastValue below minValue so the next update is not ignored.
     */
    public void initialize(int minValue, int maxValue) {
        minimumValue = minValue;
        maximumValue = maxValue;
        lastValue = minValue - 1;
        updateProgress(minValue);
    }

    public void addTopPad(int top) {
        progressTableCell.padTop(top);
    }

    public void addPad(int top, int left, int bottom, int right) {
        progressTableCell.pad(top, left, bottom, right);
    }
}
