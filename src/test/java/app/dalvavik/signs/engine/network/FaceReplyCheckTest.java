/*
 * Checks that ApiService.decryptResponse gives back a face reply's JSON only when the signature
 * header's timestamp equals the X-APP-TIMESTAMP header and its contentMd5 equals the MD5 of the
 * body, and gives an empty string otherwise. reply builds the Retrofit response with both the
 * signature and the body passed through StandIns.encrypt, and md5 builds the digest that goes into
 * the signed text.
 */
package app.dalvavik.signs.engine.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import standins.StandIns;

/** The face API's replies are read only when the signed timestamp and content MD5 match. */
@RunWith(RobolectricTestRunner.class)
public class FaceReplyCheckTest {

    private static Response<ResponseBody> reply(String json, String timestamp, String signed) {
        Headers headers = Headers.of("X-APP-TIMESTAMP", timestamp,
                "X-APP-SIGNATURE", StandIns.encrypt(signed));
        return Response.success(
                ResponseBody.create(MediaType.parse("text/plain"), StandIns.encrypt(json)), headers);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, 32 characters long; %02x keeps leading zeros and
     * prints negative bytes unsigned, so byte 10 gives "0a" and byte -1 gives "ff".
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void tamperedTimestampOrContentGivesAnEmptyReply() throws Exception {
        String json = "{\"success\":true,\"data\":{\"faceList\":[]}}";
        assertEquals(json, ApiService.decryptResponse(reply(json, "1700000000000",
                "timestamp=1700000000000&contentMd5=" + md5(json))));
        // The header timestamp is one millisecond off the signed one, so the reply is refused.
        assertEquals("", ApiService.decryptResponse(reply(json, "1700000000001",
                "timestamp=1700000000000&contentMd5=" + md5(json))));
        // The signed digest is of the JSON plus a space, so it no longer matches the body.
        assertEquals("", ApiService.decryptResponse(reply(json, "1700000000000",
                "timestamp=1700000000000&contentMd5=" + md5(json + " "))));
        // A signed text with neither field can't match anything, so the result is empty.
        assertEquals("", ApiService.decryptResponse(reply(json, "1700000000000", "timestamp")));
    }
}
