/*
 * Checks that ListResultParser reads the code, message and data array of a JSON envelope through
 * the item mapper it is given.
 */
package com.landaren.report;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ListResultParserTest {
    /**
     * The mapper maps null to null and an object to its id string.
     */
    private final ListResultParser<String> parser = new ListResultParser<>(o -> o == null ? null : o.optString("id"));

    @Test
    public void parsesEnvelopeAndDropsUnusableItems() throws Exception {
        // The 5 in data is not an object and is left out, so only a and b remain.
        ListResult<String> r = parser.parseListResult(new JSONObject("{\"code\":3,\"message\":\"m\",\"data\":[{\"id\":\"a\"},5,{\"id\":\"b\"}]}"));
        assertEquals(3, r.code);
        assertEquals("m", r.getMessage());
        assertEquals(java.util.Arrays.asList("a", "b"), r.getItems());
    }

    @Test
    public void missingDataGivesEmptyList() throws Exception {
        assertEquals(0, parser.parseListResult(new JSONObject("{\"code\":0}")).getItems().size());
    }
}
