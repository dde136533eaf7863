/*
 * Checks the copy-building arithmetic of a cutting scheme and its order-free value comparison;
 * each copy leaves its source scheme unchanged.
 */
package com.braletor.scheme.smart.model.input;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LineMaterialSectionSchemeTest {

    static LineMaterialSectionScheme scheme(int targetLength, LineSectionItem... items) {
        LineSectionItemTable table = new LineSectionItemTable();
        table.getItems().addAll(java.util.List.of(items));
        return LineMaterialSectionScheme.createByTargetSections(targetLength, table);
    }

    @Test
    void addingAndRemovingPiecesResizesTheLeftoverOrTheMaterial() {
        LineMaterialSectionScheme scheme = scheme(1000, new LineSectionItem(300, 2));
        // 1000 minus 300*2 leaves 400.
        assertEquals(400, scheme.getRetainLength());

        LineMaterialSectionScheme added = scheme.createCopyFromAddSectionResizeTargetOrRetain(
                LineSectionItem.createByOneAmount(300), false);
        assertEquals(1000, added.getTargetLength());
        // Adding one 300 without resizing merges into 300*3 and leaves 1000 - 900 = 100.
        assertEquals(100, added.getRetainLength());
        assertTrue(added.getSectionTable().getItems().get(0).matchLengthAmount(new LineSectionItem(300, 3)));
        LineMaterialSectionScheme grown = scheme.createCopyFromAddSectionResizeTargetOrRetain(
                LineSectionItem.createByOneAmount(200), true);
        // With resizing the material grows by the piece, 1000 + 200, so the leftover stays 400.
        assertEquals(1200, grown.getTargetLength());
        assertEquals(400, grown.getRetainLength());

        LineMaterialSectionScheme removed = scheme.createCopyFromRemoveOneSectionLengthResizeRetain(300)
                .createCopyFromRemoveOneSectionLengthResizeRetain(300);
        // Two removals take 300*2 down to zero, the merge drops the item, and all 1000 is left
        // over.
        assertEquals(1000, removed.getRetainLength());
        assertTrue(removed.isEmptyItemUse());
        assertFalse(removed.haveMatchedSectionLength(300));
        // The original still has 400 left, since every step built a copy.
        assertEquals(400, scheme.getRetainLength());
    }

    @Test
    void sameValueIgnoresTheOrderOfPieces() {
        LineMaterialSectionScheme scheme = scheme(1000, new LineSectionItem(300, 2), new LineSectionItem(200, 1));
        assertTrue(scheme.matchSameValue(scheme(1000, new LineSectionItem(200, 1), new LineSectionItem(300, 2))));
        // The missing 200 leaves a non-empty difference one way, so the match fails.
        assertFalse(scheme.matchSameValue(scheme(1000, new LineSectionItem(300, 2))));
        assertFalse(scheme.matchSameValue(scheme(1000, new LineSectionItem(300, 2), new LineSectionItem(200, 2))));
        // Equal pieces on a different material length do not match.
        assertFalse(scheme.matchSameValue(scheme(1200, new LineSectionItem(300, 2), new LineSectionItem(200, 1))));
    }
}
