/*
 * Fetches a JSON array of matches and writes the results into AppMidlet's static fields. In list
 * mode it rebuilds the teamOne, teamTwo and liveScoreID arrays, one slot per array element. In
 * detail mode it only overwrites the static description. All work happens inside the constructor.
 */
package com.dortavex.menu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScoreLoader {

    public static String description;

    /**
     * With detailMode false, the team and id arrays are filled. With true, only description changes.
     * Exceptions are swallowed.
     */
    public ScoreLoader(String url, boolean detailMode) {
        try {
            String response;
            NetworkHelper.getInstance();
            response = NetworkHelper.httpGet(url);
            // The alert appears only when the fetch returned null and no ids are held yet. When
            // ids are already present, parsing still runs and any exception it throws is swallowed
            // by the catch below.
            if (response == null && (AppMidlet.liveScoreID == null || AppMidlet.liveScoreID.length == 0)) {
                AppMidlet.showAlert("Check Your data connection");
                return;
            }
            parseScores(response, detailMode);

        } catch (Exception ex) {
        }
    }

    /**
     * it will parse the json
     */
    private void parseScores(String resp, boolean detailMode) throws JSONException {

        JSONArray jsonArray = new JSONArray(resp);
        int jarrayLen = jsonArray.length();
        if (!detailMode) {
            // The arrays are replaced only after the whole text has parsed as an array, and each
            // is sized to its length.
            AppMidlet.teamOne = new String[jarrayLen];
            AppMidlet.teamTwo = new String[jarrayLen];
            AppMidlet.liveScoreID = new String[jarrayLen];
        }
        for (int i = 0; i < jarrayLen; i++) {
            Object result = jsonArray.get(i);
            if (!(result instanceof JSONObject)) {
                // A non-object element aborts the loop, leaving later slots null.
                throw new JSONException("JSONArray[" + i + "] is not a JSONObject.");
            }
            JSONObject jsonO = (JSONObject) result;
            if (!detailMode) {
                String id = getJsonString("id", jsonO);
                String team2 = getJsonString("t2", jsonO);
                String team1 = getJsonString("t1", jsonO);


                AppMidlet.teamOne[i] = truncate(team1);
                AppMidlet.teamTwo[i] = truncate(team2);
                AppMidlet.liveScoreID[i] = id;
                System.out.println("T2:" + team2 + "T1:" + team1 + "ID:" + id);
            } else {
                String liveMatchID = getJsonString("id", jsonO);
                String desc = getJsonString("de", jsonO);
                String status = getJsonString("si", jsonO);
                // Overwritten on each element, so the last element's de value remains.
                description = desc;

            }
        }
    }

    /**
     * shortens names of 24 or more characters
     */
    private static String truncate(String msg) {
        try {
            // A 30-character name becomes its first 20 characters plus "..." (23 characters), and
            // a 23-character name is returned unchanged. A null name throws, the exception is
            // caught, and null is returned.
            if (msg.length() < 24) {
                return msg;
            }
            msg = msg.substring(0, 20);
            msg = msg + "...";
        } catch (Exception ex) {
        }
        return msg;
    }

    /**
     * reads a string value, empty when it can not be read
     */
    private static String getJsonString(String key, JSONObject jsonO) {
        // Returns "" whenever getString throws, such as for a missing key.
        String empty = "";
        try {
            empty = jsonO.getString(key);
        } catch (Exception ex) {
        }
        return empty;
    }
}
