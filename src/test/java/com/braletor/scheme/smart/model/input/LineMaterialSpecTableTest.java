/*
 * Checks reading specs from comma-separated triples on one or several lines, and merging tables
 * into copies.
 */
package com.braletor.scheme.smart.model.input;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LineMaterialSpecTableTest {

    @Test
    void linesAreReadInOrderAndMergedIntoCopies() {
        LineMaterialSpecTable first = LineMaterialSpecTable.createFromLine("600,10,0.5,1000,2,1.5");
        assertEquals(2, first.getSpecs().size());
        assertTrue(first.getSpecs().get(1).matchSameValue(new LineMaterialSpec(1000, 2, 1.5)));
        // Total stock length sums length times count: 6000 + 2000.
        assertEquals(600 * 10 + 1000 * 2, first.totalStockLength());

        LineMaterialSpecTable lines = LineMaterialSpecTable.createFromLines("600,10,0.5,1000,2,1.5", "800,3,2.0");
        List<LineMaterialSpec> specs = lines.getSpecs();
        // Specs keep line order, then field order within each line.
        assertEquals(List.of(600, 1000, 800), specs.stream().map(LineMaterialSpec::getLength).toList());
        assertTrue(specs.get(2).matchSameValue(new LineMaterialSpec(800, 3, 2.0)));

        LineMaterialSpecTable merged = LineMaterialSpecTable.createCopyFromMerge(first, lines);
        // Two specs plus three give five.
        assertEquals(5, merged.getSpecs().size());
        // Merging copies each spec: a different object holding the same values.
        assertNotSame(first.getSpecs().get(0), merged.getSpecs().get(0));
        assertTrue(first.getSpecs().get(0).matchSameValue(merged.getSpecs().get(0)));
    }
}
