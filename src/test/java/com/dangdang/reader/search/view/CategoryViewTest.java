/*
 * Builds a CategoryView with the all-categories entry and one category, records every code its
 * listener reports, and taps the item views that sit in the view's first child. Tapping the
 * unselected item must report it exactly once and mark it selected. Tapping the first item, shown
 * after setData, must report nothing, and null data must hide the view.
 */
package com.dangdang.reader.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.search.domain.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrowing search results by category: a tapped category is reported once; the shown one is not.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryViewTest {

    private CategoryView categoryView;
    /**
     * Filled by the listener set in setUp; JUnit makes a new instance for each test, so every test
     * starts with an empty list.
     */
    private final List<String> reported = new ArrayList<String>();

    private static Category category(String code, String name) {
        Category category = new Category();
        category.setCode(code);
        category.setName(name);
        return category;
    }

    @Before
    public void setUp() {
        categoryView = new CategoryView(RuntimeEnvironment.getApplication());
        categoryView.setOnCategorySelectedListener(new CategoryView.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(Category category) {
                reported.add(category.getCode());
            }
        });
        List<Category> list = new ArrayList<Category>();
        list.add(Category.CATEGORY_ALL);
        list.add(category("01.03", "小说"));
        // CATEGORY_ALL goes first, so item 0 is the category shown after setData, which the second
        // test taps.
        categoryView.setData(list);
    }

    private View item(int index) {
        // The item views are children of CategoryView's first child, a ViewGroup, not of
        // CategoryView itself.
        return ((ViewGroup) categoryView.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void tappingACategoryReportsIt() {
        item(1).performClick();

        // Checking the size as well as the first code catches a tap that is reported twice.
        assertEquals(1, reported.size());
        assertEquals("01.03", reported.get(0));
        assertEquals("01.03", categoryView.getSelectedCategory().getCode());
        assertTrue(item(1).isSelected());
    }

    @Test
    public void tappingTheShownCategoryReportsNothing() {
        item(0).performClick();
        assertEquals(0, reported.size());
    }

    @Test
    public void noCategoriesHidesTheView() {
        categoryView.setData(null);
        assertEquals(View.GONE, categoryView.getVisibility());
    }
}
