/*
 * Builds and solves a Gurobi integer model that covers required section lengths with schemes cut
 * from stocked material and returns the cheapest plan as a report. A requirement is validated
 * first, and then a scheme variable is created for every candidate scheme. Demand constraints are
 * added per required item and stock constraints per material, and total cost is minimised. The LP
 * text is captured before solving, the JSON solution is parsed into a report, and the schemes used
 * a non-zero number of times become the output table. The temp path function is read only by
 * outputModelLanguageByTemp.
 */
package com.braletor.scheme.smart.start;

import com.braletor.framework.core.exception.ServerException;
import com.braletor.framework.core.exception.standard.UnsupportedException;
import com.braletor.scheme.smart.FileUtil;
import com.braletor.scheme.smart.model.gurobi.GurobiComputeReport;
import com.braletor.scheme.smart.model.gurobi.GurobiContext;
import com.braletor.scheme.smart.model.gurobi.GurobiOutputMessage;
import com.braletor.scheme.smart.model.gurobi.LineMaterialSectionSchemeVar;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;
import com.braletor.scheme.smart.model.output.LineOutputComputeReport;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionScheme;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionSchemeTable;

import gurobi.GRB;
import gurobi.GRBEnv;
import gurobi.GRBException;
import gurobi.GRBLinExpr;
import gurobi.GRBModel;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;

public class GurobiStart {
    /**
     * Maps a generated file name to a writable path, and an empty result means there is no temp
     * location for LP export.
     */
    private final Function<String, Optional<String>> tempFilePathSupplier;

    public GurobiStart(Function<String, Optional<String>> tempFilePathSupplier) {
        this.tempFilePathSupplier = tempFilePathSupplier;
    }

    public GurobiStart() {
        // With no temp location, outputModelLanguageByTemp always takes its fixed-message branch.
        this(fileName -> Optional.empty());
    }

    /**
     * Writes the model in LP format to a temp file and returns its text. On an IO or Gurobi
     * failure it returns the exception text instead of throwing, and with no temp path it returns
     * a fixed message.
     */
    public String outputModelLanguageByTemp(GRBModel gurobiModel) {
        // The .lp extension makes Gurobi's write choose LP format, and two calls in the same
        // millisecond get the same name.
        String fileName = String.format("%s.lp", System.currentTimeMillis());

        Optional<String> tempFilePathOptional = tempFilePathSupplier.apply(fileName);
        return tempFilePathOptional.map(tempFilePath -> {
                    try {
                        gurobiModel.write(tempFilePath);
                        return FileUtils.readFileToString(new File(tempFilePath), "utf8");
                    } catch (IOException | GRBException e) {
                        return e.toString();
                    }
                }
        ).orElse("没有配置临时文件目标无法导出模型语言");
    }

    @SneakyThrows(GRBException.class)
    public LineOutputComputeReport computeFromRequire(LineMaterialSectionRequire require) {
        // Delegates with no preset schemes and with demand allowed to be exceeded, and
        // GRBException escapes unchecked.
        return computeFromRequireHaveException(require);
    }

    private LineOutputComputeReport computeFromRequireHaveException(LineMaterialSectionRequire requireTable) throws GRBException {
        // An empty supplier result makes every scheme come from createSectionFullSchemeVars, and
        // true turns each demand constraint into greater-or-equal.
        return computeFromRequireHaveException(context -> Optional.empty(), requireTable, true);
    }

    /**
     * The supplier may return preset scheme variables built on the given context, and if it
     * returns empty the full set is generated; allowOverRequire picks between at-least and exactly
     * for each demand row.
     */
    private LineOutputComputeReport computeFromRequireHaveException(Function<GurobiContext, Optional<List<LineMaterialSectionSchemeVar>>> possibleSchemesSupplier,
                                                                    LineMaterialSectionRequire requireTable, boolean allowOverRequire) throws GRBException {
        //验证合理
        requireTable.validateComplete(error -> new ServerException("需求不合理 %s", error));

        // A new environment and model are created per call, and both are disposed when it ends.
        GRBEnv env = new GRBEnv();
        GRBModel gurobiModel = new GRBModel(env);
        try {
            GurobiContext gurobiContext = new GurobiContext(gurobiModel);

            //创建模型,每种方案类型的数量不确定
            List<LineMaterialSectionSchemeVar> possibleSchemes = possibleSchemesSupplier.apply(gurobiContext)
                    .orElseGet(() ->
                            LineMaterialSectionSchemeVar.createSectionFullSchemeVars(gurobiContext, requireTable)
                    );

            //约束B 也就是 h+m+l+k=s1
            //        3*h+2*m+1*k=s2

            requireTable.getTargetSectionTable().getItems().forEach(
                    //对应一个长度的任意型号
                    requireItem -> {
                        // Sums amount times variable over every scheme item matching this
                        // requirement; for example, scheme A yielding 3 pieces and scheme B
                        // yielding 1 gives 3*A + 1*B.
                        GRBLinExpr requireItemExpr = new GRBLinExpr();
                        possibleSchemes.forEach(
                                gurobiScheme -> {
                                    //遍历去取使用这个长度的型号是多少 部分方案没有使用 或者 使用了超过要求的 不会记录
                                    gurobiScheme.getSectionScheme().getSectionTable().getItems().stream()
                                            .filter(useItem -> useItem.matchSpec(requireItem))
                                            .forEach(useItem -> {
                                                // intValue drops any fractional part of the amount
                                                // before it becomes a coefficient.
                                                requireItemExpr.addTerm(useItem.getAmount().intValue(), gurobiScheme.getVarValue());
                                            });

                                }
                        );
                        String constraintName = String.format("条件 : 长度为:[%s]的需求量是:[%s]", requireItem.getLength(), requireItem.getAmount());
                        //如果允许过度使用 那么大于它
                        char relateLeftAsMain = allowOverRequire ? '>' : '=';
                        gurobiContext.modelForConstraint(constraintName, (model, name) ->
                                model.addConstr(requireItemExpr, relateLeftAsMain, requireItem.getAmount().intValue(), name));
                    }
            );


            //每种原材料的使用次数不超过其库存
            requireTable.getMaterialSpecTable().getSpecs().forEach(material -> {
                // Each use of a scheme cut from this material consumes one stock piece, so each
                // matching variable gets coefficient 1.
                GRBLinExpr costMaterialExpr = new GRBLinExpr();
                possibleSchemes.stream()
                        .filter(schemeVar -> schemeVar.matchMaterialSpec(material))
                        .forEach(schemeVar -> costMaterialExpr.addTerm(1.0, schemeVar.getVarValue()));
                String constraintName = String.format("条件 : 原材料:[%s(%s)]的库存是:[%s]",
                        material.getLength(), material.getUnitPrice(), material.getStockAmount());
                gurobiContext.modelForConstraint(constraintName, (model, name) ->
                        model.addConstr(costMaterialExpr, '<', material.getStockAmount().intValue(), name));
            });

            // Total cost is the per-material cost of each scheme times how often it is used; with
            // no objective set, Gurobi would only look for a feasible point.
            GRBLinExpr costOriginExpr = new GRBLinExpr();
            possibleSchemes.forEach(gurobiScheme ->
                    costOriginExpr.addTerm(gurobiScheme.costPricePerMaterial(), gurobiScheme.getVarValue()));


            gurobiModel.setObjective(costOriginExpr, GRB.MINIMIZE);


            // Written before optimize so the LP text shows the model exactly as built.
            String lpString = FileUtil.getContentFromWriteTempFile(gurobiModel::write);

            gurobiModel.optimize();

            // Read only after optimize, because the JSON carries the values that optimize
            // produced.
            String solutionJson = gurobiModel.getJSONSolution();
            GurobiComputeReport computeReport = GurobiOutputMessage.fromJson(solutionJson).toReport();
            computeReport.addLinearProgrammingLanguages(lpString);
            // Combines the validated requirement, the parsed solver report and a supplier that
            // builds the chosen scheme table.
            return LineOutputComputeReport.fromGurobiReport(
                    requireTable, computeReport, () -> {
                        // Keeps only schemes used a non-zero number of times. Scheme values are read
                        // here, before the finally below disposes the model.
                        List<LineOutputMaterialSectionScheme> resultSchemes = possibleSchemes.stream()
                                .map(LineMaterialSectionSchemeVar::mapperOutputSectionScheme)
                                .filter(LineOutputMaterialSectionScheme::haveNotZeroTimes)
                                .collect(Collectors.toList());

                        // Only the filtered schemes are handed on, along with the requirement, to
                        // build the final table.
                        return LineOutputMaterialSectionSchemeTable.createByRequireSchemesThenOptimize(requireTable,
                                resultSchemes);
                    }
            );
        } finally {
            // The model is disposed before its environment, and this runs on both return and
            // exception.
            gurobiModel.dispose();
            env.dispose();
        }
    }

    /**
     * This overload always throws. The Gurobi objects it creates are never used, and are disposed
     * before it throws.
     */
    @SneakyThrows(GRBException.class)
    public LineOutputMaterialSectionSchemeTable computeFromRequire(
            LineSectionItemTable requireTable, int originLength) {
        GRBEnv env = new GRBEnv();
        GRBModel gurobiModel = new GRBModel(env);
        // Disposal follows the same model-then-environment order as the finally block above.
        gurobiModel.dispose();
        env.dispose();

        throw new UnsupportedException("这里不再使用了");
    }

}
