/*
 * Represents one grid cell as an integer color, where 0 marks an empty cell and randomCell() picks
 * a color from 1 to 5. toJson() writes that color out as a one-field JSON object.
 */
package com.syvira.breaker;

import java.util.Random;

import com.a.a.util.DebugLog;
import org.json.JSONException;
import org.json.JSONObject;

public class BubbleCell {
    private int color = 0; // 0 means empty

    public BubbleCell(int color)
    {
        setColor(color);
    }

    public static BubbleCell randomCell()
    {
        Random rand = new Random();
        // nextInt(5) gives 0 to 4, so adding 1 never produces the empty value 0.
        int color = rand.nextInt(5) + 1;
        return new BubbleCell(color);
    }

    public void setColor(int newColor)
    {
        color = newColor;
    }

    public boolean isEmpty()
    {
        return (color == 0);
    }

    public int getColor()
    {
        return color;
    }

    public void clear()
    {
        setColor(0);
    }

    public JSONObject toJson()
    {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("color", color);
        } catch (JSONException ex) {
            DebugLog.logException(ex);
            // A JSONException is printed only in debug mode, and the caller gets null.
            jsonObj = null;
        }
        return jsonObj;
    }
}
