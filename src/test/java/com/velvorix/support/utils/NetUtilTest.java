/*
 * Sends the same parameters to a GameServer by GET and by POST and checks that both arrive intact
 * after form-URL decoding. The values contain & and =, which would split pairs and keys, as well
 * as non-ASCII text, so both requests must percent-encode them as UTF-8.
 */
package com.velvorix.support.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.velvorix.stubs.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    private static Map<String, String> decode(String form) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            // The limit of 2 keeps any later = inside the value.
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    @Test
    public void paramsWithSeparatorsOrNonAsciiTextArriveWhole() throws Exception {
        GameServer server = new GameServer();
        server.start();
        try {
            ContentValues params = new ContentValues();
            params.put("nick", "Tom & Jerry=1");
            params.put("city", "台北");
            NetUtil.doGet(0, "http://" + server.getHost() + "/query", params, null);
            NetUtil.doPost(0, "http://" + server.getHost() + "/form", params, null);

            Map<String, String> expected = Map.of("nick", "Tom & Jerry=1", "city", "台北");
            assertEquals(expected, decode(server.getReceived("/query").get(0).query));
            assertEquals(expected, decode(new String(server.getReceived("/form").get(0).body, StandardCharsets.UTF_8)));
        } finally {
            // Stops the server even when a request or an assertion fails.
            server.stop();
        }
    }
}
