package com.braletor.scheme.smart.model.input;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 单根材料的切割方案: 材料长度, 切出的小段, 使用长度与剩余长度
 */
public class LineMaterialSectionScheme {

    /**
     * 材料长度
     */
    private Integer targetLength;

    /**
     * 切出的小段
     */
    private LineSectionItemTable sectionTable;

    /**
     * 使用长度 = 小段长度之和
     */
    private Integer applyLength;

    /**
     * 剩余长度 = 材料长度 - 使用长度
     */
    private Integer retainLength;

    /**
     * The table is kept as given; the used and leftover lengths are worked out from it.
     */
    public static LineMaterialSectionScheme createByTargetSections(int targetLength, LineSectionItemTable sectionTable) {
        LineMaterialSectionScheme scheme = new LineMaterialSectionScheme();
        scheme.targetLength = targetLength;
        scheme.sectionTable = sectionTable;
        // Example: 300*2 + 200*1 on 1000 gives a used length of 800 and a leftover of 200.
        scheme.applyLength = sectionTable.getItems().stream()
                .mapToInt(LineSectionItem::totalUseLength)
                .sum();
        // Nothing here keeps the pieces within the material, so the leftover can come out
        // negative.
        scheme.retainLength = targetLength - scheme.applyLength;
        return scheme;
    }

    /**
     * 按利用率(使用长度/材料长度)从低到高排序
     */
    public static Comparator<LineMaterialSectionScheme> sorterByApplyWeight() {
        // Example: 800 used of 1000 is a weight of 0.8.
        return Comparator.comparingDouble(scheme -> (1.0 * scheme.applyLength) / scheme.targetLength);
    }

    /**
     * 按剩余长度从小到大排序
     */
    public static Comparator<LineMaterialSectionScheme> sorterByRetainLength() {
        return Comparator.comparing(LineMaterialSectionScheme::getRetainLength);
    }

    /**
     * Same material length and the same pieces by length and amount, whatever their order.
     */
    public boolean matchSameValue(LineMaterialSectionScheme otherScheme) {
        // Both directions are needed because removal drops lengths that end at zero or below.
        // {300*2,200*1} minus {300*2} leaves 200*1, but the reverse is empty.
        return Objects.equals(targetLength, otherScheme.targetLength)
                && !sectionTable.createCopyByRemoveOther(otherScheme.sectionTable).haveAnySection()
                && !otherScheme.sectionTable.createCopyByRemoveOther(sectionTable).haveAnySection();
    }

    public boolean haveMatchedSectionLength(int sectionLength) {
        return sectionTable.getItems().stream()
                .anyMatch(item -> item.matchLength(sectionLength) && item.isNotEmptyAmount());
    }

    /**
     * 剩余长度是否还能切出该长度
     */
    public boolean haveAnyRetainForTargetLength(int sectionLength) {
        // Equal lengths count as fitting.
        return retainLength >= sectionLength;
    }

    /**
     * Adds the section to a copy. With resizeTarget the material length grows by the section's
     * length and the leftover stays; otherwise the leftover shrinks.
     */
    public LineMaterialSectionScheme createCopyFromAddSectionResizeTargetOrRetain(LineSectionItem section,
                                                                                boolean resizeTarget) {
        LineSectionItemTable addTable = new LineSectionItemTable();
        addTable.getItems().add(section);
        // Adding an item with a negative amount lowers that length's count. An amount that reaches
        // 0 or less is dropped by the merge.
        LineSectionItemTable copyTable = LineSectionItemTable.createCopyFromMerge(List.of(sectionTable, addTable))
                .sureMergeSameLength();
        // Example: 1000 with 300*2, adding one 200 with resizeTarget, gives 1200 with a leftover
        // still of 400.
        int copyTargetLength = resizeTarget ? targetLength + section.totalUseLength() : targetLength;
        return createByTargetSections(copyTargetLength, copyTable);
    }

    /**
     * Removes one section of the length from a copy, so its leftover grows; an item whose amount
     * reaches 0 is dropped.
     */
    public LineMaterialSectionScheme createCopyFromRemoveOneSectionLengthResizeRetain(int sectionLength) {
        // Removing a length the scheme lacks leaves a -1 item that the merge drops, so the copy
        // matches the original.
        return createCopyFromAddSectionResizeTargetOrRetain(
                LineSectionItem.createByOneAmount(sectionLength).createCopyByNegativeAmount(), false);
    }

    public boolean isEmptyItemUse() {
        return !sectionTable.haveAnySection();
    }

    public String simpleShow() {
        // Example: "1000cm : (600cm = 300cm * 2) + (200cm = 200cm * 1) , 剩余 200cm".
        String sectionsShow = sectionTable.getItems().stream()
                .map(item -> String.format("(%s)", item.simpleShow()))
                .collect(Collectors.joining(" + "));
        return String.format("%scm : %s , 剩余 %scm", targetLength, sectionsShow, retainLength);
    }

    public Integer getTargetLength() {
        return targetLength;
    }

    public LineSectionItemTable getSectionTable() {
        return sectionTable;
    }

    public Integer getApplyLength() {
        return applyLength;
    }

    public Integer getRetainLength() {
        return retainLength;
    }
}
