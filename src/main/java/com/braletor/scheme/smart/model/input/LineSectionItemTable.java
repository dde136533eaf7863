/*
 * Keeps a list of section items, each a length with an amount, and builds tables from it by
 * copying, merging equal lengths and subtracting, with merging done by
 * LineSectionItem.mergeEachOther. The builders leave their inputs alone, while sureMergeSameLength
 * replaces this table's list and returns this table for chaining.
 */
package com.braletor.scheme.smart.model.input;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * 材料小段的表格:多种长度的小段及其数量
 */
public class LineSectionItemTable {

    /**
     * Neither input is changed; the result holds copies of all items in order, not yet merged by
     * length.
     */
    public static LineSectionItemTable createCopyFromMerge(List<LineSectionItemTable> tables) {
        LineSectionItemTable copy = new LineSectionItemTable();
        tables.stream()
                .map(LineSectionItemTable::getItems)
                .flatMap(Collection::stream)
                .map(LineSectionItem::createCopy)
                .forEach(copy.items::add);
        return copy;
    }

    /**
     * 按长度合并, 并去掉数量不大于0的小段
     */
    public LineSectionItemTable sureMergeSameLength() {
        // The list is replaced rather than edited, so a list fetched earlier through getItems
        // keeps its unmerged items.
        this.items = LineSectionItem.mergeEachOther(this.items);
        return this;
    }

    /**
     * 本表格减去另一表格后的剩余: lengths that end at zero or below are dropped.
     */
    public LineSectionItemTable createCopyByRemoveOther(LineSectionItemTable other) {
        // Subtraction adds negated copies of the other table's items, then merges: 300*3 minus
        // 300*1 and 200*1 gives 300*2, and 200*-1 is dropped.
        LineSectionItemTable copy = createCopyFromMerge(List.of(this));
        other.items.stream()
                .map(LineSectionItem::createCopyByNegativeAmount)
                .forEach(copy.items::add);
        return copy.sureMergeSameLength();
    }

    public Optional<LineSectionItem> findMaxLengthItem() {
        return items.stream().max(LineSectionItem.sorterByLength());
    }

    public void sortByLengthAmount() {
        items.sort(LineSectionItem.sorterByLengthAmount());
    }

    public boolean haveAnySection() {
        return !items.isEmpty();
    }

    /**
     * 小段列表
     */
    private List<LineSectionItem> items = new ArrayList<>();

    /**
     * Returns the live list, so adding to it changes this table.
     */
    public List<LineSectionItem> getItems() {
        return items;
    }

    public void setItems(List<LineSectionItem> items) {
        this.items = items;
    }
}
