package com.syvovan.jiuzhouyunche.wxapi;

import com.syvovan.jiuzhouyunche.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class WXEntryTest extends AppTestBase {

    @Test
    public void opensAndFinishes() {
        assertTrue(open(WXEntryActivity.class).isFinishing());
    }
}
