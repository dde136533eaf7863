/*
 * Holds a full cutting plan for one requirement: the pattern groups, totals, the table of sections
 * gained, and the table of sections left over once the requirement is met. createByRequireSchemes
 * is where those derived fields are computed, and the reshaping methods pass a new pattern list
 * back through it rather than editing fields. createByRequireSchemesThenOptimize chains the steps:
 * strip surplus sections one at a time, move sections out of the pattern with the most waste while
 * a receiving pattern exists, merge identical patterns, then sort. Each sure* loop keeps applying
 * a tries* step, which returns either a new table or empty, and keeps the last table produced.
 */
package com.braletor.scheme.smart.model.output;

import com.google.gson.Gson;
import com.braletor.framework.core.exception.HandleException;
import com.braletor.framework.core.exception.LogicException;
import com.braletor.framework.util.asserts.AssertUtil;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSectionScheme;
import com.braletor.scheme.smart.model.input.LineSectionItem;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class LineOutputMaterialSectionSchemeTable {

    /**
     * createByRequireSchemes stores the caller's list itself and sorts it in place, so the
     * caller's list is reordered too.
     */
    private List<LineOutputMaterialSectionScheme> sectionSchemes;

    /**
     * Carried along so that each rebuilt table recomputes its surplus against the same target
     * section table.
     */
    private LineMaterialSectionRequire sectionRequire;

    /**
     * 本方案获取到的切片规格表格 , 本表格 = 切割列表统计,不可排序
     * 最终的方案中可以重新排列
     */
    private LineSectionItemTable gainSectionTable;

    /**
     * 本方案拆分后剩余的切片规格表格 , 本表格 = 切割列表统计-需求列表,不可排序
     * 最终的方案中可以重新排列
     */
    private LineSectionItemTable surplusSectionTable;

    /**
     * 总耗材长度
     */
    private Integer totalCostLength;

    /**
     * 总耗材数量
     */
    private Integer totalCostAmount;

    /**
     * 总获取的计算结果长度
     */
    private Integer totalResultLength;

    /**
     * 利用率 = 总获取的计算结果长度/总耗材长度
     */
    private Double applyWeight;

    public String toJson() {
        return new Gson().toJson(this);
    }


    /**
     * The argument goes through AssertUtil before Gson parses it.
     */
    public static LineOutputMaterialSectionSchemeTable fromJson(String jsonString) {
        AssertUtil.assertMethodRequire(jsonString, "jsonString");

        return new Gson().fromJson(jsonString, LineOutputMaterialSectionSchemeTable.class);
    }


    /**
     * 通过需求和切片方案, 计算其他结果并创建表格
     */
    public static LineOutputMaterialSectionSchemeTable createByRequireSchemesThenOptimize(
            LineMaterialSectionRequire requireTable, List<LineOutputMaterialSectionScheme> sectionSchemes) {
        // sureSortExcellent must stay last. Every earlier step rebuilds through
        // createByRequireSchemes, which re-sorts patterns by apply weight and would undo the
        // retain-length order.
        return createByRequireSchemes(requireTable, sectionSchemes)
                .sureHaveNotAnySurplus()                   // 切除不需要的冗余
                .sureMaxSurplusMoreSurplusOptimize()       // 把切片从冗余最大的方案移动到其他方案
                .sureMergeSameScheme()   // 合并相同的方案
                .sureSortExcellent();    // 从好到坏排序
    }

    /**
     * The list is sorted and the totals summed before the surplus is derived. Surplus is every
     * section cut, counted once per physical piece, with the requirement's target sections taken
     * away. Example: A×2 yielding one 30 each, plus B×1 yielding a 30 and a 20, against a target
     * of three 30s, leaves a surplus of one 20.
     */
    public static LineOutputMaterialSectionSchemeTable createByRequireSchemes(
            LineMaterialSectionRequire requireTable, List<LineOutputMaterialSectionScheme> sectionSchemes) {
        LineOutputMaterialSectionSchemeTable schemeTable = new LineOutputMaterialSectionSchemeTable();

        schemeTable.sectionSchemes = sectionSchemes;
        schemeTable.sectionRequire = requireTable;

        // 首先是排序
        schemeTable.sectionSchemes.sort(LineOutputMaterialSectionScheme.sorterByApplyWeight());

        // 统计
        schemeTable.sumFromLineSchemes();

        // 统计分段表格
        List<LineSectionItemTable> allSectionTablesOfSchemes = sectionSchemes.stream()
                .flatMap(LineOutputMaterialSectionScheme::showApplyScatterSchemeStream)
                .map(LineMaterialSectionScheme::getSectionTable)
                .collect(Collectors.toList());
        // Flattening by repeatTimes before merging means a group of three contributes its sections
        // three times.
        LineSectionItemTable allSectionTableOfSchemes =
                LineSectionItemTable.createCopyFromMerge(allSectionTablesOfSchemes);
        allSectionTableOfSchemes.sureMergeSameLength();
        schemeTable.surplusSectionTable = allSectionTableOfSchemes
                .createCopyByRemoveOther(requireTable.getTargetSectionTable());

        return schemeTable;
    }

    /**
     * 通过json深度复制
     */
    public LineOutputMaterialSectionSchemeTable copyDeep() {
        // A Gson round trip, so the copy shares no list or table objects with this one.
        return fromJson(this.toJson());
    }

    /**
     * Fills the totals and the gain table from the current patterns, counting each pattern once
     * per piece. Example: A×2 with target 100 and apply 90, plus B×1 with target 100 and apply 80,
     * gives result 260, cost 300, amount 3 and weight about 0.867. With no patterns the cost is 0,
     * and the double division yields NaN rather than throwing.
     */
    private LineOutputMaterialSectionSchemeTable sumFromLineSchemes() {
        // 计算结果的总长度
        this.totalResultLength = this.sectionSchemes.stream()
                .flatMap(LineOutputMaterialSectionScheme::showApplyScatterSchemeStream)
                .mapToInt(LineMaterialSectionScheme::getApplyLength)
                .sum();

        // 消耗材料的总长度
        this.totalCostLength = this.sectionSchemes.stream()
                .flatMap(LineOutputMaterialSectionScheme::showApplyScatterSchemeStream)
                .mapToInt(LineMaterialSectionScheme::getTargetLength)
                .sum();

        // 计算消耗的数量
        this.totalCostAmount = this.sectionSchemes.stream()
                .mapToInt(LineOutputMaterialSectionScheme::getRepeatTimes)
                .sum();

        // 计算所有切割后获取的数量
        this.gainSectionTable = this.countTotalGainSectionTable();

        // 计算权重(利用率)
        this.applyWeight = (1.0 * this.totalResultLength) / (1.0 * this.totalCostLength);

        return this;
    }

    /**
     * Uses the same per-piece flattening as the surplus computation and merges sections of equal
     * length, but does not subtract the requirement.
     */
    public LineSectionItemTable countTotalGainSectionTable() {
        List<LineSectionItemTable> allItemTable = this.sectionSchemes.stream()
                .flatMap(LineOutputMaterialSectionScheme::showApplyScatterSchemeStream)
                .map(LineMaterialSectionScheme::getSectionTable)
                .collect(Collectors.toList());

        return LineSectionItemTable.createCopyFromMerge(allItemTable).sureMergeSameLength();
    }

    /**
     * 传入要去除冗余的长度
     */
    public LineOutputMaterialSectionSchemeTable removeSurplusBySectionLength(int sectionLengthRemove) {
        // Among the patterns containing a section of that length, picks the one with the largest
        // per-piece unused length, splits off one piece with that section removed, and rebuilds.
        // Throws HandleException when no pattern has such a section. The != filter takes out
        // exactly the chosen object, even if another pattern has equal content. The receiver stays
        // untouched, because the other patterns are deep-copied and the changed ones are fresh
        // copies.
        LineOutputMaterialSectionScheme schemeForReduce = this.sectionSchemes.stream()
                .filter(scheme -> scheme.haveMatchedSectionLength(sectionLengthRemove))
                .max(Comparator.comparing(LineOutputMaterialSectionScheme::surplusLengthOfOneMaterial))
                .orElseThrow(() -> new HandleException(
                        String.format("方案中没有符合规格长度为[:%s] 的分段,可以节省", sectionLengthRemove)
                ));

        // 从它身上计算剩余的方案, 逻辑为如果数量大于1,那么拆出来普通组合, 数量为1的升级
        List<LineOutputMaterialSectionScheme> schemesAfterReduce = schemeForReduce.createCopyByRemoveOneSectionLength(
                sectionLengthRemove);

        // 然后把所有其他的分段方案删除改方案, 放入新的方案列表
        List<LineOutputMaterialSectionScheme> schemesAfterHandle = this.sectionSchemes.stream()
                .filter(scheme -> scheme != schemeForReduce)
                .map(LineOutputMaterialSectionScheme::deepCopy)
                .collect(Collectors.toList());
        schemesAfterHandle.addAll(schemesAfterReduce);
        schemesAfterHandle.sort(LineOutputMaterialSectionScheme.sorterByApplyWeight());


        // 再直接计算即可
        return createByRequireSchemes(this.sectionRequire, schemesAfterHandle);
    }

    /**
     * Targets the longest leftover section. Returns empty once the surplus table has no item,
     * which ends the sureHaveNotAnySurplus loop.
     */
    public Optional<LineOutputMaterialSectionSchemeTable> triesRemoveOneSurplus() {
        LineSectionItem maxLengthSectionNullable = this.surplusSectionTable.findMaxLengthItem().orElse(null);
        if (maxLengthSectionNullable == null) {
            return Optional.empty();
        } else {
            return Optional.of(this.removeSurplusBySectionLength(maxLengthSectionNullable.getLength()));
        }
    }

    /**
     * 保证没有任何线缆的冗余
     */
    public LineOutputMaterialSectionSchemeTable sureHaveNotAnySurplus() {
        // Each pass works on the table the previous pass produced; returns this itself when there
        // was no surplus to begin with.
        Optional<LineOutputMaterialSectionSchemeTable> haveMoreRightTableOptional = triesRemoveOneSurplus();
        LineOutputMaterialSectionSchemeTable lastUsefulTable = this;
        while (haveMoreRightTableOptional.isPresent()) {
            lastUsefulTable = haveMoreRightTableOptional.get();
            haveMoreRightTableOptional = lastUsefulTable.triesRemoveOneSurplus();
        }

        return lastUsefulTable;
    }

    /**
     * 确保最大的冗余最小(能移动就移动,移动到其他方案中的最多的冗余里)
     */
    public LineOutputMaterialSectionSchemeTable sureMaxSurplusMoreSurplusOptimize() {
        // Same loop shape as sureHaveNotAnySurplus, driven by triesMoveOneSectionFromMaxSurplus;
        // it stops the first time no receiving pattern is found.
        Optional<LineOutputMaterialSectionSchemeTable> haveMoreRightTableOptional =
                this.triesMoveOneSectionFromMaxSurplus();
        LineOutputMaterialSectionSchemeTable lastUsefulTable = this;
        while (haveMoreRightTableOptional.isPresent()) {
            lastUsefulTable = haveMoreRightTableOptional.get();
            haveMoreRightTableOptional = lastUsefulTable.triesMoveOneSectionFromMaxSurplus();
        }

        return lastUsefulTable;
    }

    /**
     * The source is the pattern ranked highest by the retain-length comparator. Its longest
     * section, picked by sorterByLengthAmount, is offered to the other patterns in reverse
     * retain-length order, and the first for which haveAnyRetainForTargetLength holds receives it.
     * Both sides are split one piece at a time with the copy methods. Unchanged patterns are
     * shared by reference with the returned table, whereas removeSurplusBySectionLength
     * deep-copies them.
     */
    public Optional<LineOutputMaterialSectionSchemeTable> triesMoveOneSectionFromMaxSurplus() {

        Optional<LineOutputMaterialSectionScheme> maxRetainOptional =
                this.sectionSchemes.stream().max(LineOutputMaterialSectionScheme.sorterByRetainLength());

        // 从所有方案中找出来冗余最大的方案
        LineOutputMaterialSectionScheme maxRetainSchemeNullable = maxRetainOptional.orElse(null);
        // Only an empty pattern list has no maximum.
        if (maxRetainSchemeNullable == null) {
            // 如果此时已经优化到没有元素时,算法结束！
            return Optional.empty();
        }

        // 构建剩余方案列表
        List<LineOutputMaterialSectionScheme> schemesAfterHandle = new ArrayList<>(this.sectionSchemes);
        // remove relies on equals, which this pattern class does not override, so the exact source
        // object is taken out.
        schemesAfterHandle.remove(maxRetainSchemeNullable);

        // 从冗余最大方案的切片列表中,选择最大的切片长度
        LineSectionItemTable sectionTable = maxRetainSchemeNullable.getSectionScheme().getSectionTable();
        // The LogicException fires when the chosen pattern's section table has no items.
        int maxLengthOfMaxRetain = sectionTable.getItems().stream()
                .max(LineSectionItem.sorterByLengthAmount())
                .map(LineSectionItem::getLength)
                .orElseThrow(() -> new LogicException("既然找到最大的必须是有值的,不然矛盾了"));

        // 再从所有方案中排除自己之后,开始根据方案的冗余面积排序优先去取切除冗余最大的适配
        LineOutputMaterialSectionScheme foundTargetSchemeNullable = schemesAfterHandle.stream()
                .sorted(LineOutputMaterialSectionScheme.sorterByRetainLength().reversed())
                .filter(scheme -> scheme.getSectionScheme().haveAnyRetainForTargetLength(maxLengthOfMaxRetain))
                .findFirst()
                .orElse(null);

        if (foundTargetSchemeNullable != null) {
            // 将原来的方案永久移除,然后生成新的方案,并且加入到列表返回
            List<LineOutputMaterialSectionScheme> schemesAfterRemove =
                    maxRetainSchemeNullable.createCopyByRemoveOneSectionLength(maxLengthOfMaxRetain);
            List<LineOutputMaterialSectionScheme> schemesAfterAdd =
                    foundTargetSchemeNullable.createCopyByAddOneSectionLength(maxLengthOfMaxRetain);

            schemesAfterHandle.remove(maxRetainSchemeNullable);
            schemesAfterHandle.remove(foundTargetSchemeNullable);
            schemesAfterHandle.addAll(schemesAfterRemove);
            schemesAfterHandle.addAll(schemesAfterAdd);

            // 再直接计算即可
            return Optional.of(createByRequireSchemes(this.sectionRequire, schemesAfterHandle));
        } else {
            // 找检查完所有方案,都没有更优时,也结束
            return Optional.empty();
        }
    }


    /**
     * 合并相同的规格
     */
    public LineOutputMaterialSectionSchemeTable sureMergeSameScheme() {
        // mergeEachOther edits this table's own list in place and returns it, so this table and
        // the returned one end up holding the same list object.
        List<LineOutputMaterialSectionScheme> mergedSchemes = LineOutputMaterialSectionScheme.mergeEachOther(
                this.sectionSchemes);

        mergedSchemes.sort(LineOutputMaterialSectionScheme.sorterByApplyWeight());

        return createByRequireSchemes(this.sectionRequire, mergedSchemes);
    }

    /**
     * 把所有排序弄好,从优到差
     */
    public LineOutputMaterialSectionSchemeTable sureSortExcellent() {
        // 将方案/剩余/表格等排序
        this.sectionSchemes.sort(LineOutputMaterialSectionScheme.sorterByRetainLength());

        // Only orderings change here; totals and contents stay as they are, and the same table is
        // returned rather than a rebuilt one.
        this.sectionSchemes.forEach(scheme -> {
            scheme.getSectionScheme().getSectionTable().sortByLengthAmount();
        });

        this.surplusSectionTable.sortByLengthAmount();
        this.gainSectionTable.sortByLengthAmount();

        return this;
    }


    /**
     * Delegates to the leftover table, so this is true while any section remains beyond the
     * requirement.
     */
    public boolean haveSurplusSection() {
        return this.surplusSectionTable.haveAnySection();
    }


    public List<LineOutputMaterialSectionScheme> getSectionSchemes() {
        return sectionSchemes;
    }

    public void setSectionSchemes(List<LineOutputMaterialSectionScheme> sectionSchemes) {
        this.sectionSchemes = sectionSchemes;
    }

    public Integer getTotalCostLength() {
        return totalCostLength;
    }

    public void setTotalCostLength(Integer totalCostLength) {
        this.totalCostLength = totalCostLength;
    }

    public Integer getTotalResultLength() {
        return totalResultLength;
    }

    public void setTotalResultLength(Integer totalResultLength) {
        this.totalResultLength = totalResultLength;
    }

    public Double getApplyWeight() {
        return applyWeight;
    }

    public void setApplyWeight(Double applyWeight) {
        this.applyWeight = applyWeight;
    }

    public Integer getTotalCostAmount() {
        return totalCostAmount;
    }

    public void setTotalCostAmount(Integer totalCostAmount) {
        this.totalCostAmount = totalCostAmount;
    }

    public LineSectionItemTable getGainSectionTable() {
        return gainSectionTable;
    }

    public void setGainSectionTable(LineSectionItemTable gainSectionTable) {
        this.gainSectionTable = gainSectionTable;
    }

    public LineMaterialSectionRequire getSectionRequire() {
        return sectionRequire;
    }

    public void setSectionRequire(LineMaterialSectionRequire sectionRequire) {
        this.sectionRequire = sectionRequire;
    }

    public LineSectionItemTable getSurplusSectionTable() {
        return surplusSectionTable;
    }

    public void setSurplusSectionTable(LineSectionItemTable surplusSectionTable) {
        this.surplusSectionTable = surplusSectionTable;
    }
}
