/*
 * Checks that GlobalMethods.extractYTId finds the same id in watch links with extra parameters,
 * short youtu.be links and embed links, and returns null when a link has no id.
 */
package com.aw.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GlobalMethodsTest {
    @Test
    public void extractYTIdFindsTheIdOfEachLinkFormOrNull() {
        assertEquals("aqz-KE-bpKQ", GlobalMethods.extractYTId("https://www.youtube.com/watch?v=aqz-KE-bpKQ&t=10"));
        assertEquals("aqz-KE-bpKQ", GlobalMethods.extractYTId("https://youtu.be/aqz-KE-bpKQ"));
        assertEquals("aqz-KE-bpKQ", GlobalMethods.extractYTId("https://www.youtube.com/embed/aqz-KE-bpKQ"));
        assertNull(GlobalMethods.extractYTId("https://www.youtube.com/"));
    }
}
