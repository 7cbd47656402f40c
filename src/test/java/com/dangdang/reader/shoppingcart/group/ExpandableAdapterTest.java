/*
 * Tests ExpandableAdapter's selection and deletion on String groups and children with no views.
 * CartAdapter returns null views and binds nothing, so only the node model and the change listener
 * are exercised. Every test starts from two shops, A holding a1 and a2 and B holding b1, and the
 * listener counts its calls in changes.
 */
package com.dangdang.reader.shoppingcart.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cart's contents, grouped by shop, change through selection and deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandableAdapterTest {

    /**
     * The list handed to the adapter; each test takes its nodes from it by index.
     */
    private List<GroupNode<String, String>> groups;
    private CartAdapter adapter;
    /**
     * Number of onDataSetChanged calls; it starts at 0 in each test because JUnit builds a new
     * instance per test.
     */
    private int changes;

    /**
     * Implements only the view hooks that ExpandableAdapter leaves abstract, doing nothing in
     * them, so the adapter can be built without any layout.
     */
    private static final class CartAdapter extends ExpandableAdapter<String, String> {
        CartAdapter(List<GroupNode<String, String>> groups) {
            super(groups);
        }

        @Override
        protected View createGroupView(ViewGroup parent, int groupType) {
            return null;
        }

        @Override
        protected void bindGroupView(int groupPosition, int groupType, View groupView, GroupNode<String, String> groupNode) {
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            return null;
        }

        @Override
        protected void bindChildView(ViewGroup parent, boolean isLastChild, View childView, ChildNode<String> childNode) {
        }
    }

    private static GroupNode<String, String> shop(String name, String... books) {
        List<ChildNode<String>> children = new ArrayList<ChildNode<String>>();
        for (String book : books) {
            children.add(new ChildNode<String>(book));
        }
        // Every shop gets group type 0.
        return new GroupNode<String, String>(0, name, children);
    }

    @Before
    public void setUp() {
        groups = new ArrayList<GroupNode<String, String>>();
        groups.add(shop("shop A", "a1", "a2"));
        groups.add(shop("shop B", "b1"));
        adapter = new CartAdapter(groups);
        adapter.setOnDataSetChangeListener(new ExpandableAdapter.OnDataSetChangeListener() {
            @Override
            public void onDataSetChanged(List<? extends GroupNode> groupList) {
                changes++;
            }
        });
    }

    @Test
    public void selectingAndDeletingChangesTheCart() {
        GroupNode<String, String> shopA = groups.get(0);
        GroupNode<String, String> shopB = groups.get(1);
        // Selecting a2 and b1: shop A then has one of its two children selected, so it is not
        // selected itself, while b1 is shop B's only child, so B is.
        adapter.onChildSelectedChanged(shopA.getChild(1), true);
        adapter.onChildSelectedChanged(shopB.getChild(0), true);

        assertEquals(Arrays.asList("a2", "b1"), adapter.getSelectedChildList());
        assertFalse(shopA.isSelected());
        assertTrue(shopB.isSelected());

        // Removing a2 and b1 empties shop B, so only shop A remains, holding a1. changes is 3: one
        // call for each of the two selections and one for the removal.
        adapter.removeAllSelectedChild();

        assertEquals(1, adapter.getGroupCount());
        assertEquals("shop A", groups.get(0).getGroup());
        assertEquals(1, adapter.getChildrenCount());
        assertEquals("a1", groups.get(0).getChild(0).getChild());
        assertEquals(0, adapter.getSelectedCount());
        assertEquals(3, changes);
    }

    @Test
    public void groupIsSelectedOnlyWhileAllItsChildrenAre() {
        GroupNode<String, String> shopA = groups.get(0);
        adapter.onChildSelectedChanged(shopA.getChild(0), true);
        adapter.onChildSelectedChanged(shopA.getChild(1), true);
        assertTrue(shopA.isSelected());

        adapter.onChildSelectedChanged(shopA.getChild(0), false);
        assertFalse(shopA.isSelected());
    }

    @Test
    public void selectingAGroupSelectsAllItsChildren() {
        adapter.onGroupSelectedChanged(groups.get(0), true);
        assertEquals(Arrays.asList("a1", "a2"), adapter.getSelectedChildList());
        // One of the two shops selected is not all selected.
        assertFalse(adapter.isAllSelected());
    }

    @Test
    public void selectAllThenUnselectAll() {
        adapter.selectAll(true);
        assertTrue(adapter.isAllSelected());
        adapter.selectAll(false);
        assertEquals(0, adapter.getSelectedCount());
    }

    @Test
    public void emptyCartIsNeverAllSelected() {
        adapter.clear();
        // With no groups left, isAllSelected is false rather than vacuously true.
        assertFalse(adapter.isAllSelected());
    }

    @Test
    public void reselectingAChildChangesNothing() {
        // a1 starts unselected, so setting it unselected again is no change and must not call the
        // listener.
        adapter.onChildSelectedChanged(groups.get(0).getChild(0), false);
        assertEquals(0, changes);
    }
}
