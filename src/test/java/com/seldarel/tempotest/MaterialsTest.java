/*
 * Checks the sizes of both material catalogues and that each call hands back a full list of its
 * own.
 */
package com.seldarel.tempotest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class MaterialsTest {

    @Test
    public void eachCallReturnsTheWholeCatalogueAfresh() {
        List<String> ita = Materials_ita.allMaterials();
        List<String> usa = Materials_usa.allMaterials();
        assertEquals(506, ita.size());
        assertEquals(228, usa.size());
        // Clearing the returned lists must not shrink what the next call returns.
        ita.clear();
        usa.clear();
        assertEquals(506, Materials_ita.allMaterials().size());
        assertEquals(228, Materials_usa.allMaterials().size());
    }
}
