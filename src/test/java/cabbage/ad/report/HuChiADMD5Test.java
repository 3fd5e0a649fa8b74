/*
 * Checks HuChiADMD5.md5 against an MD5 digest computed by hand from the expected signing string.
 */
package cabbage.ad.report;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuChiADMD5Test {
    @Test
    public void signsTheSortedNonEmptyParamsWithTheCallersKey() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", 42);
        params.put("Amount", "6.00");
        params.put("empty", "");
        params.put("adType", "Reward");
        // The expected string implies this order: keys sorted case-sensitively (Amount, adType,
        // userId), the empty value dropped, key=value joined by &, the key appended, and
        // everything lowercased.
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest("amount=6.00&adtype=reward&userid=42secretkey".getBytes(StandardCharsets.UTF_8));
        // %032x gives lowercase hex padded to 32 digits, so a digest that starts with zero bytes
        // still matches.
        assertEquals(String.format("%032x", new BigInteger(1, digest)), HuChiADMD5.md5(params, "SecretKey"));
    }
}
