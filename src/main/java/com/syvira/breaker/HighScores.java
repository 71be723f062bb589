/*
 * Keeps a top-ten list of scores for each of the four difficulties, highest first, and stores all
 * four as one JSON string in a private SharedPreferences file. The constructor loads saved lists
 * at once; addScore inserts into the list chosen by difficulty and reports the place, and save
 * must be called afterwards for the change to outlast this object. toJson wraps the lists under a
 * scores key, which fromJson and load expect.
 */
package com.syvira.breaker;

import android.content.Context;
import android.content.SharedPreferences;

import com.a.a.util.DebugLog;
import com.a.a.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighScores {

    private String fileName = "highscore.txt";

    /**
     * Each list is kept in descending order with at most 10 entries; ensureCapacity only reserves
     * room.
     */
    private ArrayList<Integer> shifterScores = new ArrayList<>();
    private ArrayList<Integer> continuousScores;
    private ArrayList<Integer> standardScores;
    private ArrayList<Integer> megaScores;

    public HighScores() {
        shifterScores.ensureCapacity(10);

        continuousScores = new ArrayList<>();
        continuousScores.ensureCapacity(10);

        standardScores = new ArrayList<>();
        standardScores.ensureCapacity(10);

        megaScores = new ArrayList<>();
        megaScores.ensureCapacity(10);

        load();
    }

    /**
     * Inserts before the first entry not larger than the new score, so a tie ranks above the older
     * equal score: 40 into 50, 40, 30 gives 50, 40, 40, 30 and returns 1. Returns -1 with the list
     * unchanged when it is full and the score is below every entry.
     */
    private int insertScore(ArrayList<Integer> scores, int newScore) {
        int position = -1;
        for (int i = 0; i < scores.size(); ++i) {
            int score = scores.get(i);
            if (newScore >= score) {
                scores.add(i, newScore);
                position = i;
                break;
            }
        }
        if (position == -1 && scores.size() < 10) {
            scores.add(newScore);
            position = (scores.size() - 1);
        }

        // An insertion into a full list leaves 11 entries; trimming drops the lowest, never the
        // one just placed, since its position is at most 9.
        trimScores(scores);

        return position;
    }

    private void trimScores(ArrayList<Integer> scores) {
        // Removes from the end so the remaining indices stay valid.
        for (int i = (scores.size() - 1); i >= 10; --i) {
            scores.remove(i);
        }
    }

    private void load() {
        Context context = ThisApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key or text JsonUtils can't parse leaves all lists empty.
        String data = prefs.getString("scores", null);
        if (data != null) {
            JSONObject jsonData = JsonUtils.parseJson(data);
            if (jsonData != null) {
                fromJson(jsonData);
            }
        }
    }

    public int addScore(int difficulty, int score) {

        int place = -1;
        // A difficulty outside 0 to 3 returns -1 and changes nothing.
        switch (difficulty) {
            case 0:
                place = insertScore(standardScores, score);
                break;
            case 1:
                place = insertScore(continuousScores, score);
                break;
            case 2:
                place = insertScore(shifterScores, score);
                break;
            case 3:
                place = insertScore(megaScores, score);
                break;
        }
        return place;
    }

    /**
     * Returns the stored list itself, so edits by the caller change the kept scores; null for a
     * difficulty outside 0 to 3.
     */
    public ArrayList<Integer> getScores(int difficulty) {
        ArrayList<Integer> scores = null;
        switch (difficulty) {
            case 0:
                scores = standardScores;
                break;
            case 1:
                scores = continuousScores;
                break;
            case 2:
                scores = shifterScores;
                break;
            case 3:
                scores = megaScores;
                break;
        }
        return scores;
    }

    public JSONObject toJson() {
        JSONObject jsonData;
        JSONObject json = null;
        try {
            jsonData = new JSONObject();

            JSONArray arr = new JSONArray();
            for (Integer item : standardScores) {
                arr.put(item);
            }
            jsonData.put("standard", arr);

            arr = new JSONArray();
            for (Integer item : continuousScores) {
                arr.put(item);
            }
            jsonData.put("continuous", arr);

            arr = new JSONArray();
            for (Integer item : shifterScores) {
                arr.put(item);
            }
            jsonData.put("shifter", arr);

            arr = new JSONArray();
            for (Integer item : megaScores) {
                arr.put(item);
            }
            jsonData.put("mega", arr);

            json = new JSONObject();
            json.put("scores", jsonData);
        }
        catch (JSONException jsonex) {
            DebugLog.logException(jsonex);
            json = null;
        }

        return json;
    }

    /**
     * Only categories present in the data are replaced, in the order stored, without re-sorting,
     * and cut to 10. A JSONException part way leaves earlier categories replaced and the one being
     * read partly filled.
     */
    public void fromJson(JSONObject json) {
        try {
            if (json.has("scores")) {
                JSONObject data = json.getJSONObject("scores");

                if (data.has("standard")) {
                    JSONArray arrValues = data.getJSONArray("standard");
                    standardScores.clear();
                    for (int i = 0; i < arrValues.length(); ++i) {
                        standardScores.add(arrValues.getInt(i));
                    }
                    trimScores(standardScores);
                }

                if (data.has("continuous")) {
                    JSONArray arrValues = data.getJSONArray("continuous");
                    continuousScores.clear();
                    for (int i = 0; i < arrValues.length(); ++i) {
                        continuousScores.add(arrValues.getInt(i));
                    }
                    trimScores(continuousScores);
                }

                if (data.has("shifter")) {
                    JSONArray arrValues = data.getJSONArray("shifter");
                    shifterScores.clear();
                    for (int i = 0; i < arrValues.length(); ++i) {
                        shifterScores.add(arrValues.getInt(i));
                    }
                    trimScores(shifterScores);
                }

                if (data.has("mega")) {
                    JSONArray arrValues = data.getJSONArray("mega");
                    megaScores.clear();
                    for (int i = 0; i < arrValues.length(); ++i) {
                        megaScores.add(arrValues.getInt(i));
                    }
                    trimScores(megaScores);
                }
            }
        }
        catch (JSONException jsonex) {
            DebugLog.logException(jsonex);
        }
    }

    public void save() {
        JSONObject json = toJson();
        // Nothing is written when toJson failed, so the previously saved scores remain.
        if (json != null) {
            String data = JsonUtils.toJsonString(json);
            Context context = ThisApplication.getAppContext();
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("scores", data);
            editor.commit();
        }
    }

}
