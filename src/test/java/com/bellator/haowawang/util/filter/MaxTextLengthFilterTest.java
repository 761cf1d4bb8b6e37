package com.bellator.haowawang.util.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxTextLengthFilterTest {

    @Test
    public void keepsMaxMinusOneCharactersAndCutsTheRest() {
        MaxTextLengthFilter filter = new MaxTextLengthFilter(RuntimeEnvironment.getApplication(), 10, 0);
        SpannableString seven = new SpannableString("1234567");
        // 7 of 9 used: two more fit, the third is cut off
        assertNull(filter.filter("89", 0, 2, seven, 7, 7));
        assertEquals("89", filter.filter("890", 0, 3, seven, 7, 7).toString());
        // replacing one character frees its place
        assertNull(filter.filter("abc", 0, 3, seven, 6, 7));
        // full: nothing more goes in
        assertEquals("", filter.filter("x", 0, 1, new SpannableString("123456789"), 9, 9));
    }
}
