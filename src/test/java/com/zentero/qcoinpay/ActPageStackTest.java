/*
 * Checks two ways of closing pages on the page stack. RootActivity.killFromStartTag closes a flow
 * from the page whose start tag matches, and ActPageStack.remove closes the pages that carry a
 * given tag. Each page is built with Robolectric and then tagged. killAll runs before each test to
 * empty the stack, so pages from one test are never closed or counted in another.
 */
package com.zentero.qcoinpay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Closing a flow from its start page, or the pages of one tag, when other pages close first. */
@RunWith(RobolectricTestRunner.class)
public class ActPageStackTest {

    @Before
    public void empty() {
        // Pages from an earlier test stay on the stack unless it is emptied here.
        RootActivity.killAll();
    }

    /**
     * Tags are set only after create(), and the tests pass 0 as startTag for every page that does
     * not start a flow.
     */
    private static RootActivity page(int[] tags, int startTag) {
        RootActivity page = Robolectric.buildActivity(RootActivity.class).create().get();
        page.setTags(tags, startTag);
        return page;
    }

    @Test
    public void aFlowClosesFromItsStartAfterAnEarlierPageClosed() {
        RootActivity earlier = page(new int[] {1}, 0);
        RootActivity start = page(new int[] {1, 3}, 3);
        RootActivity inFlow = page(new int[] {1, 3}, 0);
        // Closing a page below the flow first is the case under test: the flow must still be found
        // from its start page after an earlier entry has left the stack.
        earlier.finish();
        RootActivity.killFromStartTag(3);
        assertTrue(start.isFinishing());
        assertTrue(inFlow.isFinishing());
        // The flow is already closed, so a second call with tag 3 must leave this later page open,
        // even though it shares tag 1 with the flow's pages.
        RootActivity after = page(new int[] {1}, 0);
        RootActivity.killFromStartTag(3);
        assertFalse(after.isFinishing());
    }

    @Test
    public void removingATagClosesOnlyItsPages() {
        RootActivity first = page(new int[] {3}, 0);
        RootActivity other = page(new int[] {1}, 0);
        RootActivity last = page(new int[] {3}, 0);
        // The two tag-3 pages sit on either side of the tag-1 page, so removal must skip the
        // middle page instead of cutting the stack at the first match.
        ActPageStack.remove(3);
        assertTrue(first.isFinishing());
        assertFalse(other.isFinishing());
        assertTrue(last.isFinishing());
    }
}
