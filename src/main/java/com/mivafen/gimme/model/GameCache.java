/*
 * Keeps one process-wide map of games keyed by client id and serves filtered lists from it.
 * loadGames replaces the map from a JSON array, and every getter reads that map, so results
 * reflect the last load that produced games. Each list method returns a new list holding the same
 * Game objects. The order is HashMap iteration order, except in getSortedGames, which sorts with
 * RankComparator.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class GameCache {

    private static GameCache instance;

    /**
     * Created on the first call; all later callers share the same instance and its map.
     */
    public static GameCache getInstance() {
        if (instance == null) {
            instance = new GameCache();
        }
        return instance;
    }

    private Map<String, Game> games = new HashMap<String, Game>();

    private GameCache() { }

    public Game getGame(String clientId) {
        return games.get(clientId);
    }

    /**
     * With enabled true, only games whose isEnabled is true are returned; with false, every cached
     * game is returned, not just the disabled ones.
     */
    public ArrayList<Game> getEnabledGames(boolean enabled) {
        ArrayList<Game> enabledGames = new ArrayList<Game>();
        for (Map.Entry<String, Game> entry : games.entrySet()) {
            if (enabled) {
                if (entry.getValue().isEnabled()) {
                    enabledGames.add(entry.getValue());
                }
            } else {
                enabledGames.add(entry.getValue());
            }
        }
        return enabledGames;
    }


    /**
     * Each array element must be a JSON object that parseJson can read. Games sharing a client id
     * collapse to the last one in the array, because put overwrites the earlier entry.
     */
    public void loadGames(Context context, JSONArray jsonGames) {
        Map<String, Game> loadedGames = new HashMap<String, Game>();
        if (jsonGames != null) {
            for (int i = 0; i < jsonGames.length(); ++i) {
                Game newGame = new Game();
                newGame.parseJson(jsonGames.optJSONObject(i));
                loadedGames.put(newGame.getClientId(), newGame);
            }
            // A null array, or one that yields no games, leaves the current cache as it was, so
            // games already loaded stay available.
            if (!loadedGames.isEmpty()) {
                games.clear();
                games.putAll(loadedGames);
            }
        }
    }

    /**
     * Uses the same enabled filter as getEnabledGames, then orders the copy, so the cached map is
     * not affected.
     */
    public ArrayList<Game> getSortedGames(boolean enabled) {
        ArrayList<Game> sorted = new ArrayList<Game>();
        for (Map.Entry<String, Game> entry : games.entrySet()) {
            if (enabled) {
                if (entry.getValue().isEnabled()) {
                    sorted.add(entry.getValue());
                }
            } else {
                sorted.add(entry.getValue());
            }
        }
        Collections.sort(sorted, new RankComparator());
        return sorted;
    }

    /**
     * Uses the same enabled filter as getEnabledGames, then keeps only games whose isRecommended
     * is true.
     */
    public ArrayList<Game> getRecommendedGames(boolean enabled) {
        ArrayList<Game> recommendedGames = new ArrayList<Game>();
        for (Map.Entry<String, Game> entry : games.entrySet()) {
            if (enabled) {
                if (entry.getValue().isEnabled()) {
                    if (entry.getValue().isRecommended()) {
                        recommendedGames.add(entry.getValue());
                    }
                }
            } else {
                if (entry.getValue().isRecommended()) {
                    recommendedGames.add(entry.getValue());
                }
            }
        }
        return recommendedGames;
    }

    /**
     * Uses the same enabled filter, then keeps only games whose isCelebrityPlayer is true.
     */
    public ArrayList<Game> getCelebrityGames(boolean enabled) {
        ArrayList<Game> celebrityGames = new ArrayList<Game>();
        for (Map.Entry<String, Game> entry : games.entrySet()) {
            if (enabled) {
                if (entry.getValue().isEnabled()) {
                    if (entry.getValue().isCelebrityPlayer()) {
                        celebrityGames.add(entry.getValue());
                    }
                }
            } else {
                if (entry.getValue().isCelebrityPlayer()) {
                    celebrityGames.add(entry.getValue());
                }
            }
        }
        return celebrityGames;
    }

}
