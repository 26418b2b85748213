package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;

import mivavo.lib.common.UtilRandom;

import org.junit.Test;

public class UtilRandomTest {

    @Test
    public void everyFormAvoidsTheIndicesItIsGiven() {
        for (int i = 0; i < 100; i++) {
            assertEquals(1, UtilRandom.getRandomIndex(0, 0, 1));
            assertEquals(2, UtilRandom.getRandomIndex(1, 0, 0, 2));
            assertEquals(3, UtilRandom.getRandomIndex(2, 0, 1, 0, 3));
        }
    }
}
