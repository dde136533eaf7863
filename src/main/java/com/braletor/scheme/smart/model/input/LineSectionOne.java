/*
 * Names one piece among those of the same length by its length and zero-based position, both fixed
 * at construction.
 */
package com.braletor.scheme.smart.model.input;

/**
 * 单个材料小段:长度与其在同长度小段中的序号
 */
public class LineSectionOne {

    /**
     * 材料长度
     */
    private final Integer length;

    /**
     * 同长度中的序号, 从0开始
     */
    private final Integer index;

    public LineSectionOne(Integer length, Integer index) {
        this.length = length;
        this.index = index;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getIndex() {
        return index;
    }
}
