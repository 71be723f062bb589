/*
 * Draws the game grid of bubble sprites, a row of smaller preview bubbles beneath it and the
 * pending score over the last tapped cell, and maps taps back to grid positions. recalcLayout()
 * derives the layout values from the view size and from the game's row and column counts, and it
 * runs again whenever either the size or the game changes. onTouchEvent() records the ACTION_DOWN
 * position, and a click listener later calls getClickedCell() to turn that point into a column and
 * row, using the same layout values that onDraw() uses.
 */
package com.syvira.breaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.a.a.density.DensityUtils;

import java.util.ArrayList;

public class GameGridView extends View {

    private int gridSize = 0;
    /**
     * These are the default sprite sizes; initPaints() replaces both with values taken from the
     * bubbles bitmap.
     */
    private int cellWidth = 31;
    private int cellHeight = 31;
    private BreakerGame gameData = null;
    private Bitmap bubblesBitmap = null;
    /**
     * Layout values in pixels: offsetX and offsetY place the grid's top-left corner, cellSize is
     * the side of the square grid, cellPitchX and cellPitchY are the width and height of one cell,
     * and rowHeight is the height of the preview row.
     */
    private float clickX = 0, clickY = 0, viewWidth = 0, viewHeight = 0,
            cellSize = 0, offsetX = 0, offsetY = 0,
            rowHeight = 0, cellPitchX = 0, cellPitchY = 0;

    private static String clickXKey = "click_x";
    private static String clickYKey = "click_y";

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameGridView(Context context) {
        super(context);
        initPaints();
    }

    public GameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GameGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private float toSp(float sp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    // Source rectangle of a cell's color in the bubbles bitmap; null for an empty cell.
    private Rect cellRect(BubbleCell cell) {
        int x = 0;
        // The sprite strip holds five bubbles side by side, and colors map to slots 2→0, 4→1, 5→2,
        // 3→3 and 1→4. For example, color 5 starts at x = 2 × cellWidth, and any other nonzero
        // color reuses slot 0.
        switch (cell.getColor()) {
            case 2:
                x = 0;
                break;
            case 4:
                x = cellWidth;
                break;
            case 5:
                x = cellWidth * 2;
                break;
            case 3:
                x = cellWidth * 3;
                break;
            case 1:
                x = cellWidth * 4;
                break;
            case 0:
                return null;
            default:
                x = 0;
                break;
        }
        return new Rect(x, 0, x + cellWidth, cellHeight);
    }

    private void initPaints()
    {
        bubblesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubbles);
        // Example: a 155 × 31 bitmap gives cellWidth 31 and cellHeight 31.
        cellHeight = bubblesBitmap.getHeight();
        cellWidth = bubblesBitmap.getWidth() / 5; // 5 bubbles wide

        markerPaint.setColor(Color.MAGENTA);
        markerPaint.setStyle(Paint.Style.FILL);

        borderPaint.setColor(Color.BLACK);
        // A 1 dp border keeps the line the same physical thickness on every screen density.
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(1, getContext()));
        borderPaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(toSp(16));
    }

    private void recalcLayout()
    {
        // The grid gets the view height minus one row's share, which is left for the preview row.
        // Example: a height of 900 with 8 rows leaves 900 − 100 = 800.
        float gridHeight = viewHeight - (viewHeight / (gameData.getRows() + 1));
        // The grid is square; with width 720 and gridHeight 800 it is 720 pixels on a side, so
        // cells are not square when the row and column counts differ.
        cellSize = Math.min(viewWidth, gridHeight);
        cellPitchX = cellSize / gameData.getCols();
        cellPitchY = cellSize / gameData.getRows();
        rowHeight = cellPitchY; // The preview row is as tall as a grid row.
        // Continuing the example, offsetX = (720 − 720) / 2 = 0. With 8 rows, rowHeight = 90 and
        // offsetY = (900 − 720 − 90) / 2 = 45, which centers the grid plus the preview row
        // vertically.
        offsetX = (viewWidth - cellSize) / 2;
        offsetY = (viewHeight - cellSize - rowHeight) / 2; // Shift up because the bottom row isn't part of the grid
    }

    public float getClickX()
    {
        return clickX;
    }

    public float getClickY()
    {
        return clickY;
    }

    // Returns the cell that was clicked, or null if no cell was clicked.
    public Point getClickedCell()
    {
        // Uses the last ACTION_DOWN position. Flooring keeps a tap left of or above the grid negative.
        float x = clickX - offsetX;
        float y = clickY - offsetY;
        int col = (int) Math.floor(x / cellPitchX);
        int row = (int) Math.floor(y / cellPitchY);
        // Example: with offsetX 0 and a pitch of 90, a click at x 200 gives col 2; a click at x
        // 950 gives col 10, which fails the bound for 8 columns, so null is returned.
        if       (col >= 0 && col < gameData.getCols()
                && row >= 0 && row < gameData.getRows()) {
            Point pos = new Point(col, row);
            Log.d("breaker", String.format("Clicked col/row: %d, %d", col, row));
            return pos;
        } else {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Flood the screen with a color. Blank undrawn bitmap pixels will default to 'transparent'
        canvas.drawARGB(0, 255, 255, 255);

        // Until setGameData() supplies a game, only the clear above is drawn.
        if (gameData != null) {

            // Draw the bubbles
            for (int i = 0; i < gameData.getCols(); i++) {
                for (int j = 0; j < gameData.getRows(); j++) {
                    // Empty cells get a null source rectangle and are skipped.
                    Rect src = cellRect(gameData.getCell(i, j));
                    if (src != null) {
                        // The destination spans one cell pitch from the cell's grid position,
                        // rounded to whole pixels.
                        Rect dest = new Rect(Math.round(offsetX + i * cellPitchX), Math.round(offsetY + j * cellPitchY), Math.round(offsetX + i * cellPitchX + cellPitchX), Math.round(offsetY + j * cellPitchY + cellPitchY));
                        if (gameData.isMarked(i, j)) {
                            // The marker fill is drawn before the sprite so the bubble sits on top
                            // of it.
                            canvas.drawRect(dest, markerPaint);
                        }
                        canvas.drawBitmap(bubblesBitmap, src, dest, bitmapPaint);
                    }
                }
            }

            // Draw the preview cells
            ArrayList<BubbleCell> preview = gameData.getPreviewCells(false);
            float scale = 0.7f; // Preview cells are shown smaller than in the grid.
            float previewCellWidth = cellPitchX * scale;
            float previewCellHeight = cellPitchY * scale;
            // lineY sits a tenth of a row pitch below the bottom of the grid; in the example above
            // it is 720 + 45 + 9 = 774.
            float lineY = cellSize + offsetY + 0.1f * cellPitchY; // Small vertical gap btwn grid and preview line

            // Draw the pending score and point to it
            int score = gameData.pendingScore();
            // The label is placed on the cell of the last tap, so it appears only while that tap
            // still maps to a cell.
            if (score > 0) {
                Point pos = getClickedCell();
                if (pos != null) {
                    float labelX = offsetX + (pos.x + 0.5f) * cellPitchX;
                    // ascent is negative, so subtracting half of descent + ascent lowers the
                    // baseline until the digits are centered vertically on the cell center.
                    float labelY = offsetY + (pos.y + 0.5f) * cellPitchY - (textPaint.descent() + textPaint.ascent()) / 2;
                    canvas.drawText(String.format("%d", score), labelX, labelY, textPaint);
                }
            }

            canvas.drawLine(0, lineY, viewWidth, lineY, borderPaint);
            // Example: 3 preview cells with a pitch of 90 take 3 × 63 = 189 pixels, so the row
            // starts at (720 − 189) / 2 = 265.5.
            float xOffset = (viewWidth - preview.size() * cellPitchX * scale) / 2.0f; // Center the preview cells.
            // Each preview cell is centered vertically within a rowHeight band below the line.
            float yOffset = lineY + (rowHeight - previewCellHeight) / 2.0f;
            for (int i = 0; i < preview.size(); i++) {
                Rect src = cellRect(preview.get(i));
                if (src != null) {
                    Rect dest = new Rect(Math.round(xOffset), Math.round(yOffset), Math.round(xOffset + previewCellWidth), Math.round(yOffset + previewCellHeight));
                    canvas.drawBitmap(bubblesBitmap, src, dest, bitmapPaint);
                    // The x position advances only after a cell has been drawn, so empty preview
                    // entries leave no gap.
                    xOffset = xOffset + cellPitchX * scale;
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        viewHeight = h;
        // The layout is redone for the new size so that drawing and tap mapping both match the new
        // dimensions.
        recalcLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the ACTION_DOWN position is stored; passing the event on to View keeps normal click
        // handling, and that fires the click listener that reads getClickedCell().
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            clickX = event.getX();
            clickY = event.getY();
            Log.d("breaker", String.format("Clicked xy: %.0f, %.0f", clickX, clickY));
        }
        return super.onTouchEvent(event);
    }

    public void setGameData(BreakerGame game)
    {
        // The layout depends on the game's row and column counts, so it is recomputed for each new
        // game; a redraw still needs invalidate().
        gameData = game;
        recalcLayout();
    }
}
