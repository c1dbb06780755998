/*
 * Checks the sign a BURequest computes against one rebuilt independently. The test expects a new
 * request to hold the common header, and sign() to store the uppercase hex MD5 of the sorted key
 * and value text followed by the signing secret. After clear(), it expects no sign at all.
 */
package com.garrinex.commonlib.http;

import com.garrinex.commonlib.http.protocol.BaseHeader;
import com.garrinex.commonlib.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BURequestTest {

    @Test
    public void signIsMd5OfSortedPairsAndSecret() throws Exception {
        BURequest request = new BURequest();
        // A fresh request must already hold every BaseHeader.reqHead entry.
        assertTrue(request.entrySet().containsAll(BaseHeader.reqHead.entrySet()));
        Map<String, Object> params = new HashMap<>();
        params.put("telephone", "13700001401");
        params.put("zz", "9");
        params.put("a", null);
        request.put(params).sign();

        // The TreeMap sorts keys, so "deviceId" comes before "device_id" ('I' sorts before '_').
        // Null values such as "a" are skipped, and the text ends "...version<v>zz9" plus the
        // secret.
        TreeMap<String, Object> all = new TreeMap<>(BaseHeader.reqHead);
        all.putAll(params);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : all.entrySet()) {
            if (e.getValue() != null) {
                text.append(e.getKey()).append(e.getValue());
            }
        }
        text.append(PreferenceUtil.getApiHostSecurity());
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        assertEquals(hex.toString(), request.get("sign"));

        BURequest empty = new BURequest();
        empty.clear();
        // With no entries left, the test expects no "sign" key to be added.
        assertFalse(empty.sign().containsKey("sign"));
    }
}
