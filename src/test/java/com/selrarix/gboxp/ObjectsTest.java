/*
 * Checks the pieces the screens rest on, without going through a screen: Game.getGames turning a
 * JSON array into games, TinyDB storing string lists and game lists, and the JSON and HTTP POST
 * helpers answering null when a request fails or cannot be parsed.
 */
package com.selrarix.gboxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.TinyDB;
import com.selrarix.gboxp.utilitygapp.HttpPostClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The parsing, storage and HTTP pieces the screens rest on. */
public class ObjectsTest extends AppTestBase {

    @Test
    public void getGamesReadsPresentFieldsAndLeavesMissingOnesNull() throws Exception {
        // The array mixes a full game, one with only an ID and a null Title, and a bare string.
        JSONArray content = new JSONArray()
                .put(new JSONObject().put("ID", "7").put("Title", "Gem Swap").put("Content", "https://cdn.example/g/7/")
                        .put("ThumbnailLarge", "https://cdn.example/7.png").put("Description", "Swap gems")
                        .put("AvRate", "3.5").put("IsPremium", "True").put("IsFavorite", "False").put("OwnRate", "4.0")
                        .put("PackageId", "com.gamesbox.game7").put("PlayCount", 42))
                .put(new JSONObject().put("ID", "8").put("Title", JSONObject.NULL))
                .put("not a game");
        ArrayList<Game> games = Game.getGames(content, "Puzzle Games", "2");
        // Only two games come back: the string entry, which is not a JSON object, is skipped
        // rather than failing the whole parse.
        assertEquals(2, games.size());
        Game full = games.get(0);
        // Category name and id come from the arguments, not the JSON, so every game in the call
        // gets Puzzle Games and 2.
        assertEquals(Arrays.asList("7", "Gem Swap", "https://cdn.example/g/7/", "https://cdn.example/7.png", "Swap gems",
                "3.5", "True", "False", "4.0", "com.gamesbox.game7", "Puzzle Games", "2"),
                Arrays.asList(full.getId(), full.getTitle(), full.getContent(), full.getThumbnailLarge(), full.getDescription(),
                        full.getAvrate(), full.getIsPremium(), full.getIsFavorite(), full.getOwnrate(), full.getpackageid(),
                        full.getCategory(), full.getCategoryId()));
        assertEquals(42, full.getPlayCount());
        Game sparse = games.get(1);
        assertEquals("8", sparse.getId());
        // JSONObject.NULL and absent keys both leave a field null, while a missing PlayCount
        // becomes 0.
        assertNull(sparse.getTitle());
        assertNull(sparse.getAvrate());
        assertEquals(0, sparse.getPlayCount());
        assertEquals("Puzzle Games", sparse.getCategory());
    }

    @Test
    public void tinyDbKeepsListsAndReadsGamesWhateverClassIsPassed() throws Exception {
        TinyDB db = new TinyDB(context);
        // A key never written reads as an empty list, not null, for both string lists and object
        // lists.
        assertTrue(db.getListString("ALLFAV").isEmpty());
        assertTrue(db.getListObject("toprate", MainActivityLatest.class).isEmpty());
        // The second entry holds a comma and a colon and still comes back whole, so neither
        // character splits a stored entry.
        db.putListString("ALLFAV", new ArrayList<>(Arrays.asList("3", "a,b:c")));
        assertEquals(Arrays.asList("3", "a,b:c"), new TinyDB(context).getListString("ALLFAV"));
        db.remove("ALLFAV");
        assertTrue(db.getListString("ALLFAV").isEmpty());

        ArrayList<Game> games = Game.getGames(new JSONArray().put(new JSONObject().put("ID", "5").put("Title", "Hoop Shot")
                .put("PlayCount", 9)), "Sports Racing", "3");
        db.putListObject("topplayed", games);
        // The class argument is MainActivityLatest, yet Game objects come back with title, play
        // count and category intact.
        ArrayList<Game> read = new TinyDB(context).getListObject("topplayed", MainActivityLatest.class);
        assertEquals(1, read.size());
        assertEquals("Hoop Shot", read.get(0).getTitle());
        assertEquals(9, read.get(0).getPlayCount());
        assertEquals("Sports Racing", read.get(0).getCategory());
    }

    @Test
    public void httpHelpersAnswerNullOnFailure() throws Exception {
        JSONParser parser = new JSONParser();
        // The game page is HTML: the string helper returns it, while the JSON helper returns null
        // for the same URL because the page does not parse as JSON.
        String page = parser.getStringFromUrl("https://cdn.example/gamesbox/games/5/");
        assertTrue(page.contains("<h1>Ninja Leap</h1>"));
        assertNull(parser.getJSONFromUrl("https://cdn.example/gamesbox/games/5/"));
        // A missing path and an unknown host both give null rather than an exception.
        assertNull(parser.getStringFromUrl("https://cdn.example/nothing-here"));
        assertNull(parser.getStringFromUrl("https://unknown.invalid/"));

        JSONObject lookup = HttpPostClient.sendHttpPost("https://billing.example/API/InAppWAP/Lookup/default.aspx?flowName=x",
                new JSONObject().put("MSISDN", PHONE));
        // The lookup for PHONE answers with Status.value 2.
        assertEquals(2, lookup.getJSONObject("Status").getInt("value"));
        assertTrue(HttpPostClient.sendHttpPostString("https://billing.example/API/InAppWAP/MAD/?MSISDN=" + PHONE,
                new JSONObject()).contains("The number " + PHONE));
        // sendHttpPost gives null for MSISDN 1, while sendHttpPostString above got the page text
        // for PHONE; the string variant also answers null for an unknown host.
        assertNull(HttpPostClient.sendHttpPost("https://billing.example/API/InAppWAP/MAD/?MSISDN=1", new JSONObject()));
        assertNull(HttpPostClient.sendHttpPostString("https://unknown.invalid/", new JSONObject()));
    }
}
