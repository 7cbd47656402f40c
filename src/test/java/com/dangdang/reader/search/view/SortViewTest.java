/*
 * Records every rankType:ascOrDesc pair that SortView's listener reports and taps the view's
 * direct children. By the reported rank types, child 1 is the price sort and child 2 the time
 * sort. The first tap on a sort reports true and the next tap on the same sort reports false, the
 * true being the descending start the class comment names.
 */
package com.dangdang.reader.search.view;

import static org.junit.Assert.assertEquals;

import com.dangdang.reader.request.SearchMediaRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorting search results: a new sort goes descending first, a second tap on it turns the order.
 */
@RunWith(RobolectricTestRunner.class)
public class SortViewTest {

    private SortView sortView;
    private final List<String> reported = new ArrayList<String>();

    @Before
    public void setUp() {
        sortView = new SortView(RuntimeEnvironment.getApplication());
        sortView.setOnSortChangedListener(new SortView.OnSortChangedListener() {
            @Override
            public void onSortChanged(int rankType, boolean ascOrDesc) {
                reported.add(rankType + ":" + ascOrDesc);
            }
        });
    }

    @Test
    public void tappingSortsAndTurnsTheOrder() {
        sortView.getChildAt(1).performClick();
        sortView.getChildAt(1).performClick();

        assertEquals(SearchMediaRequest.RANK_TYPE_PRICE + ":true", reported.get(0));
        assertEquals(SearchMediaRequest.RANK_TYPE_PRICE + ":false", reported.get(1));
    }

    @Test
    public void anotherSortStartsDescendingAgain() {
        sortView.getChildAt(0).performClick();
        sortView.getChildAt(0).performClick();
        // Child 0 has been tapped twice, so its order has turned. This tap is the third report and
        // must start at true again, and the selection must move from child 0 to child 2.
        sortView.getChildAt(2).performClick();

        assertEquals(SearchMediaRequest.RANK_TYPE_TIME + ":true", reported.get(2));
        assertEquals(true, sortView.getChildAt(2).isSelected());
        assertEquals(false, sortView.getChildAt(0).isSelected());
    }
}
