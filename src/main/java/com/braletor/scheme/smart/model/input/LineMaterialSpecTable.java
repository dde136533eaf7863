/*
 * Holds a list of material specs, builds it from comma-separated text, and merges tables into new
 * ones whose specs are copies. createFromLines parses each line with createFromLine and folds the
 * results through createCopyFromMerge. validateComplete and totalStockLength then work over the
 * merged list.
 */
package com.braletor.scheme.smart.model.input;

import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LineMaterialSpecTable {

    public void validateComplete(Function<String, CustomException> exceptionSupplier) {
        // Null is checked before isEmpty so that the second check never dereferences a null list.
        AssertUtil.assertNormal(specs != null, exceptionSupplier, "specs 不能为空");
        AssertUtil.assertNormal(!specs.isEmpty(), exceptionSupplier, "specs 不能为空");

        specs.forEach(spec -> spec.validateComplete(exceptionSupplier));
    }

    public static LineMaterialSpecTable createFromLine(String line) {
        // The text is read as repeated triples of length, stockAmount and unitPrice; for example,
        // "600,10,2.5,300,5,1.2" yields specs (600,10,2.5) and (300,5,1.2). Values must carry no
        // spaces, since parseInt rejects them. A value count that is not a multiple of three ends
        // in an index error on the last triple.
        List<String> amounts = Stream.of(line.split(","))
                .collect(Collectors.toList());
        LineMaterialSpecTable table = new LineMaterialSpecTable();
        for (int index = 0; index < amounts.size(); index += 3) {
            int length = Integer.parseInt(amounts.get(index));
            int stockAmount = Integer.parseInt(amounts.get(index + 1));
            double unitPrice = Double.parseDouble(amounts.get(index + 2));

            table.specs.add(new LineMaterialSpec(length, stockAmount, unitPrice));
        }
        return table;
    }

    public static LineMaterialSpecTable createFromLines(String... lines) {
        // The empty table is the starting value, so no lines give an empty table. Each step copies
        // both sides, so the starting table itself is never changed.
        return Stream.of(lines)
                .map(LineMaterialSpecTable::createFromLine)
                .reduce(new LineMaterialSpecTable(), LineMaterialSpecTable::createCopyFromMerge);
    }

    public static LineMaterialSpecTable createCopyFromMerge(LineMaterialSpecTable table1,
                                                            LineMaterialSpecTable table2) {
        return createCopyFromMerge(
                Stream.of(table1, table2).collect(Collectors.toList())
        );
    }


    public static LineMaterialSpecTable createCopyFromMerge(List<LineMaterialSpecTable> tables) {
        LineMaterialSpecTable copy = new LineMaterialSpecTable();
        // Specs keep the order of the tables, then the order within each table's list. Every table
        // must have a non-null specs list.
        tables.stream()
                .map(LineMaterialSpecTable::getSpecs)
                .flatMap(Collection::stream)
                .map(LineMaterialSpec::createCopy)
                .forEach(copy.specs::add);
        return copy;
    }

    public long totalStockLength() {
        // Sums each spec's long total: for example, 10 bars of 600 plus 5 bars of 300 give 7500.
        return specs.stream()
                .mapToLong(LineMaterialSpec::totalStockLength)
                .sum();
    }

    /**
     * 材料规格列表
     */
    private List<LineMaterialSpec> specs = new ArrayList<>();

    public List<LineMaterialSpec> getSpecs() {
        return specs;
    }

    public void setSpecs(List<LineMaterialSpec> specs) {
        this.specs = specs;
    }
}
