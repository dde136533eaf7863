/*
 * Checks only that a new CplexContext has its mainModel field set.
 */
package com.braletor.scheme.smart.model.cplex;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;

class CplexContextTest {

    @Test
    void aContextHoldsItsModel() throws Exception {
        assertNotNull(new CplexContext().mainModel);
    }
}
