/*
 * Describes one cutting pattern for a material spec and the number of identical pieces cut that
 * way (repeatTimes). The table class builds lists of these, orders them with the comparators, and
 * reshapes them with createCopyByAddOneSectionLength and createCopyByRemoveOneSectionLength. Each
 * of those splits one piece off a group and returns new objects, leaving the receiver unchanged.
 * mergeEachOther folds entries with equal material and section scheme back into one entry with
 * summed counts. Copies are made by a Gson JSON round trip, so a copy shares no objects with its
 * source.
 */
package com.braletor.scheme.smart.model.output;

import com.google.gson.Gson;
import com.braletor.framework.core.exception.LogicException;
import com.braletor.framework.core.status.Status;
import com.braletor.scheme.smart.model.input.LineMaterialSectionScheme;
import com.braletor.scheme.smart.model.input.LineMaterialSpec;
import com.braletor.scheme.smart.model.input.LineSectionItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * 依据材料规格和分段数量的使用方案,分段方案仅仅是一种组合.不包括数量
 */
public class LineOutputMaterialSectionScheme {

    /**
     * 材料规格
     */
    private LineMaterialSpec material;

    /**
     * The combination of sections cut from one piece; this single object stands for every one of
     * the repeatTimes pieces.
     */
    private LineMaterialSectionScheme sectionScheme;

    /**
     * Number of material pieces cut with this pattern; the split methods below throw on values
     * below 1.
     */
    private Integer repeatTimes;

    public static LineOutputMaterialSectionScheme createByFields(LineMaterialSpec material,
                                                                 LineMaterialSectionScheme sectionScheme,
                                                                 Integer repeatTimes) {
        LineOutputMaterialSectionScheme instance = new LineOutputMaterialSectionScheme();

        instance.material = material;
        instance.sectionScheme = sectionScheme;
        instance.repeatTimes = repeatTimes;

        return instance;
    }

    /**
     * Compares content rather than identity: both material and section scheme must report
     * matchSameValue. repeatTimes is ignored, which is what lets mergeEachOther add the counts
     * together.
     */
    public boolean matchSameSpecSchemeValue(LineOutputMaterialSectionScheme otherScheme) {
        return this.material.matchSameValue(otherScheme.material)
                && this.sectionScheme.matchSameValue(otherScheme.sectionScheme);
    }

    /**
     * Orders entries only by their section scheme, delegating to that scheme's own comparator;
     * material and repeatTimes play no part.
     */
    public static Comparator<LineOutputMaterialSectionScheme> sorterByApplyWeight() {

        return Comparator.comparing(LineOutputMaterialSectionScheme::getSectionScheme,
                LineMaterialSectionScheme.sorterByApplyWeight());
    }

    /**
     * Same delegation as above, using the section scheme's retain-length comparator instead.
     */
    public static Comparator<LineOutputMaterialSectionScheme> sorterByRetainLength() {
        return Comparator.comparing(LineOutputMaterialSectionScheme::getSectionScheme,
                LineMaterialSectionScheme.sorterByRetainLength());
    }

    /**
     * Edits the given list in place and returns that same list. When a pair merges, both entries
     * are removed (higher index first, so the lower index stays valid), the merged entry is
     * appended and both indexes reset, so scanning starts over. The loop ends when no two distinct
     * positions merge. Example: [A×3, B×1, A×2] becomes [B×1, A×5].
     */
    public static List<LineOutputMaterialSectionScheme> mergeEachOther(List<LineOutputMaterialSectionScheme> schemes) {
        for (int index1 = 0; index1 < schemes.size(); index1++) {

            for (int index2 = 0; index2 < schemes.size(); index2++) {
                if (index1 == index2) {
                    continue;
                }

                List<LineOutputMaterialSectionScheme> mergedSchemes = mergeEachOther(
                        schemes.get(index1),
                        schemes.get(index2)
                );
                if (mergedSchemes.size() == 1) {
                    schemes.remove(Math.max(index1, index2));
                    schemes.remove(Math.min(index1, index2));
                    schemes.addAll(mergedSchemes);

                    index1 = 0;
                    index2 = 0;
                }
            }
        }

        return schemes;
    }

    /**
     * When the two entries match, returns a one-element list holding a deep copy of scheme1 with
     * both counts summed; otherwise returns a new list of the two inputs. The list version detects
     * a merge from the result size. Neither input is modified.
     */
    public static List<LineOutputMaterialSectionScheme> mergeEachOther(
            LineOutputMaterialSectionScheme scheme1, LineOutputMaterialSectionScheme scheme2) {
        if (scheme1.matchSameSpecSchemeValue(scheme2)) {
            LineOutputMaterialSectionScheme mergeScheme = scheme1.deepCopy();

            mergeScheme.repeatTimes += scheme2.repeatTimes;

            return Stream.of(mergeScheme).collect(Collectors.toList());
        }

        return Stream.of(scheme1, scheme2).collect(Collectors.toList());
    }

    public static LineOutputMaterialSectionScheme fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, LineOutputMaterialSectionScheme.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public LineOutputMaterialSectionScheme deepCopy() {
        return fromJson(toJson());
    }

    /**
     * True for a positive count; a null count would throw on unboxing.
     */
    public boolean haveNotZeroTimes() {
        return this.repeatTimes > 0;
    }


    public boolean haveMatchedSectionLength(int sectionLength) {
        return this.sectionScheme.haveMatchedSectionLength(sectionLength);
    }

    /**
     * Unused length left on one piece by this pattern, read from the section scheme's retain
     * length; it is per piece and not multiplied by repeatTimes.
     */
    public Integer surplusLengthOfOneMaterial() {
        return this.sectionScheme.getRetainLength();
    }

    /**
     * Returns the entries that replace this one after one piece gains a section of the given
     * length. Example: with repeatTimes 3 the result is [copy ×2, modified copy ×1]; with 1 it is
     * only the modified copy. The modified copy is dropped when its section scheme reports
     * isEmptyItemUse, so the list may be empty.
     */
    public List<LineOutputMaterialSectionScheme> createCopyByAddOneSectionLength(int sectionLengthForAdd) {
        List<LineOutputMaterialSectionScheme> result = new ArrayList<>();

        // 如果当数量大于1, 那么可以拆出一个, 其余的放一组
        if (this.repeatTimes > 1) {
            LineOutputMaterialSectionScheme originScheme = this.deepCopy();
            originScheme.repeatTimes -= 1;
            result.add(originScheme);
        } else if (this.repeatTimes < 1) {
            // Counts below 1 are rejected rather than split, since there is no piece to change.
            throw new LogicException(Status.Logic.def, "发现脏数据需要处理");
        } else {
            // 走到这里时,当前的数量肯定是1个, 那么他就可以将自己升级, 加减一个切片返回
        }

        // Works on a fresh copy so the receiver, which the caller's list may still hold, stays as
        // it was.
        LineOutputMaterialSectionScheme copied = this.deepCopy();
        copied.repeatTimes = 1;
        copied.sectionScheme = copied.sectionScheme.createCopyFromAddSectionResizeTargetOrRetain(
                LineSectionItem.createByOneAmount(sectionLengthForAdd), false);
        if (!copied.sectionScheme.isEmptyItemUse()) {
            result.add(copied);
        }

        return result;
    }

    /**
     * Mirrors createCopyByAddOneSectionLength, but removes one section of the given length from a
     * single piece. If that leaves the piece with no used items, only the remaining group is
     * returned, or nothing when the count was 1.
     */
    public List<LineOutputMaterialSectionScheme> createCopyByRemoveOneSectionLength(int sectionLengthRemove) {
        List<LineOutputMaterialSectionScheme> result = new ArrayList<>();

        // 如果当数量大于1, 那么可以拆出一个, 其余的放一组
        if (this.repeatTimes > 1) {
            LineOutputMaterialSectionScheme originScheme = this.deepCopy();
            originScheme.repeatTimes -= 1;
            result.add(originScheme);
        } else if (this.repeatTimes < 1) {
            throw new LogicException(Status.Logic.def, "发现脏数据需要处理");
        } else {
            // 走到这里时,当前的数量肯定是1个, 那么他就可以将自己升级, 加减一个切片返回
        }

        LineOutputMaterialSectionScheme copied = this.deepCopy();
        copied.repeatTimes = 1;
        copied.sectionScheme = copied.sectionScheme.createCopyFromRemoveOneSectionLengthResizeRetain(sectionLengthRemove);
        if (!copied.sectionScheme.isEmptyItemUse()) {
            result.add(copied);
        }

        return result;
    }


    public String simpleShow() {
        // %2s pads the count to width two so the rows line up.
        return String.format("%2s 条 :%s", repeatTimes, sectionScheme.simpleShow());
    }


    public LineMaterialSpec getMaterial() {
        return material;
    }

    public void setMaterial(LineMaterialSpec material) {
        this.material = material;
    }

    /**
     * Expands the group into repeatTimes references to the same section scheme, one per physical
     * piece, so sums over the stream weight each pattern by its count; a count of zero gives an
     * empty stream.
     */
    public Stream<LineMaterialSectionScheme> showApplyScatterSchemeStream() {
        return IntStream.range(0, repeatTimes)
                .mapToObj((index) -> this.getSectionScheme());
    }

    public LineMaterialSectionScheme getSectionScheme() {
        return sectionScheme;
    }

    public void setSectionScheme(LineMaterialSectionScheme sectionScheme) {
        this.sectionScheme = sectionScheme;
    }

    public Integer getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(Integer repeatTimes) {
        this.repeatTimes = repeatTimes;
    }
}
