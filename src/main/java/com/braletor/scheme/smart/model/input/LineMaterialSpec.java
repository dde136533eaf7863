/*
 * Describes one stock material specification: bar length, number of bars in stock, and a price per
 * length unit. Helpers validate the values, copy the spec, compare two specs, and derive cost and
 * total length. The derived values multiply the boxed fields, so the non-null checks of
 * validateComplete must hold first.
 */
package com.braletor.scheme.smart.model.input;

import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.Objects;
import java.util.function.Function;

/**
 * 材料规格:用于表示单规格的库存数量,长度,单价
 *
 */
public class LineMaterialSpec {

    /**
     * 库存数量
     */
    private Integer stockAmount;

    /**
     * 单项长度
     */
    private Integer length;

    /**
     * 库存单价
     */
    private Double unitPrice;

    public LineMaterialSpec() {
    }

    public LineMaterialSpec(Integer length, Integer stockAmount, Double unitPrice) {
        this.stockAmount = stockAmount;
        this.length = length;
        this.unitPrice = unitPrice;
    }

    public LineMaterialSpec createCopy() {
        // Copies field for field. The boxed values are immutable, so the copy shares no mutable
        // state with this spec.
        return new LineMaterialSpec(this.length, this.stockAmount, this.unitPrice);
    }

    public void validateComplete(Function<String, CustomException> exceptionSupplier) {
        // The null checks come before the range checks because the comparisons below unbox the
        // fields.
        AssertUtil.assertNormal(stockAmount != null, exceptionSupplier, "stockAmount 不能为空");
        AssertUtil.assertNormal(unitPrice != null, exceptionSupplier, "unitPrice 不能为空");

        AssertUtil.assertNormal(stockAmount > 0, exceptionSupplier, "stockAmount 必须大于0不能为:[%s]", stockAmount);
        AssertUtil.assertNormal(unitPrice > 0, exceptionSupplier, "unitPrice 必须大于0不能为:[%s]", unitPrice);
    }


    /**
     * match material spec
     *
     * @param materialSpec material spec
     * @return true/false
     */
    public boolean matchSameInstance(LineMaterialSpec materialSpec) {
        // super.equals is Object's identity check, so this is true only for the very same object,
        // never for an equal-valued copy.
        return super.equals(materialSpec);
    }

    /**
     * match by all params
     *
     * @param otherMaterial other Material
     * @return true/false
     */
    public boolean matchSameValue(LineMaterialSpec otherMaterial) {
        // Compares all three fields with null-safe equality, so a copy made by createCopy matches
        // its source.
        return Objects.equals(unitPrice, otherMaterial.unitPrice) &&
                Objects.equals(length, otherMaterial.length) &&
                Objects.equals(stockAmount, otherMaterial.stockAmount);
    }

    /**
     * 单根料件的材料价
     *
     * @return 单根料件的材料价
     */
    public double oneItemCostPrice() {
        // Price of one whole bar: for example, unitPrice 2.5 and length 600 give 1500.0.
        return unitPrice * length;
    }


    /**
     * 总库存长度
     *
     * @return 总库存长度
     */
    public long totalStockLength() {
        // Casting before multiplying keeps the product in long. For example, 50000 bars of length
        // 60000 give 3000000000, which is above the int maximum.
        return (long) stockAmount * length;
    }


    public Integer getStockAmount() {
        return stockAmount;
    }

    /**
     * Sets the same field as setStockAmount.
     */
    public void setSpecAmount(Integer stockAmount) {
        this.stockAmount = stockAmount;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setStockAmount(Integer stockAmount) {
        this.stockAmount = stockAmount;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }
}
