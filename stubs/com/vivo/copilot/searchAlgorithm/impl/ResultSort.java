// Stand-in for the assistant's result-sorting library (a small on-device ranking model for the
// phone's global search), which is not on the class path. It ranks the search hits by how much of
// the keyword and the query each one contains.
package com.vivo.copilot.searchAlgorithm.impl;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

public class ResultSort {
    /** Categories the global search answers with, as keys of its raw result. */
    private static final String[] CATEGORIES = {"schedule", "contacts", "note", "file", "sms"};
    /** A hit this good or better counts as a confident answer. */
    private static final double BEST_THRESHOLD = 0.5;

    /** Whether the query can be answered from search hits: it needs some text to match. */
    public boolean isSupportedCheck(String query) {
        return query != null && !TextUtils.isEmpty(query.trim());
    }

    /**
     * Ranks the hits of rawResult (an object of category arrays, or one array of hits with a
     * "type") and answers a JSON object: code, message, bestCheck, result (the best hit) and
     * sort (the best score per category). At most maxCount hits of each category are read.
     */
    public String resultSort(String keyword, String query, ArrayList<String> history, String rawResult,
            Object extra, int maxCount) {
        JSONObject out = new JSONObject();
        try {
            JSONObject sort = new JSONObject();
            for (String category : CATEGORIES) {
                sort.put(category, 0.0);
            }
            String bestHit = "";
            double bestScore = 0.0;
            Object parsed;
            try {
                parsed = new JSONTokener(rawResult).nextValue();
            } catch (JSONException e) {
                out.put("code", -1);
                out.put("message", "raw result is no json: " + e.getMessage());
                out.put("bestCheck", false);
                out.put("result", "");
                out.put("sort", sort);
                return out.toString();
            }
            ArrayList<String[]> hits = new ArrayList<>();
            if (parsed instanceof JSONObject) {
                JSONObject object = (JSONObject) parsed;
                for (String category : CATEGORIES) {
                    JSONArray array = object.optJSONArray(category);
                    for (int i = 0; array != null && i < array.length() && i < maxCount; i++) {
                        hits.add(new String[]{category, array.opt(i).toString()});
                    }
                }
            } else if (parsed instanceof JSONArray) {
                JSONArray array = (JSONArray) parsed;
                for (int i = 0; i < array.length() && i < maxCount; i++) {
                    Object item = array.opt(i);
                    String type = item instanceof JSONObject ? ((JSONObject) item).optString("type", "") : "";
                    hits.add(new String[]{type, String.valueOf(item)});
                }
            }
            for (String[] hit : hits) {
                double score = Math.max(matchRatio(keyword, hit[1]), matchRatio(query, hit[1]));
                if (sort.has(hit[0]) && score > sort.optDouble(hit[0], 0.0)) {
                    sort.put(hit[0], score);
                }
                if (score > bestScore) {
                    bestScore = score;
                    bestHit = hit[1];
                }
            }
            out.put("code", 0);
            out.put("message", hits.isEmpty() ? "no hits" : "success");
            out.put("bestCheck", bestScore >= BEST_THRESHOLD);
            out.put("result", bestHit);
            out.put("sort", sort);
        } catch (JSONException e) {
            return "{\"code\":-1,\"message\":\"" + e.getMessage() + "\",\"bestCheck\":false,\"result\":\"\"}";
        }
        return out.toString();
    }

    /** Share of the characters of text (spaces left out) that the hit contains, 0 to 1. */
    private static double matchRatio(String text, String hit) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(hit)) {
            return 0.0;
        }
        String lowerHit = hit.toLowerCase();
        if (lowerHit.contains(text.toLowerCase())) {
            return 1.0;
        }
        int total = 0;
        int found = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = Character.toLowerCase(text.charAt(i));
            if (Character.isWhitespace(c)) {
                continue;
            }
            total++;
            if (lowerHit.indexOf(c) >= 0) {
                found++;
            }
        }
        return total == 0 ? 0.0 : (double) found / total;
    }
}
