/*
 * Orders drawable names lexicographically by String.compareTo, so "e10" sorts before "e2".
 */
package com.dangdang.ddim.expression;

import java.util.Comparator;

final class NameComparator implements Comparator<String> {

    final ExpressionPanel panel;

    NameComparator(ExpressionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
