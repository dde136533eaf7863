/*
 * Checks merging section items by length, expanding them into numbered single pieces, sorting,
 * display, and the arithmetic of material specs.
 */
package com.braletor.scheme.smart.model.input;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LineSectionItemTest {

    @Test
    void mergeSumsEqualLengthsAndDropsEmpties() {
        LineSectionItem item = new LineSectionItem(300, 3);
        // An item merged with its negated copy sums to zero and is dropped.
        assertTrue(item.mergeEachOther(item.createCopyByNegativeAmount()).isEmpty());
        List<LineSectionItem> sum = LineSectionItem.mergeEachOther(item, new LineSectionItem(300, 2));
        assertEquals(1, sum.size());
        assertTrue(sum.get(0).matchLengthAmount(new LineSectionItem(300, 5)));
        assertEquals(2, LineSectionItem.mergeEachOther(item, new LineSectionItem(200, 1)).size());

        List<LineSectionItem> merged = LineSectionItem.mergeEachOther(List.of(
                new LineSectionItem(300, 2), new LineSectionItem(200, 1), new LineSectionItem(300, 1),
                new LineSectionItem(300, 4), new LineSectionItem(500, 0), new LineSectionItem(200, -1)));
        // The 300s sum to 2 + 1 + 4 = 7; the 200s cancel to 0 and the 500 has 0, so both are
        // dropped.
        assertEquals(1, merged.size());
        assertTrue(merged.get(0).matchLengthAmount(new LineSectionItem(300, 7)));

        // A negative sum of the first two still takes in the later items of that length.
        List<LineSectionItem> folded = LineSectionItem.mergeEachOther(List.of(new LineSectionItem(300, 3),
                new LineSectionItem(300, -5), new LineSectionItem(300, 4)));
        assertEquals(1, folded.size());
        assertTrue(folded.get(0).matchLengthAmount(new LineSectionItem(300, 2)));
    }

    @Test
    void itemsExpandSortAndShow() {
        LineSectionItem item = new LineSectionItem(120, 3);
        // Expanding 120*3 gives three pieces numbered 0 to 2.
        List<LineSectionOne> ones = item.showSectionOnes();
        assertEquals(3, ones.size());
        assertEquals(120, ones.get(2).getLength());
        assertEquals(2, ones.get(2).getIndex());
        assertEquals("360cm = 120cm * 3", item.simpleShow());
        // Limited to 1000 the item becomes 120*8, the most 120s that fit (960), regardless of its
        // amount of 3.
        assertTrue(item.createCopyByTargetLengthLimit(1000).matchLengthAmount(new LineSectionItem(120, 8)));

        List<LineSectionItem> items = new ArrayList<>(List.of(new LineSectionItem(300, 2),
                new LineSectionItem(120, 5), new LineSectionItem(300, 1)));
        // Sorting by length then amount puts 120*5 first and, of the two 300s, 300*1 before 300*2.
        items.sort(LineSectionItem.sorterByLengthAmount());
        assertTrue(items.get(0).matchLengthAmount(new LineSectionItem(120, 5)));
        assertTrue(items.get(1).matchLengthAmount(new LineSectionItem(300, 1)));
    }

    @Test
    void materialSpecArithmetic() {
        LineMaterialSpec spec = new LineMaterialSpec(60000, 100000, 0.5);
        // One bar costs length times price: 60000 * 0.5.
        assertEquals(30000.0, spec.oneItemCostPrice());
        // 60000 * 100000 is beyond int range, so the total must come back as a long.
        assertEquals(6000000000L, spec.totalStockLength());
        assertTrue(spec.matchSameValue(spec.createCopy()));
        assertFalse(spec.matchSameValue(new LineMaterialSpec(600, 100000, 0.6)));
        // A copy matches by value but not as the same instance.
        assertFalse(spec.matchSameInstance(spec.createCopy()));
    }
}
