/*
 * Represents a group of same-length pieces, meaning a length and how many. It offers comparators
 * for sorting, conversion into single pieces, and arithmetic on the amount: merging groups of
 * equal length, subtracting, and deriving how many pieces fit into a limit. Amounts may become
 * zero or negative in intermediate results; merge operations drop such groups at the end, using
 * isEmptyAmount as the test. equals and hashCode keep object identity, so value comparisons go
 * through matchLengthAmount or matchSpec.
 */
package com.braletor.scheme.smart.model.input;

import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * 材料小段的结构,用于表示同一段长度, n个元素
 *
 */
public class LineSectionItem {

    /**
     * 材料长度
     */
    private Integer length;

    /**
     * 元素数量
     */
    private final Integer amount;

    /**
     * 按长度大小排序
     *
     * @return sorter排序规则
     */
    public static Comparator<LineSectionItem> sorterByLength() {
        // Compares the boxed lengths, so a null length fails when sorting.
        return Comparator.comparing(LineSectionItem::getLength);
    }

    /**
     * 按长度大小排序和数量大小排序
     *
     * @return sorter排序规则
     */
    public static Comparator<LineSectionItem> sorterByLengthAmount() {
        // Equal lengths are ordered by amount, so (300,2) comes before (300,5).
        return sorterByLength().thenComparing(LineSectionItem::getAmount);
    }

    /**
     * 获取最小单元:即只有一个的节点
     *
     * @param length 長度
     * @return 最小单元
     */
    public static LineSectionItem createByOneAmount(int length) {
        return new LineSectionItem(length, 1);
    }

    /**
     * The null checks run before the range checks because the comparisons below unbox the fields.
     */
    public void validateComplete(Function<String, CustomException> exceptionSupplier) {
        AssertUtil.assertNormal(length != null, exceptionSupplier, "length 不能为空");
        AssertUtil.assertNormal(amount != null, exceptionSupplier, "amount 不能为空");

        AssertUtil.assertNormal(length > 0, exceptionSupplier, "length 必须大于0不能为:[%s]", length);
        AssertUtil.assertNormal(amount > 0, exceptionSupplier, "amount 必须大于0不能为:[%s]", amount);
    }


    public List<LineSectionOne> showSectionOnes() {
        return showSectionOneStream()
                .collect(Collectors.toList());
    }

    public Stream<LineSectionOne> showSectionOneStream() {
        // Produces one LineSectionOne per unit, indexed 0 to amount-1. An amount of zero or less
        // gives an empty stream.
        return IntStream.range(0, amount)
                .mapToObj(index -> new LineSectionOne(length, index));
    }

    /**
     * 合并两个 Section, 同长度时数量相加
     *
     * @param section1 section1
     * @param section2 section2
     * @return 合并后的结果
     */
    public static List<LineSectionItem> mergeEachOther(LineSectionItem section1, LineSectionItem section2) {
        return section1.mergeEachOther(section2);
    }

    /**
     * 按长度分组合并, 并去掉数量不大于0的 Section
     *
     * @param sections sections
     * @return result
     */
    public static List<LineSectionItem> mergeEachOther(List<LineSectionItem> sections) {
        List<LineSectionItem> result = new ArrayList<>();
        // groupingBy collects into a HashMap, so the order of length groups in the result is not
        // defined, and it rejects a null length.
        sections.stream()
                .collect(Collectors.groupingBy(LineSectionItem::getLength))
                .forEach((length, lengthSections) -> {
                    // A group is folded by combining its first two amounts and recursing on the
                    // shorter list until one item is left. For example, length 300 with amounts 2,
                    // 3 and -1 becomes (300,5),(300,-1) and then (300,4).
                    if (lengthSections.size() > 1) {
                        // The sum is kept even when zero or negative, so later items still fold
                        // into it.
                        List<LineSectionItem> listMergeResult = new ArrayList<>(List.of(new LineSectionItem(length,
                                lengthSections.get(0).amount + lengthSections.get(1).amount)));
                        lengthSections.stream()
                                .skip(2)
                                .forEach(listMergeResult::add);
                        result.addAll(mergeEachOther(listMergeResult));
                    } else {
                        // A single item is kept as the same instance and is removed below if its
                        // amount is zero or less.
                        result.addAll(lengthSections);
                    }
                });
        result.removeIf(LineSectionItem::isEmptyAmount);
        return result;
    }

    /**
     * 合并两个 Section
     *
     * @param section section
     * @return result
     */
    public List<LineSectionItem> mergeEachOther(LineSectionItem section) {
        if (Objects.equals(length, section.length)) {
            // For the same length, the result is one summed item, dropped when the sum is not
            // positive: (300,2) with (300,-2) gives an empty list.
            return Stream.of(new LineSectionItem(length, this.amount + section.amount))
                    .filter(LineSectionItem::isNotEmptyAmount)
                    .collect(Collectors.toList());
        } else {
            // For different lengths, the original instances are returned, minus any empty one.
            return Stream.of(this, section)
                    .filter(LineSectionItem::isNotEmptyAmount)
                    .collect(Collectors.toList());
        }
    }

    public String showSpecUniqueKey() {
        // The key holds only the length, such as "[length:300]", so both matchSpec overloads
        // ignore the amount.
        return String.format("[length:%s]", length);
    }

    public String simpleShow() {
        // For example, length 300 and amount 4 show as "1200cm = 300cm * 4".
        return String.format("%scm = %scm * %s", totalUseLength(), length, amount);
    }

    public boolean matchSpec(String specUniqueKey) {
        return specUniqueKey.equals(this.showSpecUniqueKey());
    }

    public boolean matchLengthAmount(LineSectionItem otherSection) {
        return Objects.equals(this.length, otherSection.length) &&
                Objects.equals(this.amount, otherSection.amount);
    }

    public boolean matchSpec(LineSectionItem other) {
        return other.showSpecUniqueKey().equals(this.showSpecUniqueKey());
    }

    public boolean matchLength(int length) {
        // This unboxes length, which must be non-null.
        return this.length == length;
    }

    public LineSectionItem createCopy() {
        return new LineSectionItem(this.length, this.amount);
    }

    public LineSectionItem createCopyByNegativeAmount() {
        // Merging with this negated copy subtracts: (300,5) merged with the negation of (300,2)
        // gives (300,3).
        return new LineSectionItem(this.length, -this.amount);
    }

    /**
     * 依据目标制作规格创建元数据
     */
    public LineSectionItem createCopyByTargetLengthLimit(int targetLengthLimit) {
        // 一段所含的section数量 = 总长度/单长度
        int amount = targetLengthLimit / length;
        // Integer division rounds down, so a limit of 1000 and length 300 give 3. The length must
        // be non-zero.
        return new LineSectionItem(length, amount);
    }


    /**
     * 总使用的长度 = 料件长度 * 使用数量
     *
     * @return 总使用的长度
     */
    public int totalUseLength() {
        return length * amount;
    }

    public LineSectionItem createByDownAmount(int downAmount) {
        // There is no lower bound: taking 7 from an amount of 5 gives -2, which isEmptyAmount
        // reports as empty.
        return new LineSectionItem(this.length, this.amount - downAmount);
    }

    /**
     * @return 不为空
     */
    public boolean isNotEmptyAmount() {
        return !isEmptyAmount();
    }

    /**
     * @return 为空
     */
    public boolean isEmptyAmount() {
        return amount <= 0;
    }


    /**
     * The constructor does no validation; validateComplete checks the values.
     */
    public LineSectionItem(Integer length, Integer amount) {
        this.length = length;
        this.amount = amount;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object obj) {
        // This is an identity comparison, so two items with the same length and amount are unequal
        // and stay separate in hash sets.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
