package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request encodings of the app's stand-in libraries com.house.a ("e_p") and
 * com.beinasong.BeinasongHelper ("e_j"), seen from the server: both send the fields as one field
 * "params" holding Base64 of the fields' JSON object, and read a reply that is Base64 of the JSON.
 */
final class Codec {

    private Codec() {
    }

    /** The fields of an encoded "params" value. */
    static Map<String, String> decodeParams(String encoded) {
        String json = new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        return fields(JsonParser.parseString(json));
    }

    /** The fields of a JSON object, each value as text (JSON null as ""). */
    static Map<String, String> fields(JsonElement element) {
        Map<String, String> map = new LinkedHashMap<>();
        if (element != null && element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return map;
    }

    /** A reply to an encoded request is encoded the same way. */
    static String encodeAnswer(boolean encoded, String json) {
        return encoded ? Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) : json;
    }

    /** The "params" value of a JSON body ({"params": "..."}), or null. */
    static String paramsOfJsonBody(String body) {
        if (body == null || !body.trim().startsWith("{")) {
            return null;
        }
        try {
            JsonObject object = JsonParser.parseString(body).getAsJsonObject();
            return object.size() == 1 && object.has("params") ? object.get("params").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
