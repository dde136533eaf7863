package com.braletor.scheme.smart.model.gurobi;

import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSectionScheme;
import com.braletor.scheme.smart.model.input.LineMaterialSpec;
import com.braletor.scheme.smart.model.input.LineSectionItem;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionScheme;

import gurobi.GRB;
import gurobi.GRBVar;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 一种材料上的一种完整切割方案, 及其在模型中的使用次数变量
 */
public class LineMaterialSectionSchemeVar {

    /**
     * 方案所用的材料规格
     */
    private final LineMaterialSpec materialSpec;

    private final LineMaterialSectionScheme sectionScheme;

    /**
     * 方案的使用次数, 整数变量
     */
    private final GRBVar varValue;

    private LineMaterialSectionSchemeVar(LineMaterialSpec materialSpec, LineMaterialSectionScheme sectionScheme,
                                         GRBVar varValue) {
        this.materialSpec = materialSpec;
        this.sectionScheme = sectionScheme;
        this.varValue = varValue;
    }

    /**
     * For each material spec, every full scheme of the required lengths: each length used at most
     * as many times as required, the pieces fitting in the material, and no further required piece
     * fitting in what is left. Each scheme gets an integer variable from 0 up to the material's
     * stock.
     */
    public static List<LineMaterialSectionSchemeVar> createSectionFullSchemeVars(GurobiContext context,
                                                                                 LineMaterialSectionRequire require) {
        // Lengths required twice are counted once, with their amounts summed.
        List<LineSectionItem> requireItems = LineSectionItemTable
                .createCopyFromMerge(List.of(require.getTargetSectionTable()))
                .sureMergeSameLength()
                .getItems();
        // Longest first, so each scheme lists its pieces from long to short. The list is a merged
        // copy, so sorting it leaves the requirement's own table untouched.
        requireItems.sort(LineSectionItem.sorterByLength().reversed());

        List<LineMaterialSectionSchemeVar> schemeVars = new ArrayList<>();
        List<LineMaterialSpec> specs = require.getMaterialSpecTable().getSpecs();
        for (int specIndex = 0; specIndex < specs.size(); specIndex++) {
            LineMaterialSpec spec = specs.get(specIndex);
            List<LineSectionItem> useItems = new ArrayList<>();
            List<LineMaterialSectionScheme> schemes = new ArrayList<>();
            // The search starts with the whole material left over and nothing chosen. Schemes are
            // collected per spec, so the same cut on two specs gives two variables.
            collectFullSchemes(spec.getLength(), requireItems, 0, spec.getLength(), useItems, schemes);

            for (LineMaterialSectionScheme scheme : schemes) {
                // specIndex is the position in the spec table. Example name:
                // 材料0[1000]方案[700*1+300*1].
                String variableName = String.format("材料%s[%s]方案[%s]", specIndex, spec.getLength(),
                        scheme.getSectionTable().getItems().stream()
                                .map(item -> String.format("%s*%s", item.getLength(), item.getAmount()))
                                .collect(Collectors.joining("+")));
                // Bounds are 0 to the spec's stock, and the objective coefficient is 0 as added.
                // The variable is a whole number of bars.
                GRBVar variable = context.modelForAddVariable(variableName, (model, name) ->
                        model.addVar(0, spec.getStockAmount(), 0, GRB.INTEGER, name));
                schemeVars.add(new LineMaterialSectionSchemeVar(spec, scheme, variable));
            }
        }
        return schemeVars;
    }

    /**
     * Chooses how many pieces of each required length, from the longest, go into the material;
     * a choice is kept when it has pieces and no required piece still fits in what is left.
     */
    private static void collectFullSchemes(int targetLength, List<LineSectionItem> requireItems, int itemIndex,
                                           int retainLength, List<LineSectionItem> useItems,
                                           List<LineMaterialSectionScheme> schemes) {
        if (itemIndex == requireItems.size()) {
            // A required length still counts as fitting only if it is within the leftover and the
            // scheme has not already used it at exactly its merged amount. Example: 1000 with
            // 500*1 leaves 500, where a 300 still fits, so that choice is dropped.
            boolean anyMoreFits = requireItems.stream().anyMatch(requireItem -> requireItem.getLength() <= retainLength
                    && useItems.stream().noneMatch(useItem -> useItem.matchLengthAmount(requireItem)));
            // A choice with no pieces is never kept, even when nothing fits.
            if (!useItems.isEmpty() && !anyMoreFits) {
                LineSectionItemTable sectionTable = new LineSectionItemTable();
                // Items are copied because useItems keeps changing as the search backtracks.
                useItems.stream().map(LineSectionItem::createCopy).forEach(sectionTable.getItems()::add);
                schemes.add(LineMaterialSectionScheme.createByTargetSections(targetLength, sectionTable));
            }
            return;
        }
        LineSectionItem requireItem = requireItems.get(itemIndex);
        // Bounded by both the required amount and the leftover room. Example: 300 required three
        // times in 1000 gives min(3, 1000/300=3) = 3.
        int maxAmount = Math.min(requireItem.getAmount(), retainLength / requireItem.getLength());
        // Counting down puts schemes with more of the longer pieces first in the result.
        for (int amount = maxAmount; amount >= 0; amount--) {
            if (amount > 0) {
                // An amount of 0 adds no item, so a scheme holds only lengths it actually uses.
                useItems.add(new LineSectionItem(requireItem.getLength(), amount));
            }
            collectFullSchemes(targetLength, requireItems, itemIndex + 1,
                    retainLength - amount * requireItem.getLength(), useItems, schemes);
            if (amount > 0) {
                // Undoes this step's add so the next amount starts from the same list.
                useItems.remove(useItems.size() - 1);
            }
        }
    }

    public boolean matchMaterialSpec(LineMaterialSpec materialSpec) {
        // Compares by instance, so an equal-valued copy of the spec does not match.
        return this.materialSpec.matchSameInstance(materialSpec);
    }

    /**
     * 单根材料的成本
     */
    public double costPricePerMaterial() {
        return materialSpec.oneItemCostPrice();
    }

    /**
     * Reads the solved use count, so it must run before the model is disposed.
     */
    public LineOutputMaterialSectionScheme mapperOutputSectionScheme() {
        // The solver reports a double that can sit slightly off a whole number, so it is rounded
        // rather than cast.
        int repeatTimes = (int) Math.round(varValue.get(GRB.DoubleAttr.X));
        return LineOutputMaterialSectionScheme.createByFields(materialSpec, sectionScheme, repeatTimes);
    }

    public LineMaterialSectionScheme getSectionScheme() {
        return sectionScheme;
    }

    public GRBVar getVarValue() {
        return varValue;
    }
}
