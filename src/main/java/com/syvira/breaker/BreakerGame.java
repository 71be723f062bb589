/*
 * Runs a tap-to-clear puzzle on a grid of coloured cells kept in one row-major list, with a
 * preview column and the current selection alongside. onTap drives play: a first tap floods out a
 * same-coloured group into marked, and a second tap inside it clears the group, scores it, then
 * lets gravity, column collapse and the difficulty's refill or right shift rearrange the board
 * before checking for remaining moves. setDifficulty must run before newGame, because it sets the
 * 11 by 11 size newGame builds from. toJson and fromJson save and restore the whole state,
 * selection included.
 */
package com.syvira.breaker;

import java.util.ArrayList;
import java.util.Random;

import com.a.a.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakerGame {

    /**
     * cells holds cols*rows entries addressed through indexOf, nextCells holds one column of rows
     * entries waiting to be inserted, and marked holds the indices of the current selection.
     */
    private ArrayList<BubbleCell> cells = new ArrayList<>();
    private ArrayList<Integer> marked = new ArrayList<>();
    private ArrayList<BubbleCell> nextCells = new ArrayList<>();

    private int difficulty = 0;
    private int cols = 0;
    private int rows = 0;
    private int score = 0;
    /**
     * 0 before the first tap, 1 once play has started, 3 after isGameOver finds no move;
     * isFinished also treats 2 as ended.
     */
    private int status = 0;

    private void markGroup(int index) {
        marked.clear();
        flood(index);
        // A lone cell never becomes a selection, so it can't be removed by tapping.
        if (marked.size() == 1) {
            // Just a single item, discard it
            marked.clear();
        }
    }

    private int scoreFor(int count) {
        // Grows faster than the group: 2 cells give 2 points, 5 give 20, 10 give 90, and 0 or 1
        // give 0.
        return (count - 1) * count;
    }

    /**
     * Receives the number of blank columns that collapseEmptyColumns pushed to the left, so
     * columns-1 down to 0 are exactly those blanks; each gets the current preview, and a new
     * preview is generated before the next column is filled.
     */
    private void addPreviewRow(int columns) {
        for (int c = columns - 1; c >= 0; --c) {
            for (int r = 0; r < rows; ++r) {
                cells.set(indexOf(c, r), nextCells.get(r));
            }
            generateNextRow();
        }
    }

    private void setSize(int width, int height) {
        cols = width;
        rows = height;
    }

    /**
     * collapseEmptyColumns only moves into a column that was blank or has already been moved away,
     * so nothing is overwritten.
     */
    private void moveColumn(int sourceCol, int targetCol) {
        for (int r = 0; r < rows; ++r) {
            int oldIndex = indexOf(sourceCol, r);
            int newIndex = indexOf(targetCol, r);
            cells.get(newIndex).setColor(cells.get(oldIndex).getColor());
            cells.get(oldIndex).setColor(0);
        }
    }

    private boolean isColumnEmpty(int col) {
        boolean empty = true;
        for (int r = 0; r < rows; ++r) {
            int index = indexOf(col, r);
            if (!cells.get(index).isEmpty()) {
                empty = false;
                break;
            }
        }

        return empty;
    }

    private int indexOf(int col, int row) {
        // Row-major: with 11 columns, column 3 of row 2 is index 25.
        return (cols * row) + col;
    }

    /**
     * Depth-first recursion that records each cell once; a neighbour is followed only if its
     * colour matches marked.get(0), the cell the flood began at, so an empty starting cell leaves
     * marked empty.
     */
    private void flood(int index) {
        if (!cells.get(index).isEmpty()) {
            marked.add(index);

            ArrayList<Integer> neighbours = neighbors(index);
            for (int i = 0; i < neighbours.size(); ++i) {

                int neighbourIndex = neighbours.get(i);
                BubbleCell neighbourCell = cells.get(neighbourIndex);
                BubbleCell firstCell = cells.get(marked.get(0));

                boolean sameColour = (neighbourCell.getColor() == firstCell.getColor());

                if (sameColour && !marked.contains(neighbourIndex)) {
                    flood(neighbourIndex);
                }
            }
        }
    }

    private int indexBelow(int index) {
        // Returns the index itself on the last row, which isGameOver reads as having no cell
        // below.
        int i = index + getCols();
        if (i < cells.size()) {
            return i;
        }
        else {
            return index;
        }
    }

    private int indexRight(int index) {
        // Returns the index itself on the last column instead of wrapping to the next row.
        if (columnOf(index) < (getCols() - 1)) {
            return index + 1;
        }
        else {
            return index;
        }
    }

    /**
     * Column checks are needed because index-1 or index+1 would otherwise wrap onto the
     * neighbouring row; edge cells get two or three neighbours.
     */
    private ArrayList<Integer> neighbors(int index) {
        ArrayList<Integer> neighbours = new ArrayList<>();

        int col = columnOf(index);
        int row = rowOf(index);

        if (row > 0) {
            neighbours.add(index - cols);
        }
        if (col > 0) {
            neighbours.add(index - 1);
        }
        if (col < (cols - 1)) {
            neighbours.add(index + 1);
        }
        if (row < (rows - 1)) {
            neighbours.add(index + cols);
        }

        return neighbours;
    }

    private int columnOf(int index) {
        return index % cols;
    }

    private void generateNextRow() {
        nextCells.clear();
        Random rand = new Random();
        // Between 1 and rows filled cells, bottom-aligned like the board after dropCells: with 11
        // rows and nextInt returning 3, rows 7 to 10 are filled and rows 0 to 6 stay empty.
        int previewLines = rand.nextInt(rows) + 1;
        for (int r = 0; r < rows; ++r) {
            if (r < (rows - previewLines)) {
                nextCells.add(new BubbleCell(0));
            }
            else {
                nextCells.add(BubbleCell.randomCell());
            }
        }
    }

    private int rowOf(int index) {
        return index / cols;
    }

    private void applyMarked() {
        // The group size is taken before marked is cleared, since the score depends on it.
        int size = marked.size();
        for (int i = 0; i < size; ++i) {
            int index = marked.get(i);
            cells.get(index).clear();
        }
        marked.clear();
        score += scoreFor(size);

        // Dropping first lets columns that lost every cell read as blank, and collapsing before
        // addPreviewRow puts those blanks at the left where it fills them.
        dropCells();
        int colsBlank = collapseEmptyColumns();

        // 1: continuous, 2: shifter, 3: mega
        if (difficulty == 1) {
            addPreviewRow(colsBlank);
        }
        else if (difficulty == 2) {
            slideCellsRight();
        }
        else if (difficulty == 3) {
            addPreviewRow(colsBlank);
            slideCellsRight();
        }

        // Only checked during play; a board without any same-coloured pair, an empty one included,
        // sets status to 3.
        if (status == 1) {
            if (isGameOver()) {
                markCleared();
            }
        }
    }

    /**
     * Each row is compacted to the right on its own: a row reading A, empty, B, empty from the
     * left becomes empty, empty, A, B.
     */
    private void slideCellsRight() {
        for (int r = 0; r < rows; ++r) {
            int emptySpaces = 0;
            for (int c = cols - 1; c >= 0; --c) {
                int index = indexOf(c, r);
                if (cells.get(index).isEmpty()) {
                    emptySpaces++;
                }
                else if (emptySpaces > 0) {
                    int targetIndex = indexOf(c + emptySpaces, r);
                    cells.get(targetIndex).setColor(cells.get(index).getColor());
                    cells.get(index).setColor(0);
                }
            }
        }
    }

    /**
     * Scanning upward, each filled cell moves down by the number of empties seen below it: a
     * column reading A, empty, B, empty from the top becomes empty, empty, A, B.
     */
    private void dropCells() {
        for (int c = 0; c < cols; ++c) {
            int emptySpaces = 0;
            for (int r = rows - 1; r >= 0; --r) {
                int index = indexOf(c, r);
                if (cells.get(index).isEmpty()) {
                    emptySpaces++;
                }
                else if (emptySpaces > 0) {
                    int targetIndex = indexOf(c, r + emptySpaces);
                    cells.get(targetIndex).setColor(cells.get(index).getColor());
                    cells.get(index).setColor(0);
                }
            }
        }
    }

    /**
     * With 5 columns and only column 3 blank, column 4 stays, columns 2, 1 and 0 move to 3, 2 and
     * 1, column 0 ends blank and 1 is returned.
     */
    private int collapseEmptyColumns() {
        int colsBlank = 0;
        for (int c = cols - 1; c >= 0; --c) {
            if (isColumnEmpty(c)) {
                colsBlank++;
            }
            else if (colsBlank > 0) {
                moveColumn(c, c + colsBlank);
            }
        }
        return colsBlank;
    }

    // The game is over when no cell has a same-coloured neighbour to its right or below
    private boolean isGameOver() {
        for (int i = 0; i < cells.size(); ++i) {
            int color = cells.get(i).getColor();
            if (color != 0) {
                int rightIndex = indexRight(i);
                if ((rightIndex != i) && cells.get(rightIndex).getColor() == color) {
                    return false;
                }
                int belowIndex = indexBelow(i);
                if ((belowIndex != i) && cells.get(belowIndex).getColor() == color) {
                    return false;
                }
            }
        }
        return true;
    }

    private void markCleared() {
        status = 3;
    }

    /**
     * Modes 0 and 2 have no preview column, so they get an empty list. With includeEmpty set, empty
     * preview cells are included too.
     */
    public ArrayList<BubbleCell> getPreviewCells(boolean includeEmpty) {
        ArrayList<BubbleCell> result;
        if ((difficulty == 2) || (difficulty == 0)) {
            result = new ArrayList<>();
        }
        else {
            result = new ArrayList<>();
            for (int i = 0; i < nextCells.size(); ++i) {
                // The returned list shares the BubbleCell objects held in nextCells.
                if (!nextCells.get(i).isEmpty() || includeEmpty) {
                    result.add(nextCells.get(i));
                }
            }
        }
        return result;
    }

    public JSONObject toJson() {
        // Stays null, and is returned as null, when any put fails.
        JSONObject jsonGame = null;
        try {
            jsonGame = new JSONObject();
            jsonGame.put("cols", cols);
            jsonGame.put("rows", rows);
            jsonGame.put("game_status", status);
            jsonGame.put("difficulty", difficulty);
            jsonGame.put("score", score);

            JSONArray arr = new JSONArray();
            for (BubbleCell cell : cells) {
                arr.put(cell.toJson());
            }
            jsonGame.put("cells", arr);

            arr = new JSONArray();
            for (BubbleCell cell : nextCells) {
                arr.put(cell.toJson());
            }
            jsonGame.put("next_cells", arr);

            arr = new JSONArray();
            for (Integer item : marked) {
                arr.put(item);
            }
            jsonGame.put("marked_cells", arr);
        }
        catch (JSONException jsonex) {
            DebugLog.logException(jsonex);
            jsonGame = null;
        }

        return jsonGame;
    }

    /**
     * Reads back what toJson wrote. Returns false if a value is missing or bad.
     */
    public boolean fromJson(JSONObject json) {
        try {
            // Fields are replaced in this order, so when a later key is missing and false is
            // returned, the earlier fields have already been overwritten.
            setSize(json.getInt("cols"), json.getInt("rows"));
            status = json.getInt("game_status");
            difficulty = json.getInt("difficulty");
            score = json.getInt("score");

            JSONArray arr = json.getJSONArray("cells");
            cells.clear();
            for (int i = 0; i < arr.length(); ++i) {
                cells.add(new BubbleCell(arr.getJSONObject(i).getInt("color")));
            }

            arr = json.getJSONArray("next_cells");
            nextCells.clear();
            for (int i = 0; i < arr.length(); ++i) {
                nextCells.add(new BubbleCell(arr.getJSONObject(i).getInt("color")));
            }

            arr = json.getJSONArray("marked_cells");
            marked.clear();
            for (int i = 0; i < arr.length(); ++i) {
                marked.add(arr.getInt(i));
            }
        }
        catch (JSONException jsonex) {
            DebugLog.logException(jsonex);
            return false;
        }
        return true;
    }

    public void setDifficulty(int value) {
        // Values outside 0 to 3 leave both difficulty and size unchanged.
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
                setSize(11, 11);
                difficulty = value;
        }
    }

    public boolean isMarked(int col, int row) {
        int index = indexOf(col, row);
        return marked.contains(index);
    }

    public int getCols() {
        return cols;
    }

    public BubbleCell getCell(int col, int row) {
        int i = indexOf(col, row);
        return cells.get(i);
    }

    public int getRows() {
        return rows;
    }

    public int onTap(int col, int row) {
        // Once status is 2 or 3, taps change nothing and the status is returned as it is.
        if ((status == 1) || (status == 0)) {
            if (status == 0) {
                status = 1;
            }
            int index = indexOf(col, row);
            if (index < cells.size()) {
                // No selection starts one; a tap inside the selection clears it; a tap elsewhere
                // only drops the selection.
                if (marked.size() == 0) {
                    markGroup(index);
                }
                else if (marked.contains(index)) {
                    // The vibration preference is read from the shared settings at each clearing
                    // tap.
                    if (ThisApplication.getSettings().isVibrateEnabled()) {
                        UiHelper.vibrate(ThisApplication.getAppContext());
                    }
                    applyMarked();
                }
                else {
                    marked.clear();
                }
            }
        }
        return status;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getScore() {
        return score;
    }

    public void newGame() {
        // This is 0, giving an empty board, unless setDifficulty or fromJson has set the size
        // first.
        int cellCount = cols * rows;
        status = 0;
        cells.clear();
        marked.clear();
        score = 0;

        for (int i = 0; i < cellCount; ++i) {
            cells.add(BubbleCell.randomCell());
        }

        // The preview is built in every mode, though getPreviewCells returns nothing for modes 0
        // and 2.
        generateNextRow();
    }

    public int getStatus() {
        return status;
    }

    public int pendingScore() {
        // The points the current selection would add if cleared: 4 marked cells give 12.
        return scoreFor(marked.size());
    }

    public boolean isFinished() {
        return ((status == 2) || (status == 3));
    }
}
