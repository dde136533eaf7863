/*
 * Holds a cutting requirement, the material specs on hand and the sections to cut, and checks that
 * it is complete before planning; the table-level checks run first so the nested checks never
 * reach a null table.
 */
package com.braletor.scheme.smart.model.input;

import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.function.Function;

/**
 * 切割需求: 可用的材料规格, 以及需要切出的小段
 */
public class LineMaterialSectionRequire {

    /**
     * 材料规格表格
     */
    private LineMaterialSpecTable materialSpecTable;

    /**
     * 需要切出的小段表格
     */
    private LineSectionItemTable targetSectionTable;

    /**
     * Checks the spec table, then every required section, and stops at the first failure.
     */
    public void validateComplete(Function<String, CustomException> exceptionSupplier) {
        AssertUtil.assertNormal(materialSpecTable != null, exceptionSupplier, "materialSpecTable 不能为空");
        // The items list is checked for null before haveAnySection reads it, and an empty list
        // fails here as well.
        AssertUtil.assertNormal(targetSectionTable != null && targetSectionTable.getItems() != null
                && targetSectionTable.haveAnySection(), exceptionSupplier, "targetSectionTable 不能为空");

        // Both table checks come before these calls, which dereference the tables.
        materialSpecTable.validateComplete(exceptionSupplier);
        // Each section item checks itself with the same exception supplier, in list order.
        targetSectionTable.getItems().forEach(item -> item.validateComplete(exceptionSupplier));
    }

    public LineMaterialSpecTable getMaterialSpecTable() {
        return materialSpecTable;
    }

    public void setMaterialSpecTable(LineMaterialSpecTable materialSpecTable) {
        this.materialSpecTable = materialSpecTable;
    }

    public LineSectionItemTable getTargetSectionTable() {
        return targetSectionTable;
    }

    public void setTargetSectionTable(LineSectionItemTable targetSectionTable) {
        this.targetSectionTable = targetSectionTable;
    }
}
